/*
 * Sends Volley requests through one process-wide queue: form POSTs whose results go to a
 * VolleyListenerInterface, and prepared MultipartRequests. Both are tagged so they can be
 * cancelled by tag, and both bypass Volley's cache.
 */
package com.bellavel.platform.tianyuan.common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bellavel.platform.AppContext;

import java.util.Map;

/**
 * Volley请求封装：表单POST与多部分上传
 */
public class VolleyRequestUtil {
    private static RequestQueue requestQueue;

    /**
     * Created lazily on first use from the application context, and synchronized so that
     * concurrent first calls share one queue.
     */
    private static synchronized RequestQueue queue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getInstance());
        }
        return requestQueue;
    }

    /** 表单POST，结果回调 onMySuccess / onMyError */
    public static void RequestPost(Context context, String url, String tag, final Map<String, String> params,
                                   VolleyListenerInterface volleyListenerInterface) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                volleyListenerInterface.loadingListener(), volleyListenerInterface.errorListener()) {
            @Override
            protected Map<String, String> getParams() {
                // StringRequest encodes this map as the form body when the request is sent, so
                // later changes to the map still apply.
                return params;
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        queue().add(request);
    }

    /** 多部分上传 */
    public static void AddMultipartRequest(MultipartRequest request, String tag) {
        request.setTag(tag);
        request.setShouldCache(false);
        queue().add(request);
    }
}
