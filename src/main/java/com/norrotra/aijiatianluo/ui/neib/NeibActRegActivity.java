/*
 * Loads one event's sign-up form from the server and submits the user's registration. onCreate
 * sets up the handler, views, RxBus subscription and submit listener, then sends a GET whose
 * response sets `total` and builds `arrayList`. The submit listener and the photo-crop callbacks
 * read both. On submit, a charge above zero goes to the payment screen; otherwise `productOrder`
 * posts the sign-up directly. The static `count` is an index into `arrayList` that picks which
 * field the crop callbacks and handler messages 22 and 102 act on. A paid sign-up ends this screen
 * when a PayResult arrives on "pay_huodong_success_finish".
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;
import com.norrotra.aijiatianluo.data.entitys.pay.PaymentVO;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.third.alipay.PayResult;
import com.norrotra.aijiatianluo.ui.pay.MyAccountActivity;
import com.norrotra.aijiatianluo.ui.pay.PayHuiJinActivityNew;
import com.norrotra.aijiatianluo.ui.photocropper.BasePhotoCropActivity;
import com.norrotra.aijiatianluo.ui.photocropper.CropHelper;
import com.norrotra.aijiatianluo.ui.photocropper.CropParams;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.RegView;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 活动报名
 *
 */
public class NeibActRegActivity extends BasePhotoCropActivity {
    /**
     * One RegView per entry of "more_fields_new", in server order, so list index equals the index
     * given to the RegView constructor. It stays null when the response has no extra fields or the
     * load failed.
     */
    private ArrayList<RegView> arrayList;

    private LinearLayout li_item, li_address, li_money, li_pay;

    private TextView tv_title, tv_time, tv_address, tv_price, tv_money;

