/*
 * Fetches the block list for one zone and hands the parsed HouseInfosVO to the HouseInfoView.
 * Requests go through VolleyManager. A reply with an accepted code has its data field parsed with
 * fastjson, and any other reply shows the server's msg as a toast.
 */
package com.norrotra.aijiatianluo.ui.register.mvp;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.base.IPresenter;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfosVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.NetInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseListPresenter implements IPresenter {
    private HouseInfoView mSecondView;
    private Activity mContext;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public HouseListPresenter(Context cxt, HouseInfoView regSecondView) {
        mContext = (Activity) cxt;
        mSecondView = regSecondView;
    }

    /**
     * 获取楼栋
     * @param id
     */
    public void getHouseInfos(int id, final NetInterface netInterface) {
        // When offline, no request is sent and a toast reports it instead. The toast goes through
        // runOnUiThread, so this branch works from any thread.
        if(AppController.getInstance().isNetworkConnected()) {
            // The id is appended as zone_id; for example, 12 gives
            // house_code_query_block?zone_id=12, which is then passed through StringUtils.url.
            String url = "house_code_query_block?zone_id=" + id;
            VolleyManager.RequestGet(StringUtils.url(url),"get_house_info_list", new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // The caller's netInterface is passed to the view unchanged, alongside the
                        // parsed result.
                        if (StringUtils.isResponseOK1(obj.optString("code"))) {
                            String json = obj.optString("data");
                            HouseInfosVO vo = JSON.parseObject(json, HouseInfosVO.class);
                            mSecondView.getHouseInfos(vo, netInterface);
                        } else {
                            T.showShort(obj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        L.e(e.getMessage());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        }else {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    @Override
    public void onDestroy() {

    }
}
