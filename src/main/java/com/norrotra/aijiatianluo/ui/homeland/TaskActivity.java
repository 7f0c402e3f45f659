/*
 * Shows the detail screen for one task. onCreate resolves the task id, and initData fetches that
 * task's JSON over HTTP. On a successful response, initView fills the header fields, a grid of
 * task images and a timeline of progress entries. The id is kept both in a static field shared by
 * all instances and in the Intent extra, and navTo writes both before starting the screen. Views
 * are looked up only inside initView, so the view fields stay null until the first good response
 * arrives.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.ViewUtil;
import com.norrotra.aijiatianluo.widget.view.HqImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity {

    /**
     * Extra key that navTo writes and onCreate reads back.
     */
    public static final String TASK_ID = "task_id";
    /**
     * Shared by every instance of this screen, set by navTo and from the Intent extra in onCreate;
     * initData builds the request URL from it when the screen is created.
     */
    private static int TaskId;

    private TextView tvCompleteStatus;

    private HqImageView imgIcon;

    private TextView tvName;

    private TextView tvTaskStatus;

    private TextView tvTime;

    private TextView tvContent;

    private GridLayout llDetailImages;

    private TextView tvCompleteTime;

    private TextView tvStandard;

    private RelativeLayout llCompleteStatusLayout;

    private TextView tvTaskRecording;

    private LinearLayout llTaskProgress;

    private Button btLeaveMsg;

    /**
     * content, jsonImgs and mTaskStatusName start empty; initView overwrites content and jsonImgs
     * from the response, and detail keeps the last parsed data object.
     */
    private String content = "";
    private String jsonImgs = "";
    private String mTaskStatusName = "";
    private JSONObject detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        setLeftBack();
        setStatusBar();
        cxt = this;
        // If the extra is absent, the current static value is kept, so an Intent without the key
        // reuses the id from the last navTo or the last created instance.
        TaskId = getIntent().getIntExtra(TASK_ID, TaskId);
        initData();
    }

    private void initData() {
        // When offline, no request is sent and only the message below is posted to the UI thread.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "task/taskDetail.do?taskId=" + TaskId;
            // The relative path goes through StringUtils.urlMigrate, and the request is tagged
            // "task_detail"; both callbacks are the anonymous overrides below.
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "task_detail", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a code accepted by isResponseOK gets to the binding step; any other
                        // code leaves the screen unfilled and shows nothing.
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            detail = json.optJSONObject("data");
                            // A missing or non-object "data" field skips initView altogether.
                            if (detail != null) {
                                initView(detail);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        T.showShort("服务器开小差");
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

    private void initView(final JSONObject detail) {

        // Views are found here, after the response, rather than in onCreate, so they are looked up
        // again on every successful fetch.
        tvCompleteStatus = (TextView) findViewById(R.id.tv_complete_status);
        imgIcon = (HqImageView) findViewById(R.id.img_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTaskStatus = (TextView) findViewById(R.id.tv_task_status);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvContent = (TextView) findViewById(R.id.tv_content);
        llDetailImages = (GridLayout) findViewById(R.id.ll_detail_images);
        tvCompleteTime = (TextView) findViewById(R.id.tv_complete_time);
        tvStandard = (TextView) findViewById(R.id.tv_standard);
        llCompleteStatusLayout = (RelativeLayout) findViewById(R.id.ll_complete_status_layout);
        tvTaskRecording = (TextView) findViewById(R.id.tv_task_recording);
        btLeaveMsg = (Button) findViewById(R.id.bt_leave_msg);

        /**
         * 任务进展模块
         */
        llTaskProgress = (LinearLayout) findViewById(R.id.ll_task_progress);

        if (detail != null) {
            String imagUrl = detail.optString("taskUserAvatar");
            // An empty avatar URL falls back to a built-in resource path passed to the same
            // setter.
            if (!StringUtils.isEmpty(imagUrl)) {
                imgIcon.setImageResource(detail.optString("taskUserAvatar"), 1);
            } else {
                imgIcon.setImageResource("drawable://2130837834", 1);
            }

            String finishCondition = detail.optString("finishCondition");
            tvCompleteStatus.setText(finishCondition);

            String taskUserTitle = detail.optString("taskUserTitle");
            tvName.setText(taskUserTitle);

            String taskStatusName = detail.optString("taskStatusName");
            tvTaskStatus.setText(taskStatusName);

            String taskCreatedTime = detail.optString("taskCreatedTime");
            tvTime.setText(taskCreatedTime);

            tvCompleteTime.setText(detail.optString("taskOverdueTime"));
            content = detail.optString("taskContent");
            // optInt gives 0 when "isEmergent" is missing or not numeric, so only a positive value
            // adds the icon to the left of the content text.
            if (detail.optInt("isEmergent") > 0) {
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.iv_ji);
                int bound = DensityUtil.dip2px(this, 25);
                // setCompoundDrawables draws using the drawable's own bounds, so a 25dp square is
                // set first; at density 3.0 that is 75 by 75 px.
                drawable.setBounds(0, 0, bound, bound);
                tvContent.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Clears any icon left over from an earlier bind of the same TextView.
                tvContent.setCompoundDrawables(null, null, null, null);
            }
            tvContent.setText(detail.optString("taskContent"));
        }

        /**
         * 主体图片
         */
        final JSONArray taskImages = detail.optJSONArray("taskImages");
        // A missing array gives length 0, so the grid is left as it was in the layout.
        final int imgLen = taskImages != null ? taskImages.length() : 0;
        if (taskImages != null && imgLen > 0) {
            // Keeps a serialized copy of the image array in jsonImgs.
            jsonImgs = new Gson().toJson(taskImages);
            // Old children are removed first so a second response does not duplicate the images.
            llDetailImages.removeAllViews();
            llDetailImages.setVisibility(View.VISIBLE);
            final ArrayList<String> urls = new ArrayList<String>();
            // Width passed to createImageView is the screen width less 80dp; for a 1080 px screen
            // at density 3.0 that is 1080 - 240 = 840.
            final int width = ViewUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 80);
            for (int i = 0; i < imgLen; i++) {
                // A final copy of the loop index lets each listener open the browser at its own
                // image.
                final int index = i;
                String url = null;
                try {
                    // If get fails, url stays null but is still added, which keeps the list
                    // positions in step with the grid's child views.
                    url = (String) taskImages.get(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // All listeners share this one list, so tapping image 2 opens the browser at index
                // 2 of the full set.
                urls.add(i, url);
                ImageView mImage = ViewUtil.createImageView(this, width, 4);
                GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
                llDetailImages.addView(mImage);

                mImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowseUtil.imageBrower(TaskActivity.this, index, 1, urls);
                    }
                });
            }
        }

        /**
         * 任务进展
         */
        final JSONArray taskMsg = detail.optJSONArray("taskMsg");
        final int processLen = taskMsg != null ? taskMsg.length() : 0;
        // An absent or empty "taskMsg" leaves llTaskProgress unchanged.
        if (taskMsg != null && processLen > 0) {

            llTaskProgress.removeAllViews();

            for (int i = 0; i < processLen; i++) {
                JSONObject process = null;
                try {
                    process = taskMsg.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                View processView;

                // The layout depends on position: a lone entry uses the "only" layout, and
                // otherwise the first uses "top", the last uses "bottom" and the rest use the
                // middle layout; with 3 entries that gives top, middle, bottom.
                if (processLen == 1) { //只有一条数据
                    processView = LayoutInflater.from(this).inflate(R.layout.task_detail_process_only_layout, null);
                } else {
                    if (i == 0) {
                        processView = LayoutInflater.from(this).inflate(R.layout.task_detail_process_top_layout, null);
                    } else {
                        if (i == processLen - 1) {
                            processView = LayoutInflater.from(this).inflate(R.layout.task_detail_process_bottom_layout, null);
                        } else {
                            processView = LayoutInflater.from(this).inflate(R.layout.task_detail_process_layout, null);
                        }
                    }
                }


                // Each inflated layout variant must contain tv_task_content, tv_task_time and
                // gl_image_views, because they are looked up by the same ids whichever variant was
                // picked.
                TextView mContent = (TextView) processView.findViewById(R.id.tv_task_content);
                TextView mTaskTime = (TextView) processView.findViewById(R.id.tv_task_time);
                mContent.setText(process.optString("msg"));
                mTaskTime.setText(process.optString("createdTime"));


                GridLayout imgLayout = (GridLayout) processView.findViewById(R.id.gl_image_views);
                JSONArray imageListMessage = process.optJSONArray("images");
                // Inflated rows are fresh, but the grid is still cleared before its images are
                // added.
                imgLayout.removeAllViews();
                if (imageListMessage != null && imageListMessage.length() > 0) {
                    imgLayout.setVisibility(View.VISIBLE);
                    // Progress images use the screen width less 98dp, which is a wider margin than
                    // the main grid's 80dp.
                    final int width = ScreenUtils.getScreenWidth(cxt) - DensityUtil.dip2px(cxt, 98);
                    final int imgCount = imageListMessage.length();
                    // proImgs is built per entry, so a tap browses only that entry's images.
                    final ArrayList<String> proImgs = new ArrayList<>(imgCount);
                    for (int j = 0; j < imgCount; j++) {
                        final int index = j;
                        // optString turns non-string array entries into their text form instead of
                        // throwing.
                        final String url = imageListMessage.optString(j);
                        proImgs.add(j, url);
                        ImageView mImage = ViewUtil.createImageView(cxt, width, 4);
                        GlideUtils.loadImage(url, R.drawable.iv_reading, mImage);
                        imgLayout.addView(mImage);

                        mImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BrowseUtil.imageBrower(cxt, index, 1, proImgs);
                            }
                        });
                    }
                } else {
                    // Entries without images hide their grid entirely instead of leaving empty
                    // space.
                    imgLayout.setVisibility(View.GONE);
                }

                // Rows are added in array order, so the server's order of "taskMsg" is the order
                // shown on screen.
                llTaskProgress.addView(processView);
            }
        }
    }

    /**
     * Starts the screen for taskId from any Context that can start activities.
     */
    public static void navTo(Context c, int taskId) {
        Intent intent = new Intent(c, TaskActivity.class);
        // The task id travels as an Intent extra, so a recreated screen still reads it; the
        // static field is also set before startActivity.
        intent.putExtra(TASK_ID, taskId);
        TaskId = taskId;
        c.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen under a fixed name on resume; onPause reports the same name, so the
        // two calls stay paired.
        UMengUtils.setUMengActNameResume("任务详情", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("任务详情", this);
    }
}
