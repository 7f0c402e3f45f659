/*
 * Lets the user pick staff from a list and hands the choice back to the calling activity, in one
 * of two modes chosen by the "type" extra. With type 2 it fetches candidates for a repair task
 * over HTTP, allows a single choice and replies with result code 10. Otherwise it reads candidates
 * from a JSON "data" extra, allows several choices and replies with result code 9, carrying a map,
 * an id string and a name string. In the multi-choice mode the "map" extra holds earlier choices
 * keyed by categoryId: init marks the matching rows, row clicks keep namelist, idlist and map_work
 * in step, and the sure button packs all three. Selection state in both modes is a "check" flag
 * written onto each JSON row, which the row binder reads when redrawing.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.HqMap;
import com.norrotra.aijiatianluo.data.entitys.Worker;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.adapter.AdapterInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TousuToBiaoyangActivity extends BaseProgressActivity {
    private ListView list;
    private JSONObject jsonObject;
    private JSONArray data;
    /**
     * id is the repairTaskId sent in the type 2 request. eid, department_id and ename hold the
     * single choice made in that mode and are returned as they stand, so pressing sure before any
     * click returns eid 0, department_id 0 and a null ename.
     */
    private int id, type,eid=0;
    private String[] getids;
    /**
     * Position of the row currently checked in single-choice mode, or -1 before the first click;
     * it is used to clear the previous row's flag.
     */
    private int select = -1;
    private CommonAdapter madapter;
    private Button btn_sure;
    /**
     * Names and ids of the checked rows in multi-choice mode, added and removed together. Both are
     * created only when type is 1 and are joined into the result strings on sure.
     */
    private ArrayList<String> namelist, idlist;
    /**
     * Selected workers grouped by categoryId. It is seeded from the incoming "map" extra, edited
     * by row clicks and returned whole on sure.
     */
    private Map<Integer, ArrayList<Worker>> map_work;
    /**
     * ids is the comma-separated list received from the caller, and in multi-choice mode it is
     * overwritten with the new list on sure; get_data is the raw candidate JSON taken from the
     * intent.
     */
    private String ids, get_data, ename;
    private LinearLayout li_empty;
    private TextView tv_empty_title;
    private int department_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A NullPointerException anywhere in setup, such as i.getExtras() being null or the data
        // extra missing in type 1, is printed and the activity is finished instead of crashing.
        try {
            setContentView(R.layout.activity_listview);
            setStatusBar();
            // cxt must be set before init, because the request callback and both adapters are
            // built with it.
            cxt = this;
            final Intent i = getIntent();
            id = i.getIntExtra("id", 0);
            type = i.getIntExtra("type", 0);
            // Only type 1 allocates namelist, idlist and map_work; type 2 uses the single-choice
            // fields instead.
            if (type == 1) {
                setTitle("选择表扬人员");
                namelist = new ArrayList<>();
                get_data = i.getStringExtra("data");
                final HqMap hqMap = (HqMap) i.getExtras().getSerializable("map");
                // Without an earlier map an empty one is used, so later get and put calls on
                // map_work have a target.
                if (hqMap == null) {
                    map_work = new HashMap<>();
                } else {
                    map_work = hqMap.getMap();
                }
                idlist = new ArrayList<>();
                ids = i.getStringExtra("ids");
                // Splits, for example, "7,12" into ["7","12"]; getids stays null when ids is
                // empty.
                if (!StringUtils.isEmpty(ids)) getids = ids.split(",");

            } else {
                setTitle("选择投诉人员");
            }
            setLeftBack();
            list = (ListView) findViewById(R.id.pts_list);
            btn_sure = (Button) findViewById(R.id.btn_sure);
            li_empty = (LinearLayout) findViewById(R.id.li_empty);
            tv_empty_title = (TextView) findViewById(R.id.tv_empty_title);
            init();
        } catch (NullPointerException e) {
            e.printStackTrace();
            finish();
        }

    }

    private void init() {
        // Type 2 loads candidates from the server; any other type builds the list from the data
        // extra.
        if (type == 2) {
            if (AppController.getInstance().isNetworkConnected()) {
                // The request is tagged "task_appr", and the repair task id from the intent is
                // appended as the repairTaskId query parameter.
                VolleyManager.RequestGet(StringUtils.urlMigrate("repair/household/appraisal/target.do?repairTaskId=" + id), "task_appr", new VolleyInterface(cxt) {
                    @Override
                    public void onMySuccess(String result) {
                        // Only an exact "[]" response counts as empty here; a JSON object with an
                        // empty data array goes on to build an empty list.
                        if (result.equals("[]")) {
                            list.setVisibility(View.GONE);
                            li_empty.setVisibility(View.VISIBLE);
                            tv_empty_title.setText("没有相关人员");
                            dismiss();
                        }else{
                            try {
                                jsonObject = new JSONObject(result);
                                data = jsonObject.optJSONArray("data");
                                madapter = new CommonAdapter(cxt, data, R.layout.item_worker_arr, new AdapterInterface() {
                                    @Override
                                    public void convert(ViewCommonHolder helper, JSONObject o, int pos) {
                                        // Rows in this response use the name and job keys, unlike
                                        // the userName and jobTitleName keys of the data extra.
                                        String avtar = o.optString("avatar");
                                        ImageView head = helper.getImageView(R.id.iv_head);
                                        // An empty avatar falls back to the default head drawable
                                        // instead of going through GlideUtils.
                                        if (!StringUtils.isEmpty(avtar)) {
                                            GlideUtils.loadImage(avtar, R.drawable.iv_reading_index, head);
                                        } else {
                                            head.setImageResource(R.drawable.iv_head_default);
                                        }
                                        helper.setText(R.id.tv_name, o.optString("name"));
                                        helper.setText(R.id.tv_job, o.optString("job"));
                                        ImageView checkBox = helper.getImageView(R.id.checkbox);
                                        // The checkmark follows the check flag set by the click
                                        // handler, so the adapter has to be notified after each
                                        // change.
                                        if (o.optBoolean("check")) {
                                            checkBox.setVisibility(View.VISIBLE);
                                        } else {
                                            checkBox.setVisibility(View.GONE);
                                        }
                                        // The divider is hidden on the first row, so no line sits
                                        // above the top item.
                                        if(pos==0){
                                            helper.setViewGone(R.id.line);
                                        }else {
                                            helper.setViewVisible(R.id.line);
                                        }
                                    }
                                }) {
                                    // Rows are bound by the three-argument callback passed above;
                                    // this two-argument override has an empty body.
                                    @Override
                                    public void convert(ViewCommonHolder helper, JSONObject o) {

                                    }
                                };
                                list.setAdapter(madapter);
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        try {
                                            JSONObject one = (JSONObject) data.opt(position);
                                            // Clearing the previous row first keeps at most one
                                            // row flagged. For example, with select=2, a click on
                                            // row 5 unchecks row 2, checks row 5 and sets
                                            // select=5; clicking row 5 again clears and re-sets
                                            // it, so it stays checked.
                                            if (select != -1) {
                                                JSONObject precur = (JSONObject) data.opt(select);
                                                precur.put("check", false);
                                            }
                                            one.put("check", true);
                                            select = position;
                                            madapter.notifyDataSetChanged();
                                            // The chosen row's categoryId, id and name are copied
                                            // out here because the sure button returns these
                                            // fields, not the row itself.
                                            department_id=one.optInt("categoryId");
                                            eid= one.optInt("id");
                                            ename= one.optString("name");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                btn_sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.putExtra("department_id",department_id);
                                            intent.putExtra("eid",eid);
                                            intent.putExtra("ename",ename);
                                            // Result code 10 marks the single-choice reply; the
                                            // caller reads department_id, eid and ename from the
                                            // intent.
                                            setResult(10, intent);
                                            finish();
                                    }
                                });
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismiss();
                                T.showShort("服务器开小差");
                            }
                        }

                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // A failed request only shows a toast, and the list is left as it was laid
                        // out.
                        T.showShort("服务器开小差");
                    }
                });
            } else {
                // With no network nothing is requested, and only a toast is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        T.showShort("网络不给力");
                    }
                });
            }
        } else {
            // The list is shown as empty when the payload is a bare empty array or its "data"
            // array is missing or empty.
            if (isEmptyData(get_data)) {
                list.setVisibility(View.GONE);
                li_empty.setVisibility(View.VISIBLE);
                tv_empty_title.setText("没有相关人员");
                dismiss();
            } else {
                try {
                    JSONObject temp_json = new JSONObject(get_data);
                    data = temp_json.optJSONArray("data");
                    // mark workers that were already chosen before
                    if (map_work != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject one = (JSONObject) data.opt(i);
                            // Earlier choices are looked up by the row's categoryId and matched on
                            // worker id. For example, with map_work {3:[worker 7]} and row {id:7,
                            // categoryId:3}, the row is checked, its userName is added to namelist
                            // and "7" is added to idlist.
                            ArrayList<Worker> temp = map_work.get(one.optInt("categoryId"));
                            int uid = one.optInt("id");
                            if (temp != null && temp.size() > 0) {
                                for (Worker worker : temp) {
                                    if (worker.getId() == uid) {
                                        one.put("check", true);
                                        namelist.add(one.optString("userName"));
                                        idlist.add(one.optInt("id") + "");
                                        // break stops at the first match, so each row is added to
                                        // the lists at most once.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    madapter = new CommonAdapter(cxt, data, R.layout.item_worker_arr, new AdapterInterface() {
                        @Override
                        public void convert(ViewCommonHolder helper, JSONObject o, int pos) {
                            // Binding errors are caught and printed per row, so one malformed row
                            // does not stop the rest of the list from drawing.
                            try {
                                String avtar = o.optString("avatar");
                                ImageView head = helper.getImageView(R.id.iv_head);
                                if (!StringUtils.isEmpty(avtar)) {
                                    GlideUtils.loadImage(avtar, R.drawable.iv_reading_index, head);
                                } else {
                                    head.setImageResource(R.drawable.iv_head_default);
                                }
                                // These rows use the userName and jobTitleName keys.
                                helper.setText(R.id.tv_name, o.optString("userName"));
                                helper.setText(R.id.tv_job, o.optString("jobTitleName"));
                                ImageView checkBox = helper.getImageView(R.id.checkbox);
                                if (o.optBoolean("check")) {
                                    checkBox.setVisibility(View.VISIBLE);
                                } else {
                                    checkBox.setVisibility(View.GONE);
                                }

                                if(pos==0){
                                    helper.setViewGone(R.id.line);
                                }else {
                                    helper.setViewVisible(R.id.line);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }) {
                        @Override
                        public void convert(ViewCommonHolder helper, JSONObject o) {

                        }
                    };
                    list.setAdapter(madapter);
                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject one = (JSONObject) data.opt(position);
                                String name = one.optString("userName");
                                int w_id = one.optInt("id");
                                int depart = one.optInt("categoryId");
                                // A click toggles the row. A checked row is removed from namelist,
                                // idlist and map_work, and an unchecked row is added to all three,
                                // so the three stores stay consistent.
                                if (one.optBoolean("check")) {
                                    one.put("check", false);
                                    // remove(Object) drops the first equal entry. w_id is turned
                                    // into a String so that idlist.remove matches by value instead
                                    // of treating the number as an index.
                                    namelist.remove(name);
                                    idlist.remove(w_id + "");
                                    ArrayList<Worker> temp = map_work.get(depart);
                                    if (temp != null) {
                                        for (Worker worker : temp) {
                                            if (worker.getId() == w_id) {
                                                // The removal inside the for-each is followed at
                                                // once by break, so the iterator is not advanced
                                                // after the list changes.
                                                temp.remove(worker);
                                                break;
                                            }
                                        }
                                        // The list is put back under the same key, and a list
                                        // emptied this way stays in the map.
                                        map_work.put(depart, temp);
                                    }
                                } else {
                                    one.put("check", true);
                                    namelist.add(name);
                                    idlist.add(w_id + "");
                                    Worker worker = new Worker(w_id, name);
                                    ArrayList<Worker> temp = map_work.get(depart);
                                    // The first worker chosen in a department gets a fresh list.
                                    if (temp == null) temp = new ArrayList<>();
                                    temp.add(worker);
                                    map_work.put(depart, temp);
                                }
                                madapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local Intent named data shadows the data field inside the
                            // listener.
                            Intent data = new Intent();
                            HqMap hqMap = new HqMap(map_work);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("map", hqMap);
                            // Names are joined with a full-width comma, and ids with a plain
                            // comma; for example, idlist ["7","12"] becomes "7,12".
                            String backname = StringUtils.ListToString(namelist, "，");
                            ids = StringUtils.ListToString(idlist, ",");
                            bundle.putString("ids", ids);
                            bundle.putString("ename", backname);
                            data.putExtras(bundle);
                            // Result code 9 marks the multi-choice reply, with map, ids and ename
                            // in the extras bundle.
                            setResult(9, data);
                            finish();
                        }
                    });

                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Returns true for a trimmed "[]" or for an object whose data array is absent or empty. Text
     * that is not a JSON object returns false, so init then fails in its own parse, and that
     * exception is caught and printed. A null argument throws from trim().
     */
    private boolean isEmptyData(String s) {
        if (s.trim().equals("[]")) return true;
        try {
            JSONArray arr = new JSONObject(s).optJSONArray("data");
            return arr == null || arr.length() == 0;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the page name to the UMeng analytics helper; onResume uses the same name, so the
        // pause and resume calls pair up.
        UMengUtils.setUMengActNamePause("选择人员", this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("选择人员", this);
    }

}
