/*
 * Reads a JSON asset, flattens it into a string map and keeps two of its entries in static fields.
 * getInstance creates the singleton and immediately calls loadConfig. loadConfig reads the asset
 * text through readFileToString, flattens it with jsonToMap and stores the two values. The asset
 * is opened through AppGlobals, first its application and then its context. The static context set
 * by setContext plays no part in the read.
 */
package com.xh.libcommon.tools;

import android.content.Context;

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

public class LoadConfig {

    public static Context context;
    private static volatile LoadConfig instance;

    public static LoadConfig getInstance() {
        if (instance == null) {
            synchronized (LoadConfig.class) {
                if (instance == null) {
                    instance = new LoadConfig();
                    // The config is loaded once, when the singleton is created. Changes to the
                    // asset are picked up only by calling loadConfig again.
                    instance.loadConfig();
                }
            }
        }
        return instance;
    }

    public void loadConfig() {
        String filename = StringFog.decrypt(new byte[]{}, new byte[]{});
        String result = readFileToString(filename);
        try {
            JSONObject jsonObj = new JSONObject(result);
            Map<String, String> map = jsonToMap(jsonObj);
            // map.get returns null for a missing key, so a field can end up null rather than "".
            xh_sdk_plugin = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
            xh_sta_global_statistic = map.get(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContext(Context context) {
        LoadConfig.context = context;
    }

    public static String xh_sdk_plugin = "";
    public static String xh_sta_global_statistic = "";

    public String getXh_sdk_plugin() {
        return xh_sdk_plugin;
    }

    public static String getXh_sta_global_statistic() {
        return xh_sta_global_statistic;
    }

    /**
     * Returns "" when the name is null or neither AppGlobals source is available. Otherwise all
     * lines are joined with no separators, so line breaks disappear.
     */
    static String readFileToString(String fileName) {
        if (fileName == null) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        InputStream is = null;
        try {
            if (AppGlobals.getApplication() != null) {
                is = AppGlobals.getApplication().getAssets().open(fileName);
            } else {
                if (AppGlobals.getContext() != null) {
                    is = AppGlobals.getContext().getAssets().open(fileName);
                }
            }
            if (is == null) {
                return "";
            }
            // The charset name passed here controls how the asset bytes are decoded.
            BufferedReader bis = new BufferedReader(new InputStreamReader(is, StringFog.decrypt(new byte[]{}, new byte[]{})));
            String strLine = bis.readLine();
            while (strLine != null) {
                strBuilder.append(strLine);
                strLine = bis.readLine();
            }
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = strBuilder.toString();//最终字符串
        result = result.replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        // This removes every space, including spaces inside JSON string values. For example, "a b"
        // becomes "ab".
        result = result.replace(" ", "");
        result = result.replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        return result;
    }

    /**
     * Flattens nested JSON into one level. String values are kept as they are, and numbers,
     * booleans and JSON null become text through toString. Nested objects, and objects inside
     * arrays, are merged into this same map, and their parent key is dropped. For example,
     * {"x":"1","y":{"z":2}} gives {x=1, z=2}. When keys repeat, whichever entry is merged last
     * wins.
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObj) {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = jsonObj.keys();
        String key;
        String value;
        Map<String, String> valueMap;
        while (keys.hasNext()) {
            key = keys.next();
            try {
                Object obj = jsonObj.get(key);
                if (obj instanceof String) {
                    value = (String) obj;
                    map.put(key, value);
                } else if (obj instanceof JSONObject) {
                    JSONObject vjo = (JSONObject) obj;
                    // 当该对象有内容的时候才递归
                    if (vjo.keys().hasNext()) {
                        // Empty nested objects are skipped, so they add nothing to the map.
                        valueMap = jsonToMap((JSONObject) obj);
                        map = setMap(valueMap, map);
                    }
                } else if (obj instanceof JSONArray) {
                    JSONArray vja = (JSONArray) obj;
                    JSONObject vjo = null;
                    for (int i = 0; i < vja.length(); i++) {
                        // A non-object array element throws JSONException. The catch below then
                        // skips the rest of that array, but the loop moves on to the next key.
                        vjo = vja.getJSONObject(i);
                        // 当该对象有内容的时候才递归
                        if (vjo.keys().hasNext()) {
                            valueMap = jsonToMap(vjo);
                            map = setMap(valueMap, map);
                        }
                    }
                } else {
                    // For example, 3 becomes "3" and JSON null becomes "null".
                    value = obj.toString();
                    map.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
    /**
     * Copies every source entry into map, replacing existing keys. It returns the same map, or a
     * new one when map is null.
     */
    public static Map<String, String> setMap(Map<String, String> source, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        for (String key : source.keySet()) {
            map.put(key, source.get(key));
        }
        return map;
    }
}
