/*
 * Lists the current zone's common phone numbers. onCreate requests zone_help for
 * AppController.zid. A non-empty response is cached through AppConfig.saveCall and shown through
 * init. If the body fails to parse, or the request fails, the list is built from the cached "call"
 * value instead. init binds each entry's title and mobile into an item_call row, and tapping a row
 * opens DialogCall with that entry's content and mobile. When offline only a toast is shown and
 * the cache is not loaded.
 */
package com.norrotra.aijiatianluo.ui.other;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.DialogCall;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 常用电话类
 */
public class CallActivity extends BaseActivity {

    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        cxt = this;
        setTitle("常用电话");
        list = (ListView) findViewById(R.id.pts_list);//电话list

        setStatusBar();

        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });

        // AppController.zid decides which zone's numbers are fetched.
        String url = "zone_help" + "?zone_id=" + AppController.zid;

        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.url(url),
                    "zone", new VolleyInterface(cxt, true) {

                        @Override
                        public void onMySuccess(String result) {
                            try {
                                // An empty array leaves the list empty and does not overwrite the
                                // cache.
                                if (!result.equals("[]")) {
                                    final JSONArray data = new JSONArray(result);
                                    // The cache is saved only after the body parsed as a JSON
                                    // array, so an unparsable body never replaces earlier cached
                                    // data.
                                    AppConfig.getInstance().saveCall(result);
                                    init(data);
                                }
                            } catch (Exception e) {
                                // Fallback to the cached copy. If that also fails, the original
                                // exception e is logged, not e1.
                                try {
                                    JSONArray data = new JSONArray(AppConfig.getInstance().getKeyValue("call"));
                                    init(data);
                                } catch (Exception e1) {
                                    L.e("error", e.toString());
                                }

                            }

                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            try {
                                // If the cache is missing or cannot be parsed, the exception is
                                // thrown before the toast, so no message is shown.
                                JSONArray data = new JSONArray(AppConfig.getInstance().getKeyValue("call"));
                                init(data);
                                T.showShort("服务器开小差");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }
                    });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    T.showShort("网络不给力");

                }
            });
        }

    }

    /**
     * The adapter and the click handler share the same array, so a row's position is also its
     * index in data.
     */
    private void init(final JSONArray data) {
        CommonAdapter madapter = new CommonAdapter(cxt, data, R.layout.item_call) {
            @Override
            public void convert(ViewCommonHolder helper, JSONObject one) {

                helper.setText(R.id.tv_title, one.optString("title"));
                helper.setText(R.id.tv_call, one.optString("mobile"));

            }
        };

        list.setAdapter(madapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // content is passed to the dialog along with the number, while the row itself
                    // shows only title and mobile.
                    JSONObject one = data.getJSONObject(position);
                    new DialogCall(cxt, one.optString("content"), one.optString("mobile")).show();
                } catch (Exception e) {
                    L.e("error", e.toString());
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen the same animated way as the header button.
        finishwithAnim();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // UMeng page tracking under the label 常用电话, paired with the pause call below.
        UMengUtils.setUMengActNameResume("常用电话", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("常用电话", this);
    }


}
