/*
 * Volley POST request whose body and content type come from its own MultipartEntity, so callers
 * fill parts through getMultiPartEntity() and set headers before queuing. The response body is
 * decoded as text and handed to the success listener on delivery.
 */
package com.bellavel.platform.tianyuan.common;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 多部分上传请求，字段由 getMultiPartEntity() 添加
 */
public class MultipartRequest extends Request<String> {
    private final MultipartEntity mMultiPartEntity = new MultipartEntity();
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Response.Listener<String> mListener;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.mListener = listener;
    }

    public MultipartEntity getMultiPartEntity() {
        return mMultiPartEntity;
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
        // The boundary comes from the same entity that getBody() uses, keeping the header and the
        // body in agreement.
        return mMultiPartEntity.getContentType();
    }

    @Override
    public byte[] getBody() {
        return mMultiPartEntity.getBody();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes as UTF-8 regardless of any charset in the response headers, while the cache
        // entry is still derived from those headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8),
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