    private Fee fee = null;
    /**
     * Static and public, so it is shared across instances and can be changed from outside. It is
     * reset to 0 in onCreate. Every use indexes `arrayList` with it, so it must be a valid index
     * whenever a crop callback or handler message 22/102 runs.
     */
    public static int count = 0;
    private int id = 0;
    private Button btn_payment;
    private ScrollView li_touch;
    private LinearLayout ll_pay;
    private LinearLayout li_empty;
    private TextView tv_empty_title;
    /**
     * Holds the server's "charge". Above zero, submit goes through the payment screen; exactly
     * zero switches the page to the free layout.
     */
    private double total;
    /**
     * Kept so onDestroy can release the RxBus listener.
     */
    private Subscription paySubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neib_act_reg);
        cxt = this;
        setTitle("活动报名");
        setStatusBar();
        // Message codes used here: 22 stores the inherited `img` on the current field, 100 reports
        // success and closes, 101 re-enables the submit button, and 102 resets the current field's
        // image. Cases 22 and 102 also dismiss the progress UI.
        handler = new MyHandler(new HandlerInterface() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 22:
                        // `img` is cleared after use so a later 22 message cannot copy the same
                        // path onto another field.
                        if (!StringUtils.isEmpty(img)) {
                            arrayList.get(count).setImgPath(img);
                            img = null;
                        }
                        dismiss();
                        break;
                    case 100:
                        MyAccountActivity.refresh = true;
                        T.showShort("报名成功");
                        finish();
                        break;
                    case 101:
                        btn_payment.setClickable(true);
                        break;
                    case 102:
                        arrayList.get(count).setImageDefault();
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        // The activity id defaults to 0 when the extra is missing. It is used in the GET query,
        // the PaymentVO and the sign-up POST.
        id = getIntent().getIntExtra("id", 0);
        // Resets the shared index so a value left by an earlier instance cannot point past this
        // form's fields.
        count = 0;

        btn_payment = (Button) findViewById(R.id.btn_payment);
        LinearLayout li_back = (LinearLayout) findViewById(R.id.header_left);
        li_touch = (ScrollView) findViewById(R.id.li_touch);
        ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
        li_empty = (LinearLayout) findViewById(R.id.li_empty);
        tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);

        li_item = (LinearLayout) findViewById(R.id.li_item);
        li_address = (LinearLayout) findViewById(R.id.li_address);
        li_money = (LinearLayout) findViewById(R.id.li_money);
        li_pay = (LinearLayout) findViewById(R.id.li_pay);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_money = (TextView) findViewById(R.id.tv_money);


        // Subscribes before any payment can start, so the success event is not missed while the
        // payment screen is in front.
        bindRx();
        li_back.setOnClickListener(accountdetailclick);
        btn_payment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds the field values joined by "^^" in list order. For example, a text field
                // "Tom" and an image field "/p/a.jpg" give "Tom^^/p/a.jpg". With no fields, infos
                // stays "".
                String infos = "";
                if (arrayList != null && arrayList.size() > 0) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        RegView regView = arrayList.get(i);
                        String content;
                        // Type 1 is a text input; any other type is read as an image path.
                        if (regView.getType() == 1) {
                            content = regView.getEditText();
                        } else {
                            content = regView.getImgpath();
                        }
                        // Validation stops at the first empty field and names it in the toast, so
                        // nothing is submitted until every field is filled.
                        if (StringUtils.isEmpty(content)) {
                            T.showShort("请输入" + regView.getTip());
                            return;
                        }
                        if (i == 0) {
                            infos = content;
                        } else {
                            infos += "^^" + content;
                        }
                    }
                }
                // Paid events hand everything to the payment screen in a PaymentVO. Free events,
                // or a form whose data has not loaded (total still 0), go straight to
                // productOrder.
                if (total > 0) {
                    PaymentVO pay = new PaymentVO();
                    pay.setTotalMoney(total);
                    pay.setTitle(tv_title.getText().toString().trim());
                    pay.setType("activity");
                    pay.setBillIds("");
                    pay.setActivityId(id);
                    pay.setActivityInfo(infos);
                    PayHuiJinActivityNew.navTo(cxt, "active",  pay);
                } else {
                    productOrder(infos);
                }
            }
        });

        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.url("feed_activity_element?aid=" + id + "&uid=" + AppController.uid),
                    "act_msg", new VolleyInterface(cxt) {

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                // The server answers with the exact string "[]" when no such
                                // activity exists. In that case the form and pay bar are hidden
                                // and the empty state is shown.
                                if (result.equals("[]")) {
                                    dismiss();
                                    li_touch.setVisibility(View.GONE);
                                    ll_pay.setVisibility(View.GONE);
                                    li_empty.setVisibility(View.VISIBLE);
                                    tv_empty_title.setText("暂无相关活动信息");
                                } else {

                                    JSONObject json = new JSONObject(result);
                                    String title = json.optString("title");
                                    tv_title.setText(title);
                                    // Timestamps are formatted only when present. An empty value
                                    // stays "", which still feeds the equality check below.
                                    String start_time = json.optString("start_time");
                                    if (!StringUtils.isEmpty(start_time)) {
                                        start_time = StringUtils.TimeStampToDate(start_time, "yyyy/MM/dd");
                                    }
                                    String end_time = json.optString("finish_time");
                                    if (!StringUtils.isEmpty(end_time)) {
                                        end_time = StringUtils.TimeStampToDate(end_time, "yyyy/MM/dd");
                                    }
                                    // When start and finish format to the same day, a single date
                                    // is shown instead of "start-end". Two empty values also
                                    // match, leaving the time text empty.
                                    if (start_time.equals(end_time)) {
                                        tv_time.setText(start_time);
                                    } else {
                                        tv_time.setText(start_time + "-" + end_time);
                                    }
                                    String address = json.optString("address");
                                    // With no address, the whole address row is hidden rather than
                                    // left blank.
                                    if (StringUtils.isEmpty(address)) {
                                        li_address.setVisibility(View.GONE);
                                    } else {
                                        tv_address.setText(address);
                                    }
                                    total = json.optDouble("charge");
                                    // A charge of 0 hides the amount rows and relabels the button.
                                    // Otherwise the same amount is written to both the price and
                                    // total texts.
                                    if (total == 0) {
                                        setFree();
                                    } else {
                                        tv_price.setText("" + total);
                                        tv_money.setText("" + total);
                                    }

                                    // Each entry supplies a title and an input type. With none,
                                    // the divider is hidden and `arrayList` stays null, which
                                    // later makes submit send an empty info string.
                                    JSONArray more_fields = json.optJSONArray("more_fields_new");
                                    if (more_fields == null || more_fields.length() == 0) {
                                        findViewById(R.id.line_more).setVisibility(View.GONE);
                                    } else {
                                        arrayList = new ArrayList<>();
                                        for (int i = 0; i < more_fields.length(); i++) {
                                            JSONObject one = (JSONObject) more_fields.opt(i);
                                            RegView regView = new RegView(cxt, one.optString("title"), one.optInt("type"), i);
                                            arrayList.add(regView);
                                            li_item.addView(regView);
                                        }
                                    }
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setFailed();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            T.showShort("服务器开小差");
                            setFailed();
                        }
                    });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    private void bindRx() {
        // Only PayResult payloads on this topic pass the filter and cast. Any other object posted
        // on the topic is dropped, so the screen only closes on a real payment result.
        paySubscription = RxBus.getDefault().registOnUiThread("pay_huodong_success_finish")
                .filter(new Func1<Object, Boolean>() {

                    @Override
                    public Boolean call(Object o) {
                        return PayResult.class.isInstance(o);
                    }
                }).cast(PayResult.class).subscribe(new Action1<PayResult>() {

            @Override
            public void call(PayResult payResult) {
                finish();
            }
        });
    }

    /**
     * Posts activityId, ownerId and, only when non-empty, info. A "code" of "111111" shows the
     * returned "data" and closes the screen; any other code shows "msg" and stays so the user can
     * retry.
     */
    public void productOrder(String infos) {
        if (AppController.getInstance().isNetworkConnected()) {
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("activityId", String.valueOf(id));
            params.put("ownerId", String.valueOf(AppController.uid));
            // Skipping an empty info string means free events without extra fields send no "info"
            // parameter at all.
            if (StringUtils.isNotEmpty(infos)) {
                params.put("info", infos);
            }
            VolleyManager.RequestPost(StringUtils.urlMigrate("activity/signUp.do"), "sign_up", params, new VolleyInterface(cxt, true) {

                @Override
                public void onMySuccess(String result) {
                    try {

                        JSONObject json = new JSONObject(result);
                        if ("111111".equals(json.optString("code"))) {
                            T.showShort(json.optString("data"));
                            finish();
                        } else {
                            T.showShort(json.optString("msg"));
                        }
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        setFailed();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * `li_pay` is made INVISIBLE rather than GONE, so it keeps its space in the layout while the
     * amount row collapses.
     */
    private void setFree() {
        li_money.setVisibility(View.GONE);
        li_pay.setVisibility(View.INVISIBLE);
        btn_payment.setText("报名");
    }
    private void setFee(String Title, String Number, String ID, float Total, int newBillId) {
        fee = new Fee();
        fee.setTitle(Title);
        fee.setNumber(Number);
        fee.setId(ID);
        fee.setTotal(Total);
        fee.setNewBillId(newBillId);
    }
    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("活动报名", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("活动报名", this);
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops a late PayResult event from calling finish on a destroyed activity.
        if (paySubscription != null && !paySubscription.isUnsubscribed()) {
            paySubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Routes only the header back button; other ids do nothing.
     */
    public View.OnClickListener accountdetailclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.header_left:
                    finishwithAnim();
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    public CropParams getCropParams() {
        // Returns null until the form has fields. Otherwise it returns the crop settings of the
        // field selected by `count`.
        return arrayList != null ? arrayList.get(count).cropParams : null;
    }

    @Override
    public void setUri(Uri uri) {
        // Assumes fields exist, unlike getCropParams, and stores the chosen image URI on the
        // current field's crop settings.
        arrayList.get(count).cropParams.uri = uri;
    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The cropped bitmap and its local path are applied to the field at once, so the form
        // shows the image before any upload finishes.
        arrayList.get(count).setImageBitmap(CropHelper.decodeUriAsBitmap(this, uri));
        final String path = uri.getPath();
        arrayList.get(count).setImgPath(path);
        reShowQuick();
        // The upload runs off the UI thread. Handler cases 22 and 102 later act on whatever field
        // `count` points to at that moment.
        ThreadUtil.executeMore(new Runnable() {

            @Override
            public void run() {
                postMethod(path, StringUtils.getUploadImgURL());
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishwithAnim();
    }
}
