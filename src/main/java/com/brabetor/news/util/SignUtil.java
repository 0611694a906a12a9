package com.brabetor.news.util;

import com.brabetor.news.net.Constans;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing. Adds "timestamp" (current time in seconds) and "sign", where sign is the
 * lowercase hex MD5 (UTF-8) of all entries except "sign", sorted by key (String.compareTo), joined
 * as "k1=v1&k2=v2..." with raw values, followed by "&key=" + Constans.SIGN_KEY.
 */
public class SignUtil {

    /** Returns a new map: the caller's entries plus timestamp and sign. */
    public Map<String, String> Encryption(Map<String, String> map) {
        return AddParameters(new HashMap<>(map));
    }

    /** Adds timestamp and sign to the given map and returns it. */
    public Map<String, String> AddParameters(Map<String, String> map) {
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        map.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(Constans.SIGN_KEY);
        map.put("sign", md5(sb.toString()));
        return map;
    }

    /** Copies the entries into json, logging each one, as RequestBodyUtil.ForMap does. */
    public void ForMap(Map<String, String> map, JSONObject json, String act) throws JSONException {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            LogUtil.getInstance().doLog(act, "Key = " + entry.getKey() + ", Value = " + entry.getValue());
            json.put(entry.getKey(), entry.getValue());
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
