/*
 * Wraps named SharedPreferences files behind one instance that holds the application context. init
 * stores that context and opens each listed file. Reads choose the getter from the default's
 * runtime type, and writes choose the putter from the value's type before an asynchronous apply.
 */
package com.brabetor.news.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

/**
 * SharedPreferences access by file name. Values are read back by the type of the default given.
 */
public class SharedPreferencesUtils {
    private static SharedPreferencesUtils instance;
    /**
     * Application context, so the singleton keeps no activity alive; it is null until init runs.
     */
    private Context context;

    private SharedPreferencesUtils() {
    }

    public static SharedPreferencesUtils getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtils();
                }
            }
        }
        return instance;
    }

    /** Must run before any other call (MyApp.onCreate). */
    public void init(Context context, List<String> spNames) {
        this.context = context.getApplicationContext();
        // Touches each file once, so it is opened and cached by the platform before its first use.
        for (String name : spNames) {
            getSp(name);
        }
    }

    private SharedPreferences getSp(String spName) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /** Returns the stored value of def's type (String, Integer, Boolean), or def. */
    @SuppressWarnings("unchecked")
    public <T> T getValueByKey(String spName, String key, T def) {
        SharedPreferences sp = getSp(spName);
        Object value;
        if (def instanceof String) {
            value = sp.getString(key, (String) def);
        } else if (def instanceof Integer) {
            value = sp.getInt(key, (Integer) def);
        } else if (def instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) def);
        } else {
            // Any other default type, such as Long, Float or null, is returned without reading the
            // file, so such keys always read back as the default.
            value = def;
        }
        return (T) value;
    }

    public void putData(String spName, String key, Object value) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        put(editor, key, value);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    public void putDataMap(String spName, Map<String, Object> map) {
        SharedPreferences.Editor editor = getSp(spName).edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        // All entries of the map land in one edit, so readers see them together.
        editor.apply();
    }

    /**
     * Booleans and Integers keep their type; anything else is stored as its toString, so 5L
     * becomes "5" and must be read back with a String default.
     */
    private void put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // A null value stores null, which SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : value.toString());
        }
    }
}
