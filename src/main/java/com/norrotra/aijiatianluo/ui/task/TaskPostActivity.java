/*
 * Builds and submits either a repair request (intent extra type 1) or an item-release application
 * (any other type), with text, pictures and a time. onCreate configures the screen per mode.
 * Repair mode may load a help web page and, when big is "100", show a day and half-hour picker fed
 * by getPeriodHour; release mode uses a date picker. The header button checks the input, builds
 * the request map and hands it to a DialogConfirm. The handler's message 101 puts StringImg into
 * that dialog's data and posts it, and the confirm callback opens the matching detail screen.
 * Pictures live in the BimHelper singleton, which goBack resets.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BasePicActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughChooseActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughDetailActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.MyGridView;
import com.norrotra.aijiatianluo.widget.view.NoticeView;
import com.norrotra.aijiatianluo.widget.view.ObservableWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mode is fixed at creation by type; most fields are shared by both modes and read by the
 * submit handler set up in Init.
 */
public class TaskPostActivity extends BasePicActivity {
    private Button submit,btn_complete;
    private EditText content;
    private Map<String, String> params;
    /**
     * True only in repair mode when big is "100"; then submission also requires a chosen time and
     * sends it as delayTime.
     */
    private boolean hasTime=false;
    private OptionsPopupWindow pwOptions;
    /**
     * Empty means no time chosen yet, and both modes' submit checks reject that. It later holds
     * time_soon, a date plus slot, or the release date.
     */
    private String dely_time ="";
    /**
     * Serves both as the first entry of today's slot list and as the value sent when picked, since
     * onOptionsSelect stores it unchanged.
     */
    private String time_soon="尽快维修";
    private TextView header_right,tv_tip;
    private String big,small,postTask;
    /**
     * type 1 selects repair mode and anything else item release; fixType 1 additionally loads the
     * charge notice.
     */
    private int type,fixType;
    MyGridView mImgs;
    /**
     * Kept so onResume registers the layout listener only once across repeated resumes.
     */
    private View.OnLayoutChangeListener keyboardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_task_post);
            cxt=this;
            setStatusBar();
            Intent intent = getIntent();
            type=intent.getIntExtra("type",1);// ==1：报修，其他：放行申请
            // fixType defaults to 0, which skips initNoticeTip at the end of onCreate.
            fixType=intent.getIntExtra("fixType",0);
            submit=(Button) findViewById(R.id.submit);
            btn_complete=(Button) findViewById(R.id.btn_complete);
            content=(EditText) findViewById(R.id.content);
            mImgs= (MyGridView) findViewById(R.id.gv_imgs);
            header_right= (TextView)findViewById(R.id.header_right);
            header_right.setText("发布");
            header_right.setVisibility(View.VISIBLE);

            String url=null;
            // Repair mode reads the title, the category codes big and small, and an optional help
            // URL from the intent; release mode uses fixed texts instead.
            if (type==1){
                setTitle(intent.getStringExtra("title"));
                big=intent.getStringExtra("big");
                small=intent.getStringExtra("small");
                url=intent.getStringExtra("url");
                postTask= StringUtils.urlMigrate("repair/household/publishRepair.do");
            } else {
                setTitle("物品放行申请");
                content.setHint("请填写放行物品名称及数量，或拍摄清晰的照片");
                TextView tv_time= (TextView) findViewById(R.id.tv_time);
                // This local tv_tip shadows the field, so the field stays unset unless fixType is
                // 1.
                TextView tv_tip= (TextView) findViewById(R.id.tv_tip);
                tv_time.setText("放行时间:");
                tv_tip.setText(Html.fromHtml("<font color="+getResources().getColor(R.color.btn_yellow)+">提示："+
                        "</font>" +
                        "<font color="+getResources().getColor(R.color.gray_9)+">物品放行证只在3天内有效，逾期请重新生成！" +
                        "</font"));
                tv_tip.setVisibility(View.VISIBLE);
                postTask=StringUtils.urlMigrate("accessManage/thing/create.do");
            }
            // Message 1 refreshes the picture grid. Message 101 clears isSendHand, replaces the
            // empty images placeholder set at submit with StringImg, and posts through the dialog.
            // Message 102 reports failure.
            handler = new MyHandler(new HandlerInterface() {

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            adapter.notifyDataSetChanged();
                            break;
                        case 101:
                            isSendHand=false;
                            dailog. data.put("images", StringImg);
                            dailog. post(cxt, postTask, header_right);
                            break;
                        case 102:
                            setFailed(cxt.getResources().getString(R.string.progress_post_fail));
                            break;
                        default:
                            break;
                    }
                }
            });
            // The picture limit and cell sizing are set before Init builds the grid adapter.
            maxcount=8;
            setItemWidth(80,5,4);
            Init();

            LinearLayout back=(LinearLayout) findViewById(R.id.header_left);//返回键
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            final LinearLayout li_time= (LinearLayout) findViewById(R.id.li_time);//时间
            final TextView txt_select_time= (TextView) findViewById(R.id.txt_select_time);//时间显示
            if (type==1){
                //web视图
                if (!StringUtils.isEmpty(url)){
                    ObservableWebView webView= (ObservableWebView) findViewById(R.id.webview);
                    webView.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (!url.contains("norrotra://")){
                                view.loadUrl(url);
                            }
                            return true;
                        }
                    });

                    WebSettings settings= webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    // When offline, cached copies are used where present, and otherwise the
                    // network is tried.
                    if(AppController.getInstance().isNetworkConnected()){
                        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                    }else{
                        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    }
                    webView.loadUrl(url);

                }
                // big must be non-null here; a missing extra throws NullPointerException, which
                // the catch below handles by closing the screen. Only category "100" gets the
                // appointment picker.
                if (big.equals("100")){
                    hasTime=true;
                    li_time.setVisibility(View.VISIBLE);
                    pwOptions = new OptionsPopupWindow(cxt);
                    ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();//选择框时间选择
                    ArrayList<String> options2Items_01;
                    int hour=DateUtil.getNowHour();  //时间
                    int min=DateUtil.getNowMin();    //分钟
                    //今天的首项显示为：“尽快维修”
                    ArrayList<String> options2Items_temp = new ArrayList<String>();
                    final ArrayList<String> options1Items = new ArrayList<String>();//选择框日期选择

                    options1Items.add("今天");
                    // j runs from 1 to 14, so together with 今天 the picker offers 15 days.
                    for (int j = 1; j < 15; j++) {//显示15天日期
                        options1Items.add(DateUtil.getPeriodDate(j).toString());
                    }
                    options2Items_temp.add(time_soon);
                    // Before 08:00, today's slots start as if it were 07:59, which means at 08:00.
                    // Later in the day they start from the next half hour after now.
                    if (hour<8){
                        options2Items_temp=getPeriodHour(options2Items_temp,7,59);
                    } else{
                        options2Items_temp=getPeriodHour(options2Items_temp,hour,min);
                    }
                    //今天以后显示的时间段
                    options2Items_01 = new ArrayList<String>();
                    // Later days always get the full 08:00 to 17:00 list, and one list instance is
                    // shared by every day after today.
                    options2Items_01=getPeriodHour(options2Items_01,7,59);

                    for (int z = 0; z < options1Items.size(); z++) {
                        if (z==0){
                            options2Items.add(options2Items_temp);
                        }else{
                            options2Items.add(options2Items_01);
                        }
                    }
                    pwOptions.setPicker(options1Items, options2Items, true);//条件选择器

                    pwOptions.setSelectOptions(0, 0);//默认选中第一项
                    pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2,int options3, int option4) {
                            try {
                                String day=null;
                                if (options1Items.size()!=0){
                                    // Today uses the current date with a trailing space before the
                                    // slot; other days use the date options1 days ahead from
                                    // DateUtil.
                                    if (options1Items.get(options1).equals("今天")){
                                        day=DateUtil.getNowDate("yyyy-MM-dd ");
                                    }else{
                                        day=DateUtil.getBeforeOrAfterDate(false, options1).toString();
                                    }
                                    // Only today's list has time_soon at index 0, so choosing it
                                    // stores the plain value with no date.
                                    String time = options2Items.get(options1).get(option2);
                                    if (time.equals(time_soon)){
                                        dely_time=time_soon;
                                        txt_select_time.setText(dely_time);
                                    }else{
                                        dely_time=day+time;
                                        txt_select_time.setText(dely_time);
                                    }
                                }
                            }catch (Exception e) {e.printStackTrace();}
                        }
                    });

                    li_time.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            pwOptions.showAtLocation(txt_select_time, Gravity.BOTTOM, 0, 0);
                        }
                    });
                }else{
                    content.setHint("请详细描述内容，师傅接单后会进行服务！");
                }
            } else {
                // Release mode always shows a date-only picker. calendar starts at today and
                // remembers the last pick, so the dialog reopens on it.
                li_time.setVisibility(View.VISIBLE);
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, like Calendar.MONTH, so month is
                        // stored unchanged.
                        dely_time = NorroTraUtil.getTimeFromDateSet(year, month, dayOfMonth);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        txt_select_time.setText(dely_time);
                    }
                };
                li_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DatePickerDialog dialog = new DatePickerDialog(cxt, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        dialog.show();
                    }
                });
            }
        } catch(NullPointerException ex){
            ex.printStackTrace();
            finish();
        }
        initListener();
        // Only here is the tv_tip field assigned, for the notice that initNoticeTip fills.
        if (fixType==1){
            tv_tip= (TextView) findViewById(R.id.tv_tip);
            initNoticeTip();
        }
    }

    //收费标准提示
    private void initNoticeTip() {
        // Without a network the request is skipped and only a toast is shown.
        if(AppController.getInstance().isNetworkConnected()){
            String url="repair/innerChargeStandand.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "innerChargeStandand", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject result=new JSONObject(response);
                        if(StringUtils.isResponseOK(result.optString("code"))){//请求成功
                            JSONObject data= result.optJSONObject("data");
                            // When hasCharge is false, the tip keeps its layout state.
                            boolean hasCharge=data.optBoolean("hasCharge");
                            if (hasCharge){
                                tv_tip.setVisibility(View.VISIBLE);
                                final String content=data.optString("content");
                                final String chargeUrl=data.optString("url");
                                String behindContent=getResources().getString(R.string.shibei_weixiu_notice);
                                // The server text is followed by a local notice string; only the
                                // appended part becomes a link.
                                String showContent=content+behindContent;

                                SpannableString spannable = new SpannableString(showContent);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#56aefa"));
                                // The span covers content.length() to the end. With a 12-character
                                // content and a 6-character suffix, characters 12 to 18 turn blue.
                                spannable.setSpan(foregroundColorSpan,content.length(),showContent.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // Needed for the ClickableSpan to receive taps inside a TextView.
                                tv_tip.setMovementMethod(LinkMovementMethod.getInstance());
                                spannable.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // Opens the server-supplied URL in the in-app web screen
                                        // with a fixed title.
                                        MainWebViewActivity.navTo(cxt, chargeUrl, "收费标准");
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setUnderlineText(false); //去掉下划线
                                    }
                                }, content.length(), showContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                tv_tip.setText(spannable);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        }else{
            T.showShort("网络不给力");
        }
    }

    private void initListener() {
        // The complete button only dismisses the keyboard; the listener in onResume shows it while
        // the keyboard is open.
        btn_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyBoard(cxt,v);
            }
        });
    }

    //***********************{图片相关}*****************************************//
    public void Init() {
        GridView noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last picture, where position equals the picture count,
                // opens the picker dialog. Any other cell opens that picture in PhotoActivity by
                // index.
                if (position == BimHelper.getInstance().getBmpSize()) {
                    showPicDialog();
                } else {
                    Intent intent = new Intent(cxt, PhotoActivity.class);
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
        // 提交
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "func_fix_confirm_click");
                try {
                    String _content = content.getText().toString();
                    // Pictures are counted from the shared BimHelper holder, not from the grid.
                    int imgs =BimHelper.getInstance().getBimp().drr.size();
                    boolean isEmpty=StringUtils.isEmpty(_content);
                    // dely_time starts empty, so this stays true until a time or date is picked.
                    boolean noDely_time=StringUtils.isEmpty(dely_time);

                    if(type==1){
                        if(isEmpty){
                            T.showShort("请填写维修内容");
                        }else{
                            // Only category "100" requires a time; other categories submit without
                            // delayTime.
                            if(hasTime&&noDely_time){
                                T.showShort("请选择预约维修时间");
                            }else{
                                params = new ArrayMap<String, String>();
                                params.put("userId", String.valueOf(uid));
                                params.put("zoneId", String.valueOf(AppController.zid));
                                // Empty placeholder; the handler's message 101 writes StringImg
                                // here before posting.
                                params.put("images", "");
                                params.put("big", big);
                                params.put("small", small);
                                if(hasTime){
                                    params.put("delayTime", dely_time);
                                }
                                params.put("content", _content);

                                // DialogConfirm receives the endpoint, params and header button.
                                // comfirm runs with the server's JSON reply, whose data field is
                                // read as the new repair id.
                                dailog = new DialogConfirm(cxt, "确认提交您的报修？",postTask, params,header_right, new DialogInterface() {
                                    @Override
                                    public void comfirm(JSONObject result) {
                                        // Closes the category chooser left underneath, so going
                                        // back from the detail screen skips it.
                                        if (TaskChooseActivity.instance != null) {
                                            TaskChooseActivity.instance.finish();
                                        }
                                        Intent intent = new Intent(cxt, UnifiedDetailActivity.class);
                                        intent.putExtra("type", "REPAIR");
                                        intent.putExtra("id", result.optInt("data"));
                                        intent.putExtra("title", "报修详情");
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                    @Override
                                    public void cancle() {}
                                });
                                dailog.show();
                            }
                        }

                    } else{
                        // A release needs text or at least one picture; content is sent only when
                        // it is non-empty.
                        if(isEmpty && imgs ==0){
                            NoticeView dialog = new NoticeView(cxt, "请输入内容或选择照片");
                            dialog.show();
                        } else {
                            if(noDely_time){
                                T.showShort("请选择放行时间");
                            } else {
                                params = new ArrayMap<String, String>();
                                params.put("userId", String.valueOf(uid));
                                params.put("zoneId", String.valueOf(AppController.zid));
                                // Each '-' in the chosen date is sent as '/'.
                                params.put("time", dely_time.replace("-","/"));
                                params.put("images", "");
                                if(!isEmpty){
                                    params.put("content",_content);
                                }
                                dailog = new DialogConfirm(cxt, "确认提交物品放行申请？", postTask, params,header_right,  new DialogInterface() {
                                    @Override
                                    public void comfirm(JSONObject result){
                                        if (ThroughChooseActivity.instance != null) {
                                            ThroughChooseActivity.instance.finish();
                                        }
                                        // data carries the new release's id and type, and both are
                                        // passed to the detail screen.
                                        JSONObject data=result.optJSONObject("data");
                                        Intent intent = new Intent(cxt, ThroughDetailActivity.class);
                                        intent.putExtra("id",data.optInt("id"));
                                        intent.putExtra("type",data.optInt("type"));
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                    @Override
                                    public void cancle() {}
                                });
                                dailog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends half-hour slot labels from the first half hour after hour:minutes up to 17:00 and
     * returns the same list it was given. Each loop pass adds two labels and flips min twice, so
     * min ends each pass where it started.
     */
    private ArrayList<String> getPeriodHour(ArrayList<String> options2Items_01,int hour,int minutes) {
        int h=hour;
        String min=null;
        // Minutes of 30 to 59 start at the next hour's :00, and anything lower starts at this
        // hour's :30. For example, 14:45 gives 15:00 first, and 14:10 gives 14:30.
        if(minutes>=30&&minutes<60){
            min="00";
            h++;
        }else{
            min="30";
        }
        // Trace for 7,59: h becomes 8, the passes add 08:00 and 08:30 through 16:00 and 16:30,
        // then 17:00 alone, for 19 labels. From 17:40, h is 18 and nothing is added.
        for (int i = h; i <= 17 ; i++) {
            // Hours below 10 are zero-padded. The second label is padded only when nextHour is
            // also below 10, so 09:30 is followed by 10:00.
            if (i<10){
                String temp="0" + i + ":"+min;
                options2Items_01.add(temp);

                int nextHour;
                if (min.equals("00")){
                    min="30";
                    nextHour=i;
                } else{
                    min="00";
                    nextHour=i+1;
                }
                // 17:00 is the last slot, so no label follows it.
                if (!temp.equals("17:00")){
                    temp=(nextHour<10?"0":"")+nextHour+":"+min;
                    options2Items_01.add(temp);
                    if (min.equals("00")){
                        min="30";
                    }else{
                        min="00";
                    }
                }
            }else{
                // When the run starts on :30, min is still "30" when i reaches 17, because the
                // previous pass already added 17:00. For example, from 16:10 the list gets 16:30
                // and 17:00, then returns here.
                if (i==17&&min.equals("30")){
                    return  options2Items_01;
                }
                String temp=i+":"+min;
                options2Items_01.add(temp);

                int  nextHour;
                if (min.equals("00")){
                    min="30";
                    nextHour=i;
                } else{
                    min="00";
                    nextHour=i+1;
                }

                if (!temp.equals("17:00")){
                    temp=nextHour+":"+min;

                    options2Items_01.add(temp);
                    if (min.equals("00")){
                        min="30";
                    }else{
                        min="00";
                    }
                }
            }

        }
        return options2Items_01;
    }

    // 退出页面
    private void goBack() {
        // Replacing the shared picture holder drops this screen's selection, so later users of
        // BimHelper start from a new BimpHeiqi.
        finish();
        BimHelper.getInstance().setBimp(new BimpHeiqi());
    }

    @Override
    public void onBackPressed() {
        // System back takes the same path, so the pictures are reset either way.
        goBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (type==1){
            // The page name matches the one onPause passes for the same mode, so the resume and
            // pause calls pair up.
            UMengUtils.setUMengActNameResume(getIntent().getStringExtra("title"),this);
        }else{
            UMengUtils.setUMengActNameResume("物品放行申请",this);
        }
        // 虚拟键盘监听
        if (keyboardListener == null) getWindow().getDecorView().addOnLayoutChangeListener(keyboardListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                // Compares the decor bottom with the visible frame. With bottom 1920 and a visible
                // frame ending at 1100, 820 pixels are covered, so the keyboard counts as open and
                // the button shows; with both at 1920 it hides. A zero bottom or oldBottom also
                // shows it.
                if(bottom!=0&&oldBottom!=0&&bottom-rect.bottom<=0){
                    btn_complete.setVisibility(View.GONE);
                }else{
                    btn_complete.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (type==1){
            UMengUtils.setUMengActNamePause(getIntent().getStringExtra("title"),this);
        }else{
            UMengUtils.setUMengActNamePause("物品放行申请",this);
        }
    }
}
