/*
 * Two-method callback: cancle() with no data, comfirm() given a JSONObject.
 */
package com.norrotra.aijiatianluo.widget.view;

import org.json.JSONObject;

public interface DialogInterface {
    public void cancle();
    public void comfirm(JSONObject data);
}
