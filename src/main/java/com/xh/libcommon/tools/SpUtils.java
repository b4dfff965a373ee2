/*
 * Stores and reads SDK values in one private SharedPreferences file, choosing the typed put or get
 * from the value's runtime class. putValue writes Boolean, Integer, Long and Float natively and
 * anything else as its String form, saved asynchronously with apply. getValue picks the getter
 * from the default's type, so the default must match how the key was written, or SharedPreferences
 * throws ClassCastException.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.xh.libcommon.global.AppGlobals;

/**
 * 以 SharedPreferences 存取 SDK 的键值，读取时按默认值的类型取值。
 */
public class SpUtils {
    /**
     * Key names for the channel ids kept in the same file.
     */
    public static final String channel_pid = "channel_pid";
    public static final String channel_gid = "channel_gid";
    public static final String channel_mid = "channel_mid";
    public static final String channel_pmid = "channel_pmid";
    private static final String SP_NAME = "xh_sdk_sp";

    private static SharedPreferences getSp() {
        Context context = AppGlobals.getApplication() != null ? AppGlobals.getApplication() : AppGlobals.getContext();
        // Requires AppGlobals to hold an Application or a Context before the first call.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Double, Character and other types are stored as text, so 1.5d becomes "1.5" and must
            // be read back with a String default. A null value goes to putString as null, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    public static Object getValue(String key, Object defaultValue) {
        SharedPreferences sp = getSp();
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null default also reaches this line and yields null for a missing key; a default of
        // any other unlisted type, such as Double, makes this cast throw ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }
}
