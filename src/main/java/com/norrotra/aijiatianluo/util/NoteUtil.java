/*
 * Marks a notice as read by sending a GET for its detail through VolleyManager with the notice id
 * and user id in the query. The reply body is discarded, and only a failure is logged.
 */
package com.norrotra.aijiatianluo.util;

import android.content.Context;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;

/**
 * 公告已读：与公告详情页请求同一接口，服务器记为已读
 */
public class NoteUtil {

    public static void setNoteReaded(Context context, int id, int uid) {
        VolleyManager.RequestGet(StringUtils.url("notification_detail?id=" + id + "&uid=" + uid), "note_readed",
                new VolleyInterface(context) {
                    @Override
                    public void onMySuccess(String result) {
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        // String.valueOf turns a null error message into the text "null", so the
                        // log call always receives a string.
                        L.e("note", String.valueOf(error.getMessage()));
                    }
                });
    }
}
