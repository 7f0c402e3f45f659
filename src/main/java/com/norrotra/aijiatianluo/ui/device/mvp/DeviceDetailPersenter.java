/*
 * Fetches one device's detail over Volley and reports it to a DeviceDetailView. The response
 * envelope is checked for a success code, and its data field is parsed by Gson into a
 * DeviceDetailVO. A failure code forwards the server message, while a JSON error is only logged.
 * onDestroy clears the view and context so late callbacks stop.
 */
package com.norrotra.aijiatianluo.ui.device.mvp;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.norrotra.aijiatianluo.data.entitys.device.DeviceDetailVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailPersenter {

    private Context mContext;
    private DeviceDetailView mDetailView;

    public DeviceDetailPersenter(Context cxt, DeviceDetailView detailView) {
        mContext = cxt;
        mDetailView = detailView;
    }

    public void getDeviceDetail(String url) {
        // This request tag string is the same one the list presenter uses.
        VolleyManager.RequestGet(url, "get_device_list", new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String response) {
                // The view is null after onDestroy, so a reply for a closed screen is discarded.
                if (mDetailView == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                        String json = obj.optString("data");
                        DeviceDetailVO detail = new Gson().fromJson(json, DeviceDetailVO.class);
                        mDetailView.getDeviceDetail(detail);
                    } else {
                        mDetailView.showError(true, obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    mDetailView.showError(false, e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network failures only show a toast; the view is not notified.
                T.showShort("服务器开小差");
            }
        });
    }

    public void onDestroy() {
        mDetailView = null;
        mContext = null;
    }

}
