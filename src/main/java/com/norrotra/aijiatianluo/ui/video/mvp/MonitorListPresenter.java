/*
 * Fetches camera monitoring data for the zone stored under "zone_id" in AppConfig and hands the
 * decoded results to a MonitorListView. Both requests go through VolleyManager.RequestGet with a
 * relative path rewritten by StringUtils.urlMigrate. Each callback expects a JSON envelope with
 * code, msg and data fields. When StringUtils.isResponseOK accepts the code, data is decoded with
 * Gson and passed to the matching view method; otherwise msg is shown as a short toast and the
 * view is not called. Network errors are only logged.
 */
package com.norrotra.aijiatianluo.ui.video.mvp;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.base.IPresenter;
import com.norrotra.aijiatianluo.data.entitys.Page;
import com.norrotra.aijiatianluo.data.entitys.video.MonitorInitVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorListPresenter implements IPresenter {

    /**
     * Both references are fixed at construction; the Context is handed to every VolleyInterface
     * callback this presenter creates.
     */
    private MonitorListView mListView;
    private Context mContext;

    public MonitorListPresenter(MonitorListView v, Context context) {
        this.mListView = v;
        this.mContext = context;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * 视频监控 初始化
     */
    public void init() {
        // The zone id is read on each call, so the request always uses the value stored at that
        // moment.
        String url = "camera/init" + "?zoneId=" + AppConfig.getInstance().getKeyInt("zone_id");
        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "video_init", new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                        String json = obj.optString("data");
                        Gson gson = new Gson();
                        // optString returns the data object as JSON text, which Gson then parses
                        // into the value object.
                        MonitorInitVO monitorInitVO = gson.fromJson(json, MonitorInitVO.class);
                        mListView.monitorInit(monitorInitVO);
                    } else {
                        T.showShort(obj.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                L.e(error.getMessage());
            }
        });
    }

    /**
     * 根据zoneId 查询摄像机分页
     *
     * @param pageNum 分页
     */
    public void getCameraList(int pageNum) {
        // Worked example: zone 5 and pageNum 2 give
        // "camera/getCameras?zoneId=5&pageNum=2&pageSize=20"; the page size is fixed at 20.
        String url = "camera/getCameras" + "?zoneId=" + AppConfig.getInstance().getKeyInt("zone_id") + "&pageNum=" + pageNum + "&pageSize=20";
        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "get_camera_list", new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                        String json = obj.optString("data");
                        Gson gson = new Gson();
                        // Unlike init, only JSONException is caught below, so an exception thrown
                        // by Gson here is not absorbed by this callback.
                        Page page = gson.fromJson(json, Page.class);
                        mListView.getCameraList(page);
                    } else {
                        T.showShort(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    L.e(e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                L.e(error.getMessage());
            }
        });
    }

}
