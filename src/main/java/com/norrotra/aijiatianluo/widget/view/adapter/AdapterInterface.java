/*
 * Callback that fills one list row's holder from its JSON item and position.
 */
package com.norrotra.aijiatianluo.widget.view.adapter;

import org.json.JSONObject;

public interface AdapterInterface {

    void convert(ViewCommonHolder holder, JSONObject item, int index);
}
