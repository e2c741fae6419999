/*
 * Base callback for Volley string requests: subclasses implement onMySuccess and onMyError.
 * loadingListener() and errorListener() wrap those as Volley listeners, which is how
 * VolleyRequestUtil wires a request to them.
 */
package com.bellavel.platform.tianyuan.common;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Volley请求回调：成功交给 onMySuccess，失败交给 onMyError
 */
public abstract class VolleyListenerInterface {
    public Context mContext;
    public static Response.Listener<String> mListener;
    public static Response.ErrorListener mErrorListener;

    public VolleyListenerInterface(Context context, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.mContext = context;
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyError(VolleyError error);

    /** 成功回调 */
    public Response.Listener<String> loadingListener() {
        // Each call creates a new wrapper that forwards to this instance, so the subclass object
        // stays reachable while the request holds the listener.
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                onMySuccess(result);
            }
        };
    }

    /** 失败回调 */
    public Response.ErrorListener errorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
    }
}
