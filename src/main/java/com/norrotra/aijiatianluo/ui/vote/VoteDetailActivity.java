/*
 * Loads one vote by the "vid" intent extra, lists its options as VoteView rows and submits the
 * user's single choice. The GET callback keeps the items array in data, stores the vote id in vid
 * and adds one VoteView per item; row clicks record the chosen index in which. The vote button
 * requires a choice, maps it to that item's id and posts uid, vid and item_id to user_vote. A
 * positive insert_id opens VoteDiscussActivity for the same vote and closes this page.
 */
package com.norrotra.aijiatianluo.ui.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.VoteView;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteDetailActivity extends BaseProgressActivity {

    /**
     * Index of the chosen row, valid both in li_votelist and in data; -1 means nothing is chosen
     * yet, which blocks submission.
     */
    private int which = -1;
    private JSONArray data;
    private LinearLayout li_votelist;
    /**
     * Running counter that supplies 1-based view ids for the option rows.
     */
    private int count;
    //选择的条目
    private int item_id;
    //当前投票标识
    private int vid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);
        cxt = this;
        setTitle("投票");
        setStatusBar();
        LinearLayout back = (LinearLayout) this.findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });
        // Falls back to 1 when the extra is missing.
        int id = this.getIntent().getIntExtra("vid", 1);
        findViewById(R.id.btn_vote).setOnClickListener(voteclick);
        final TextView txt_title = (TextView) findViewById(R.id.txt_title);
        li_votelist = (LinearLayout) findViewById(R.id.li_votelist);

        String tag_str_obj = "str_obj_note_detail";
        String vote_detail = "user_vote_detail?id=";


        if (AppController.getInstance().isNetworkConnected()) {

            final String url = StringUtils.url(vote_detail + id);

            VolleyManager.RequestGet(url, tag_str_obj, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        txt_title.setText(json.getString("title"));

                        // The vote request sends this id from the response, not the intent value.
                        vid = json.optInt("id");

                        // An items value serialized as "{}" skips the loop, leaving no rows and
                        // data null; the button then stops at the which == -1 check.
                        if (!json.optString("items").equals("{}")) {
                            data = json.getJSONArray("items");

                            String title;
                            for (int i = 0; i < data.length(); i++) {
                                title = ((JSONObject) data.get(i)).optString("title");

                                VoteView voteView = new VoteView(cxt, title);
                                count++;
                                // Worked example: the third item gets id 3, and its click handler
                                // subtracts 1 to reach child index 2, which is also its position
                                // in data. This needs li_votelist to hold only these rows, in
                                // order.
                                voteView.setId(count);
                                voteView.setOnClickListener(new View.OnClickListener() {
                                    VoteView voteView;
                                    @Override
                                    public void onClick(View view) {

                                        // The previously chosen row receives setChecked before the
                                        // clicked row does; clicking the same row twice calls it
                                        // twice on that row.
                                        if (which != -1) {
                                            ((VoteView)li_votelist.getChildAt(which)).setChecked();
                                        }

                                        int id = view.getId() - 1;
                                        which = id;
                                        voteView = (VoteView) li_votelist.getChildAt(id);
                                        voteView.setChecked();
                                    }
                                });
                                li_votelist.addView(voteView);
                            }
                        }
                        // Also reached when items was empty, so the page then shows only the
                        // title.
                        dismiss();
                    } catch (Exception e) {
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
                public void run() {
                    T.showShort("网络不给力");
                }

            });
            setFailed();
        }
    }


    View.OnClickListener voteclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_vote:

                    if (which == -1) {
                        T.showShort("请选择");
                        return;
                    }
                    try {
                        // If this lookup throws, item_id keeps its earlier value, which is 0 on
                        // the first attempt.
                        JSONObject jsonObject = (JSONObject) data.get(which);
                        item_id = jsonObject.optInt("id");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (AppController.getInstance().isNetworkConnected()) {
                        Map<String, String> params = new ArrayMap<String, String>();
                        // Each value is turned into a string for the params map.
                        params.put("uid", "" + AppConfig.getInstance().getUid());
                        params.put("vid", "" + vid);
                        params.put("item_id", "" + item_id);

                        VolleyManager.RequestPost(StringUtils.url("user_vote"), "vote", params, new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String result) {
                                try {
                                    // A literal "[]" reply is read as an already-cast vote and
                                    // only shows a toast; dismiss is not called on this branch.
                                    if (result.equals("[]")) {
                                        T.showShort("已经投过票");
                                    } else {
                                        JSONObject json = new JSONObject(result);
                                        // A positive insert_id opens VoteDiscussActivity with the
                                        // same vid and finishes this page, so Back does not return
                                        // to the ballot.
                                        if (json.optInt("insert_id") > 0) {
                                            Intent i = new Intent(cxt, VoteDiscussActivity.class);
                                            i.putExtra("vid", vid);

                                            startActivity(i);
                                            finish();
                                            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                        }
                                        dismiss();
                                    }
                                } catch (Exception e) {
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
                        // Offline, the submission is dropped after a toast; which stays set, so
                        // the user can tap again.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                T.showShort("网络不给力");
                            }

                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("投票详情", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("投票详情", this);
    }
}
