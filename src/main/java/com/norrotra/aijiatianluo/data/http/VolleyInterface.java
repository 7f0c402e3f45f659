/*
 * Adapter that turns Volley's two listener types into the abstract onMySuccess and onMyError
 * methods a subclass implements. Both listeners are built in the constructor and fetched through
 * the getters for attaching to a Volley request; a success string goes to onMySuccess and any
 * VolleyError goes to onMyError.
 */
package com.norrotra.aijiatianluo.data.http;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyInterface {
    private Response.Listener<String> listener;
    private Response.ErrorListener errorListener;
    private Context cxt;
    public VolleyInterface(Context cxt){
        this.cxt = cxt;
        listener = responseListener();
        errorListener = errorListener();
    }
    /**
     * Takes its error listener from errorListener2; as with the one-argument form, errors end up
     * in onMyError.
     */
    public VolleyInterface(Context cxt,boolean diy){
        this.cxt = cxt;
        listener = responseListener();
        errorListener = errorListener2();
    }

    public Response.Listener<String> getListener() {
        return listener;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    /**
     * Assigns the field as well as returning the listener, so the field and the constructor's
     * assignment refer to the same object.
     */
    private Response.Listener<String> responseListener(){
        listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
        return listener;
    }

    private Response.ErrorListener errorListener(){
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }

        };
        return errorListener;
    }

    private Response.ErrorListener errorListener2(){
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                 onMyError(error);
            }
        };
        return errorListener;
    }
    public abstract void onMySuccess(String result);
    public abstract void onMyError(VolleyError error);
}
