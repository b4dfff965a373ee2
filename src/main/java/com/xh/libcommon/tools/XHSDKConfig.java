/*
 * Holds SDK identifiers read from a JSON asset. loadConfig reads the asset as one string through
 * readFileToString, flattens it with jsonToMap and copies five keys into static fields that the
 * getters return. The getters load nothing themselves, so the fields stay empty strings until
 * getInstance or loadConfig has run. getXhMid lets a value set through setMideaMid replace the
 * file's value when isNonEmptyNumeric accepts it.
 */
package com.xh.libcommon.tools;

import com.huawei.ads.StringFog;
import com.xh.libcommon.global.AppGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XHSDKConfig {

    private static String XH_PID = "";

    private static String XH_GID = "";

    private static String XH_GAME_KEY = "";

    private static String XH_MID = "";

    private static String XH_P_MID = "";

    public static String MIDEA_MID = "";


    private static volatile XHSDKConfig instance;

    public static XHSDKConfig getInstance() {
        // 双重检查锁定
        if (instance == null) {
            synchronized (XHSDKConfig.class) {
                if (instance == null) {
                    instance = new XHSDKConfig();
                    // Runs once, inside the lock, when the first instance is made; later
                    // getInstance calls do not reread the file.
                    loadConfig(); // 初始化时读取配置文件
                }
            }
        }
        return instance;
    }

    public static void loadConfig() {
        String cfg = readFileToString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(cfg);
            Map<String, String> map = jsonToMap(jsonObj);
            // A key missing from the file makes map.get return null, so the field becomes null
            // rather than an empty string.
            XH_PID = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
            XH_GID = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
            XH_GAME_KEY = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
            XH_MID = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
            XH_P_MID = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // Parsing fails before any field is assigned, for example on the empty string returned
            // for a missing asset. The error is logged and the fields keep their earlier values.
            LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    static String readFileToString(String fileName) {
        if (null == fileName) return "";
        StringBuilder builder = new StringBuilder();
        InputStream inStream = null;
        try {

            // The application is tried first, then the plain context; if neither exists, an empty
            // string is returned.
            if (AppGlobals.getApplication() != null) {
                inStream = AppGlobals.getApplication().getAssets().open(fileName);
            } else if (AppGlobals.getContext() != null) {
                inStream = AppGlobals.getContext().getAssets().open(fileName);
            }

            if (inStream == null) return "";
            BufferedReader br = new BufferedReader(new InputStreamReader(inStream, StringFog.decrypt(new byte[]{}, new byte[]{})));
            String str = br.readLine();
            while (str != null) {
                // Lines are joined with no separator, so line breaks vanish from the result.
                builder.append(str);
                str = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            // Errors are only printed; whatever was read before the error is still returned after
            // the replacements below.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Besides the two StringFog strings, every space is removed, including spaces inside JSON
        // string values.
        return builder.toString().replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "").replace(" ", "").replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
    }

    public static String getXhPid() {
        return XH_PID;
    }

    public static String getXhGid() {
        return XH_GID;
    }

    public static String getXhGameKey() {
        return XH_GAME_KEY;
    }

    public static String getXhMid() {
        // Example: with MIDEA_MID left as "", the check fails and XH_MID is returned; a value the
        // pattern accepts takes its place.
        if (isNonEmptyNumeric(getMideaMid())) {
            return getMideaMid();
        }
        return XH_MID;
    }

    public static String getXhPMid() {
        return XH_P_MID;
    }

    public static String getMideaMid() {
        return MIDEA_MID;
    }

    public static void setMideaMid(String mideaMid) {
        MIDEA_MID = mideaMid;
    }

    /**
     * Flattens the object into one level. Strings are kept as they are, other scalars are stored
     * through toString, and nested objects, including object elements of arrays, are merged in by
     * their own keys while the enclosing key is dropped. Example: {"a":"x","b":{"c":2}} yields a=x
     * and c=2.
     */
    public static Map<String, String> jsonToMap(JSONObject jo) {
        Map<String, String> map = new HashMap<>();
        Iterator<String> it = jo.keys();
        while (it.hasNext()) {
            String key = it.next();
            try {
                Object obj = jo.get(key);
                if (obj instanceof String) {
                    map.put(key, (String) obj);
                } else if (obj instanceof JSONObject) {
                    JSONObject jsobj = (JSONObject) obj;
                    if (!jsobj.keys().hasNext()) {
                        // An empty nested object adds nothing.
                        continue;
                    }
                    // setMap overwrites, so a nested key with the same name as an earlier key
                    // replaces its value.
                    map = setMap(jsonToMap(jsobj), map);
                } else if (obj instanceof JSONArray) {
                    JSONArray jsarr = (JSONArray) obj;
                    for (int i = 0; i < jsarr.length(); i++) {
                        // getJSONObject throws JSONException for an element that is not an object;
                        // the catch below then skips the rest of that array.
                        JSONObject jsobj = jsarr.getJSONObject(i);
                        if (!jsobj.keys().hasNext()) {
                            continue;
                        }
                        map = setMap(jsonToMap(jsobj), map);
                    }
                } else {
                    // Numbers, booleans and JSONObject.NULL land here; a JSON null becomes the
                    // string "null".
                    map.put(key, obj.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Copies every entry of source into target and returns target, creating a new map when target
     * is null; source must not be null.
     */
    public static Map<String, String> setMap(Map<String, String> source, Map<String, String> target) {
        if (target == null) {
            target = new HashMap<>();
        }
        for (String key : source.keySet()) {
            target.put(key, source.get(key));
        }
        return target;
    }

    public static boolean isNonEmptyNumeric(String str) {
        // Null and empty strings are rejected first, so matches never runs on null.
        return str != null && !str.isEmpty() && str.matches(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }
}
