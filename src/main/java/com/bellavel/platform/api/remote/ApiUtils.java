/*
 * Unwraps the server's nested JSON reply in stages: the outer ret must be 200, and for
 * checkIsSuccess the inner data.code must be 0 as well. On a failed check the matching msg is
 * toasted and null is returned, so callers must check for null. Malformed JSON is only logged.
 */
package com.bellavel.platform.api.remote;

import com.bellavel.platform.AppContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析接口返回：{"ret":200,"data":{"code":0,"msg":"","info":[...]},"msg":""}
 */
public class ApiUtils {

    /** 成功时返回 data.info，否则提示 msg 并返回 null */
    public static JSONArray checkIsSuccess(String res) {
        try {
            JSONObject resJson = new JSONObject(res);
            // getInt throws when ret is missing or not a number; the catch then returns null
            // without a toast.
            if (resJson.getInt("ret") != 200) {
                AppContext.showToast(resJson.optString("msg"));
                return null;
            }
            JSONObject data = resJson.getJSONObject("data");
            if (data.getInt("code") != 0) {
                AppContext.showToast(data.optString("msg"));
                return null;
            }
            // info must be a JSON array; an object or a missing key throws and ends as null.
            return data.getJSONArray("info");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 成功时返回 data 的原文，由调用者自己解析 */
    public static String newchecksuccess(String res) {
        try {
            JSONObject resJson = new JSONObject(res);
            if (resJson.getInt("ret") != 200) {
                AppContext.showToast(resJson.optString("msg"));
                return null;
            }
            // getString returns data as text even when it is an object, and the inner code is not
            // checked, so the caller parses and judges it.
            return resJson.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
