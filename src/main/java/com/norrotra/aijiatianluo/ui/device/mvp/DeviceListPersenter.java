/*
 * Fetches the device list over Volley and hands it to a DeviceListView. When a response's code
 * passes the success check, its data field is parsed by Gson into a list of DeviceVO. Otherwise
 * the server message is shown through showError, and malformed JSON is only logged. onDestroy
 * drops the view and context so that replies arriving later are ignored.
 */
package com.norrotra.aijiatianluo.ui.device.mvp;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.data.entitys.device.DeviceVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListPersenter {

    private Context mContext;
    private DeviceListView mDeviceView;

    public DeviceListPersenter(Context cxt, DeviceListView deviceListView) {
        mContext = cxt;
        mDeviceView = deviceListView;
    }

    public void getDeviceList(String url) {
        VolleyManager.RequestGet(url, "get_device_list", new VolleyInterface(mContext) {
            @Override
            public void onMySuccess(String response) {
                // The view is cleared by onDestroy, so replies for a closed screen stop here.
                if (mDeviceView == null) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    if (StringUtils.isResponseOK(obj.optString("code"))) {
                        String json = obj.optString("data");
                        // The TypeToken subclass keeps the ArrayList<DeviceVO> element type that
                        // erasure would otherwise lose, which lets Gson build DeviceVO items.
                        List<DeviceVO> deviceList = new Gson().fromJson(json, new TypeToken<ArrayList<DeviceVO>>() {
                        }.getType());
                        mDeviceView.getDeviceList(deviceList);
                    } else {
                        mDeviceView.showError(true, obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Passing isShow as false keeps parse errors out of toasts; the activity only
                    // logs them.
                    mDeviceView.showError(false, e.getMessage());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort("服务器开小差");
            }
        });
    }

    public void onDestroy() {
        mDeviceView = null;
        mContext = null;
    }

}
