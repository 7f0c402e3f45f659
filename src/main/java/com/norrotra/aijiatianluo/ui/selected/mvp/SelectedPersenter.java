/*
 * Fetches the selectable users for a department over HTTP and hands them to a PersonView.
 * getPersonDatas checks connectivity and builds the query. On a success code it parses the data
 * field into PersonDepart objects for the view; otherwise it shows the server message, a generic
 * server-error toast or a no-network toast.
 */
package com.norrotra.aijiatianluo.ui.selected.mvp;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.base.IPresenter;
import com.norrotra.aijiatianluo.data.entitys.chooise.PersonDepart;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedPersenter implements IPresenter{

    private Activity mContext;
    private PersonView mSlectedView;

    /**
     * The context is cast to Activity, so callers must pass an Activity; the offline toast is
     * posted through its runOnUiThread.
     */
    public SelectedPersenter(Context mContext,PersonView view) {
        this.mContext = (Activity) mContext;
        this.mSlectedView = view;
    }

    /**
     * 获取用户列表
     */
    public void getPersonDatas(int userApartCount,String deptId,String postDeptIds){

        if (AppController.getInstance().isNetworkConnected()){
            String url = "selectUser/selectUserSimple.do?filter="+deptId;
            // "-1" means no category filter; e.g. deptId "5" with postDeptIds "3,4" gives
            // selectUser/selectUserSimple.do?filter=5&categoryIdStr=3,4, while "-1" leaves just
            // filter=5.
            if (!"-1".equals(postDeptIds)){
                url = url + "&categoryIdStr="+postDeptIds;
            }
            // The relative path goes through StringUtils.urlMigrate before the GET, and the
            // request is tagged "get_person_list".
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "get_person_list", new VolleyInterface(mContext) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jObj = new JSONObject(result);
                        if (StringUtils.isResponseOK(jObj.optString("code"))) {
                            String json = jObj.optString("data");
                            List<PersonDepart> person = JSON.parseArray(json, PersonDepart.class);
                            mSlectedView.getPersons(person);
                        }else{
                            T.showShort(jObj.optString("msg"));
                        }
                    } catch (JSONException e) {
                        // Parse failures are only logged, so the view gets no callback in that
                        // case.
                        L.e(e.getMessage());
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                    L.e(error.getMessage());
                }
            });
        }else{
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
