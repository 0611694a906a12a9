/*
 * Builds the JSON request body for network calls. The body map and an optional header map are
 * copied into a JSON object under "body" and "header", that text goes through AESUtils encrypt,
 * and the result is sent as {"requestData": ...} with the application/json type. The one-argument
 * overload supplies Constans.header. On any failure the error is logged and null is returned
 * instead of a body, so callers must handle null.
 */
package com.brabetor.news.util;

import com.brabetor.news.net.Constans;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestbody工具类
 */

public class RequestBodyUtil {
    private static RequestBodyUtil requestBodyUtil;

    private RequestBodyUtil() {
    }

    public static RequestBodyUtil getInstance() {
        if (requestBodyUtil == null) {
            synchronized (ToastUtil.class) {
                if (requestBodyUtil == null) {
                    requestBodyUtil = new RequestBodyUtil();
                    return requestBodyUtil;
                }
            }
        }
        return requestBodyUtil;
    }

    /**
     * 用于获取带默认header的requestBody
     */
    public RequestBody getRequestBody(Map<String, String> body) {
        return getRequestBody(body, Constans.header);
    }

    /**
     * 用于获取带header的requestBody
     */
    public RequestBody getRequestBody(Map<String, String> body, Map<String, String> header) {
        //获取body
        JSONObject bodyJson = new JSONObject();
        //获取header
        JSONObject headerJson = new JSONObject();
        JSONObject requestJson = new JSONObject();
        JSONObject strJson = new JSONObject();
        //转换data_json
        try {
            //循环将body转为json
            ForMap(body, bodyJson, "转换Body->");
            requestJson.put("body", bodyJson);
            //循环将header添加到json
            if (header != null) {
                // When header is null, the "header" key is left out entirely rather than sent
                // empty.
                ForMap(header, headerJson, "转换Head->");
                requestJson.put("header", headerJson);
            }

            // Newlines are stripped from the JSON text and again from the encrypted output, so
            // requestData holds a single-line string.
            String request = requestJson.toString().replaceAll("\n", "");
            //加密
            String encrypt = AESUtils.getInstance("AES_KEY_16_BYTES").encrypt(request).replaceAll("\n", "");
            //将data_json放入json
            strJson.put("requestData", encrypt);
            LogUtil.getInstance().doLog("转换json", strJson.toString());

            return RequestBody.create(MediaType.parse("application/json"), strJson.toString());
        } catch (Exception e) {
            LogUtil.getInstance().doLog("获取RequestBody_json", "错误:" + e);
            // This also catches the NullPointerException from a null body map and any exception
            // thrown by encryption.
            return null;
        }
    }

    /**
     * Copies each entry into json and logs it when test logging is on. On Android's org.json, a
     * null value makes put remove the key instead of storing it, and a null key throws
     * JSONException.
     */
    private void ForMap(Map<String, String> map, JSONObject json, String act) throws JSONException {
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            LogUtil.getInstance().doLog(act, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            json.put(entry.getKey(), entry.getValue());
        }
    }

}
