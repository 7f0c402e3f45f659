/*
 * Loads a department list from the server and hands it to a CompView. getDepartments sends a GET
 * to the "home/categoryOfZone.do" path through VolleyManager and parses the reply in the
 * VolleyInterface callbacks. A reply with an OK code has its "data" array turned into DepartmentVO
 * objects for the view. Any other code, or a network error, only shows a short toast.
 */
package com.norrotra.aijiatianluo.ui.appraisal.mvp;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.data.base.IPresenter;
import com.norrotra.aijiatianluo.data.entitys.chooise.DepartmentVO;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the context and view given at construction for the life of the presenter; onDestroy
 * releases nothing.
 */
public class AcceptedPersenter implements IPresenter {
    private Context mContext;
    private CompView mCompView;

    public AcceptedPersenter(Context context, CompView compView) {
        this.mContext = context;
        this.mCompView = compView;

    }

    public void getDepartments(int zoneId) {
        StringBuilder sb = new StringBuilder();
        sb.append("home/categoryOfZone").append(".do?");
        // The path is passed through StringUtils.urlMigrate before the request, and the callback
        // is bound to mContext.
        VolleyManager.RequestGet(StringUtils.urlMigrate(sb.toString()), "get_department_list", new VolleyInterface(mContext) {

            @Override
            public void onMySuccess(String result) {
                try {
                    JSONObject jResult = new JSONObject(result);
                    // The view is called only when isResponseOK accepts the "code" field;
                    // otherwise the server's "msg" text is toasted.
                    if (StringUtils.isResponseOK(jResult.optString("code"))) {
                        String jData = jResult.optString("data");

                        // fastjson maps the "data" string, read as a JSON array, onto DepartmentVO
                        // objects.
                        List<DepartmentVO> dataSet = JSON
                                .parseArray(jData, DepartmentVO.class);
                        mCompView.getDepartments(dataSet);

                    } else {
                        T.showShort(jResult.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, so the view gets no callback
                    // and no toast.
                    L.e(e.getMessage());

                }
            }

            @Override
            public void onMyError(VolleyError error) {
                L.e(error.getMessage());
                // Any transport error shows the same fixed message, whatever its cause.
                T.showShort("服务器开小差");
            }
        });
    }

    @Override
    public void onDestroy() {

    }
}
