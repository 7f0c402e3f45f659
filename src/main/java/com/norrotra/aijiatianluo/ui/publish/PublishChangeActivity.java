/*
 * Lets the user submit a praise (type 1) or a complaint (type 2, also the fallback for any other
 * type) about a handled item, with free text and chosen staff. onCreate reads the intent extras
 * and sets up the screen for the type. For praise it fetches the current assignees, grouping them
 * by category into json_map and showing their names. Tapping the people row opens
 * TousuToBiaoyangActivity for a result, and onActivityResult stores the picked staff: eid and
 * department_id for complaints, json_map and ids for praise. The publish button checks the input,
 * builds the parameters for the matching endpoint and passes them to DialogConfirm, whose confirm
 * callback triggers refreshes and opens the detail screen.
 */
package com.norrotra.aijiatianluo.ui.publish;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.HqMap;
import com.norrotra.aijiatianluo.data.entitys.Worker;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.appraisal.TousuToBiaoyangActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogInterface;
import com.norrotra.aijiatianluo.widget.view.NoticeView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishChangeActivity extends BaseProgressActivity {
    /**
     * Endpoint URL chosen on each publish tap: the appraisal change URL for praise, the repair
     * appraisal URL otherwise.
     */
    private String postTask;
    /**
     * Raw assignee response, set only when the server returns an OK code, and passed unparsed to
     * the praise picker as the "data" extra.
     */
    private String get_data;
    /**
     * Rebuilt from scratch on every publish tap that passes validation, so values from an earlier
     * attempt are never reused.
     */
    private Map<String, String> params;
    private TextView header_right;
    private String tip;
    private int type; //0-邻里圈发表说说，1-表扬，2-投诉
    private String titlestr;
    private EditText content;
    private TextView tv_worker;
    /**
     * Read from the "aid" extra; sent to both pickers as "id" and posted as repairTaskId for
     * complaints.
     */
    private int aid;
    private int appraisalId;//表扬ID
    private int referId;
    /**
     * Staff id picked for a complaint, from request code 10; it stays 0 until a pick returns.
     */
    private int eid = 0;
    /**
     * Category of the picked complaint staff; while it is 0, publishing a complaint is refused.
     */
    private int department_id;
    /**
     * Maps category id to the workers chosen in it. Praise can only be submitted when this
     * serializes to something other than empty or "{}".
     */
    private Map<Integer, ArrayList<Worker>> json_map;
    private boolean isPerson = false;
    /**
     * onCreate replaces the -1 with the "departID" extra, which defaults to 0 when absent.
     */
    private int departID = -1;//表扬跟投诉的类型
    /**
     * Comma-separated worker ids, for example "5,7,9", posted as userIdStr for praise.
     */
    private String ids = "";
    private String personIds = "";
    private String time = "";//表扬跟投诉的执行时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_change);
        cxt = PublishChangeActivity.this;
        setStatusBar();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        // Complaint title as the default; only the praise branch below replaces it, so every other
        // type keeps this title.
        titlestr = "投诉";
        aid = intent.getIntExtra("aid", 0);
        appraisalId = intent.getIntExtra("id", 0);
        referId = intent.getIntExtra("referId", 0);
        departID = intent.getIntExtra("departID", 0);
        String left = intent.getStringExtra("left");
        String right = intent.getStringExtra("right");
        String progress = intent.getStringExtra("progress");
        String img = intent.getStringExtra("img");
        content = (EditText) findViewById(R.id.content);
        LinearLayout line_people = (LinearLayout) findViewById(R.id.line_people);
        ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
        tv_worker = (TextView) findViewById(R.id.tv_worker);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_type = (TextView) findViewById(R.id.tv_type);
        TextView tv_people = (TextView) findViewById(R.id.tv_people);
        // Starts empty so publish validation and the praise picker see no selection until the
        // request or a picker result fills it.
        json_map = new HashMap<>();
        Init();
        // Only types 1 and 2 get a hint, a confirm text and a people-row handler; any other type
        // falls through to default.
        switch (type) {
            case 1:
                content.setHint("关于这次表扬，有什么想说的！");
                tv_people.setText("表扬具体人员");
                titlestr = "表扬";
                tip = "确定提交表扬?";
                // Without a connection no request is sent; a toast is shown and the progress view
                // is dismissed.
                if (AppController.getInstance().isNetworkConnected()) {
                    String url = "appraisal/getAssignees?appraisalId=" + String.valueOf(appraisalId);
                    VolleyManager.RequestGet(StringUtils.urlMigrate(url), "change_praise", new VolleyInterface(PublishChangeActivity.this.cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                                    JSONArray data = jsonObject.optJSONArray("data");
                                    get_data = response;
                                    String works_name = "";
                                    // Cleared before the loop so the ids are rebuilt from this
                                    // response alone and not appended to earlier ones.
                                    ids = "";
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject one = (JSONObject) data.opt(i);
                                        int w_id = one.optInt("id");
                                        int depart = one.optInt("categoryId");
                                        String name = one.optString("userName");
                                        Worker worker = new Worker(w_id, name);
                                        // Groups workers by categoryId. For items (5,A,cat 3),
                                        // (7,B,cat 3) and (9,C,cat 4), json_map becomes {3:[A,B],
                                        // 4:[C]}, the label becomes "A，B，C" and ids becomes
                                        // "5,7,9".
                                        ArrayList<Worker> temp = json_map.get(depart);
                                        if (temp == null) {
                                            temp = new ArrayList<>();
                                        }
                                        temp.add(worker);
                                        json_map.put(depart, temp);
                                        // The first item gets no separator, so neither string
                                        // starts with a comma.
                                        if (i == 0) {
                                            works_name += name;
                                            ids += w_id;
                                        } else {
                                            works_name += "，" + name;
                                            ids += "," + w_id;
                                        }
                                    }
                                    // With no assignees the worker label keeps its layout text.
                                    if (!works_name.equals("")) {
                                        tv_worker.setText(works_name);
                                    }
                                }
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            com.norrotra.aijiatianluo.util.T.showShort("服务器开小差");
                            dismiss();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            com.norrotra.aijiatianluo.util.T.showShort("网络不给力");
                            dismiss();
                        }
                    });
                }
                // Gives the praise picker the current selection: raw data, ids and json_map
                // wrapped in a serializable HqMap. Request code 9 is handled by the non-10 branch
                // of onActivityResult.
                line_people.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(PublishChangeActivity.this.cxt, TousuToBiaoyangActivity.class);
                        i.putExtra("id", aid);
                        i.putExtra("type", 1);
                        i.putExtra("data", get_data);
                        i.putExtra("ids", ids);
                        HqMap hqMap = new HqMap(json_map);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("map", hqMap);
                        i.putExtras(bundle);
                        startActivityForResult(i, 9);
                    }
                });
                break;
            case 2:
                content.setHint("关于这次投诉，有什么想说的！");
                tip = "确定提交投诉?";
                // The complaint picker gets only the task id and type; its result comes back under
                // request code 10.
                line_people.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(PublishChangeActivity.this.cxt, TousuToBiaoyangActivity.class);
                        i.putExtra("id", aid);
                        i.putExtra("type", 2);
                        startActivityForResult(i, 10);
                    }
                });
                // Complaints load nothing, so the progress view is dismissed at once.
                dismiss();
                break;
            default:
                break;
        }
        setTitle(titlestr);
        // A passed image URL wins; otherwise praise shows the praise icon and every other type
        // shows the complaint icon.
        if (!StringUtils.isEmpty(img)) {
            GlideUtils.loadImage(img, R.drawable.iv_reading_index, iv_img);
        } else {
            if (type == 1) {
                GlideUtils.loadImage(R.drawable.iv_biaoyang_cir, R.drawable.iv_reading_index, iv_img);
            } else {
                GlideUtils.loadImage(R.drawable.iv_tousu_cir, R.drawable.iv_reading_index, iv_img);
            }
        }
        // Shows left in the blue_name color followed by right in black_3, each inserted as the int
        // color from getResources and rendered as HTML.
        String newcontent = "<font color='" + cxt.getResources().getColor(R.color.blue_name) + "'>" + left + "</font>"
                + "<font color='" + cxt.getResources().getColor(R.color.black_3) + "'>" + right + "</font>";
        tv_title.setText(Html.fromHtml(newcontent));
        tv_type.setText("处理进展：" + progress);
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    /**
     * Sets up the publish button. Its listener reads content, type and the picked staff only when
     * tapped, so it sees whatever values are current at that moment.
     */
    public void Init() {
        header_right = (TextView) findViewById(R.id.header_right);
        header_right.setText("发布");
        header_right.setVisibility(View.VISIBLE);
        header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String _content = content.getText().toString();
                // Checks run in order: empty text first, then a missing complaint category, then
                // an empty praise selection. Only the first failure shows a notice.
                if (StringUtils.isEmpty(_content)) {
                    NoticeView dialog = new NoticeView(cxt, "请输入内容");
                    dialog.show();
                    content.setFocusable(true);
                    content.requestFocus();
                } else if (type == 2 && department_id == 0) {
                    NoticeView dialog = new NoticeView(cxt, "请选择具体人员");
                    dialog.show();
                } else {
                    // json_map is serialized only to check that something is picked and to log it;
                    // the request itself sends ids.
                    String json_ids = Utils.getJsonStr(json_map);
                    if (type == 1 && (StringUtils.isEmpty(json_ids) || "{}".equals(json_ids))) {
                        NoticeView dialog = new NoticeView(cxt, "请选择具体人员");
                        dialog.show();
                    } else {
                        params = new ArrayMap<>();
                        if (type == 1) {
                            // Current time formatted to minute precision, then turned into a
                            // timestamp by DateUtil, so seconds are dropped: 14:05:37 is sent as
                            // 14:05.
                            time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
                            postTask = StringUtils.urlMigrate("appraisal/changeAppraisal.do");
                            L.d("json=" + json_ids);
                            params.put("referId", String.valueOf(referId));
                            params.put("userId", String.valueOf(AppController.uid));
                            params.put("zoneId", String.valueOf(AppConfig.getInstance().getKeyInt("zone_id")));
                            // The current user is sent as both submitter and executor.
                            params.put("executorId", String.valueOf(AppController.uid));
                            params.put("operateType", String.valueOf(type));
                            params.put("objectType", "PERSON");
                            // The category from the launching intent is sent as the category
                            // string, not the categories held in json_map.
                            params.put("zoneCategoryIdStr", String.valueOf(departID));
                            params.put("userIdStr", ids);
                            params.put("happenTime", DateUtil.getTimeStamp(time));
                            params.put("happenAddress", "");
                            params.put("content", _content);
                        } else {
                            // Every non-praise type posts here with the task id, picked staff,
                            // picked category and text.
                            postTask = StringUtils.urlMigrate("repair/household/appraisal.do");
                            params.put("repairTaskId", "" + aid);
                            params.put("staffId", "" + eid);
                            params.put("categoryId", "" + department_id);
                            params.put("content", _content);
                        }
                        // DialogConfirm gets the confirm text, URL, parameters and the publish
                        // button, and calls comfirm with the parsed JSON result.
                        com.norrotra.aijiatianluo.widget.view.DialogConfirm dailog = new DialogConfirm(cxt, tip, postTask, params, header_right, new DialogInterface() {

                            @Override
                            public void comfirm(JSONObject result) {
                                com.norrotra.aijiatianluo.util.T.showShort("提交成功");
                                // 需要刷新
                                AppraisalCenterActivity.needRefresh = true;
                                finish();
                                // If the neighbourhood circle screen is alive, it is told to
                                // refresh for this type and to move.
                                if (NeibCircleActivity.instance != null) {
                                    NeibCircleActivity.instance.setNeedRefresh("" + type);
                                    NeibCircleActivity.instance.setNeedMove();
                                }
                                // The broadcast action depends on type: "NeibAct" for 0,
                                // "taskdetail_update" for 2, and none for praise.
                                if (type == 0) {
                                    Utils.sendBroadcast(cxt, "NeibAct");
                                } else if (type == 2) {
                                    Utils.sendBroadcast(cxt, "taskdetail_update");
                                }
                                Intent i = new Intent(cxt, UnifiedDetailActivity.class);
                                // The "data" field of the result is the id of the new record,
                                // which the detail screen opens.
                                int id = result.optInt("data");
                                i.putExtra("id", id);
                                // Praise opens as PRAISE, every other type as COMPLAIN, with a
                                // matching title.
                                i.putExtra("type", type == 1 ? "PRAISE" : "COMPLAIN");
                                i.putExtra("title", type == 1 ? "表扬详情" : "投诉详情");
                                i.putExtra("departID", departID);
                                cxt.startActivity(i);
                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                PublishChangeActivity.this.finish();
                            }

                            @Override
                            public void cancle() {
                            }
                        });
                        dailog.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result, for example when the picker closes without setting one, leaves the
        // current selection untouched.
        if (data != null) {
            if (requestCode == 10) {
                // Complaint pick: eid and department_id fall back to 0 if missing, and a 0
                // department blocks publishing again.
                eid = data.getIntExtra("eid", 0);
                String p_name = data.getStringExtra("ename");
                // An empty name puts the "请选择" placeholder back on the label.
                if (StringUtils.isEmpty(p_name)) {
                    tv_worker.setText("请选择");
                } else {
                    tv_worker.setText(p_name);
                }
                department_id = data.getIntExtra("department_id", 0);
            } else {
                // Any code other than 10 is handled as a praise pick. json_map is replaced only if
                // a map came back, but ids is always overwritten with the returned extra.
                HqMap hqMap = (HqMap) data.getExtras().getSerializable("map");
                if (hqMap != null) {
                    json_map = hqMap.getMap();
                }
                String p_name = data.getStringExtra("ename");
                ids = data.getStringExtra("ids");
                if (StringUtils.isEmpty(p_name)) {
                    tv_worker.setText("请选择");
                } else {
                    tv_worker.setText(p_name);
                }
            }
        }
    }

    /**
     * Closes the screen and replaces the object held by the shared BimHelper instance with a new
     * BimpHeiqi.
     */
    private void goBack() {
        finish();
       BimHelper.getInstance().setBimp(new BimpHeiqi());
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    protected void onResume() {
        // The UMeng page name is titlestr, so praise and complaint are tracked under separate
        // names. It is set in onCreate before the first resume, so each resume and pause report
        // the same name.
        super.onResume();
        UMengUtils.setUMengActNameResume(titlestr,this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause(titlestr,this);
    }

}
