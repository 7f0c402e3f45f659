/*
 * Shows the list of report types fetched from the server and opens the report-writing screen for
 * the tapped type. onCreate binds the list view, sets the title, starts the fetch and subscribes
 * to an event-bus key that closes the screen, and onDestroy cancels that subscription. An OK
 * response with a non-empty data array becomes typeList and is handed to a lazily created
 * ReportAdapter. Item clicks index typeList by adapter position, so both must hold the same list.
 * A missing connection or a failed request only shows a short toast.
 */
package com.norrotra.aijiatianluo.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.report.ReportTypeEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.report.adapter.ReportAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ReportActivity extends BaseActivity {

   
    @BindView(R.id.pts_list)
    ListView mListView;

    /**
     * Created on the first non-empty response only and reused if data arrives again.
     */
    private ReportAdapter mAdapter;

    /**
     * Stays null until an OK response is parsed; the click listener reads it by list position.
     */
    private ArrayList<ReportTypeEntity> typeList;

    private Subscription mFinishSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // Binding must follow setContentView so that the pts_list view exists to be found.
        ButterKnife.bind(this);
        setStatusBar();
        // cxt serves below as the context for the request, the adapter and starting the next
        // screen, so it is set before initData runs.
        cxt = this;

        setSwipeBackEnable(false);
        initTitle();
        initData();

        // Closes this screen when an event arrives on this key. The subscription is kept and
        // cancelled in onDestroy.
        mFinishSubscription = RxBus.getDefault().registOnUiThread("rx_bus_finish_report_activity")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Any value posted on the key closes the screen; the payload is ignored.
                        finish();
                    }
                });
        // The chosen type's value and text go to ReleaseReportActivity as the "type" and "title"
        // extras.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                ReportTypeEntity typeEntity=typeList.get(position);
                Intent intent=new Intent(cxt,ReleaseReportActivity.class);
                intent.putExtra("type",typeEntity.getValue());
                intent.putExtra("title",typeEntity.getText());
                cxt.startActivity(intent);
                // Applies the slide transition right after the start, so it covers this screen
                // change.
                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
    }

    private void initTitle() {
        setLeftBack();
        setTitle("报事");
    }
    private void initData() {
        // Without a connection no request is sent and the list stays empty.
        if (AppController.getInstance().isNetworkConnected()) {
            final String url = "postThing/contentType.do?";


            // The relative path goes through StringUtils.urlMigrate before the GET is issued with
            // the tag "report_list".
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "report_list", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {

                    try {
                        JSONObject dataObj = new JSONObject(result);
                        // Responses whose code fails isResponseOK are dropped without any message
                        // to the user.
                        if (StringUtils.isResponseOK(dataObj.optString("code"))) {
                            JSONArray jsonArray = dataObj.optJSONArray("data");
                            // Gson builds an ArrayList for a List type, which is why the result
                            // fits the ArrayList field; a missing data array leaves typeList null.
                            typeList=jsonArray==null?null:new Gson().fromJson(jsonArray.toString(), new TypeToken<List<ReportTypeEntity>>() {}.getType());
                            if (typeList!=null&&typeList.size()>0) {
                                // The adapter is attached to the list only once, when it is first
                                // created.
                                if (mAdapter==null) {
                                    mAdapter=new ReportAdapter(cxt);
                                    mListView.setAdapter(mAdapter);
                                }
                                mAdapter.setData(typeList);
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the list keeps whatever it showed
                        // before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // Any network or server error gives the same short toast.
                    T.showShort("服务器开小差");
                }
            });
        } else {
            T.showShort("网络不给力");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("发布报事_类型", this);   //友盟的Activity页面统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onResume so both calls refer to one page.
        UMengUtils.setUMengActNamePause("发布报事_类型", this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops a late bus event from calling finish on a
        // destroyed activity; the check avoids a repeated unsubscribe.
        if (mFinishSubscription != null && !mFinishSubscription.isUnsubscribed()) {
            mFinishSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
