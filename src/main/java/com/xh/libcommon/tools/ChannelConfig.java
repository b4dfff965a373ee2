/*
 * Loads channel identifiers from an asset file once and serves them, letting values saved through
 * SpUtils override what the file says. getInstance builds the singleton and calls loadConfig.
 * loadConfig reads the asset with readFileToString, parses the text as JSON, flattens it with
 * jsonToMap and copies selected keys into the static fields. The static getters read those fields,
 * so before loading they fall back to empty strings. getXhMid also prefers MIDEA_MID once
 * setMideaMid has stored a value that passes isNonEmptyNumeric.
 */
package com.xh.libcommon.tools;

import android.text.TextUtils;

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

public class ChannelConfig {

    /**
     * Volatile, so under the double-checked locking in getInstance a thread that sees a non-null
     * instance also sees its fully loaded configuration.
     */
    private static volatile ChannelConfig instance = null;
    /**
     * Written only by loadConfig; each of these becomes null if its key is absent from the parsed
     * map, because Map.get returns null.
     */
    private static String XH_PID = "";
    private static String XH_GID = "";
    private static String XH_GAME_KEY = "";
    private static String XH_MID = "";
    private static String XH_P_MID = "";
    public static String SDK_VERSION = StringFog.decrypt(new byte[]{},
            new byte[]{});
    /**
     * Set from outside through setMideaMid and checked first by getXhMid.
     */
    public static String MIDEA_MID = "";

    /**
     * The outer null check skips the lock on every call after the first; the inner one stops two
     * racing threads from each loading the file.
     */
    public static ChannelConfig getInstance() {
        if (instance == null) {
            synchronized (ChannelConfig.class) {
                if (instance == null) {
                    // 读完配置再发布，别的线程不会拿到还没填好的实例
                    ChannelConfig config = new ChannelConfig();
                    config.loadConfig();
                    instance = config;
                }
            }
        }
        return instance;
    }

    /**
     * Public, so calling it again reloads and overwrites the static fields. An empty or unreadable
     * asset makes new JSONObject("") throw, which is logged, and the fields keep their earlier
     * values.
     */
    public void loadConfig() {
        final String NAME = StringFog.decrypt(new byte[]{}, new byte[]{});
        String strCfg = readFileToString(NAME);
        try {
            JSONObject jsonObj = new JSONObject(strCfg);
            // Keys from nested objects and arrays are merged into this one flat map, so a nested
            // key can override a top-level key of the same name.
            Map<String, String> map = jsonToMap(jsonObj);

            XH_PID = map.get(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            XH_GID = map.get(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            XH_GAME_KEY = map.get(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            XH_MID = map.get(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
            XH_P_MID = map.get(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
        } catch (Exception e) {
            LogUtil.e("ChannelConfig.loadConfig: " + e);
        }
    }

    /**
     * A non-empty value stored in SpUtils wins; an empty stored string counts as absent and the
     * file value is used.
     */
    public static String getXhPid() {
        String res = (String) SpUtils.getValue(SpUtils.channel_pid, "");
        if (!TextUtils.isEmpty(res)) {
            return res;
        }
        return XH_PID;
    }

    public static String getXhGid() {
        String res = (String) SpUtils.getValue(SpUtils.channel_gid, "");
        if (!TextUtils.isEmpty(res)) {
            return res;
        }
        return XH_GID;
    }

    /**
     * The game key has no SpUtils override and comes only from the file.
     */
    public static String getXhGameKey() {
        return XH_GAME_KEY;
    }

    /**
     * Lookup order is MIDEA_MID when it passes isNonEmptyNumeric, then the SpUtils value, then the
     * file value.
     */
    public static String getXhMid() {
        if (isNonEmptyNumeric(getMideaMid())) {
            return getMideaMid();
        }
        String res = (String) SpUtils.getValue(SpUtils.channel_mid, "");
        if (!TextUtils.isEmpty(res)) {
            return res;
        }
        return XH_MID;
    }

    public static String getXhPMid() {
        String res = (String) SpUtils.getValue(SpUtils.channel_pmid, "");
        if (!TextUtils.isEmpty(res)) {
            return res;
        }
        return XH_P_MID;
    }

    public static String getMideaMid() {
        return MIDEA_MID;
    }

    public static void setMideaMid(String mideaMid) {
        MIDEA_MID = mideaMid;
    }

    /**
     * Opens the asset through the Application, or else through the Context. Returns "" for a null
     * name or when neither is available. On a read error it logs and returns whatever lines were
     * read before the failure.
     */
    static String readFileToString(String fileName) {
        if (fileName == null) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        InputStream assetFile = null;
        try {
            if (AppGlobals.getApplication() != null) {
                assetFile = AppGlobals.getApplication().getAssets().open(fileName);
            } else if (AppGlobals.getContext() != null) {
                assetFile = AppGlobals.getContext().getAssets().open(fileName);
            }
            if (assetFile == null) {
                return "";
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(assetFile,
                    StringFog.decrypt(new byte[]{}, new byte[]{})));
            // readLine drops line terminators, so the lines are joined with nothing between them.
            String line = br.readLine();
            while (line != null) {
                s.append(line);
                line = br.readLine();
            }
            br.close();
        } catch (IOException e) {
            LogUtil.e("ChannelConfig.readFileToString: " + e);
        } catch (Exception e) {
            LogUtil.e("ChannelConfig.readFileToString: " + e);
        }
        // Removes every space and two StringFog strings from the whole text, including spaces
        // inside JSON string values.
        return s.toString()
                .replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "")
                .replace(" ", "")
                .replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
    }

    /**
     * Recursively flattens JSON into a string map. Strings go in as they are. Nested objects and
     * each object in an array are merged in without their parent key. Other values, such as
     * numbers and booleans, go in through String.valueOf. Example: {"a":"1","b":{"c":2}} gives
     * {a=1, c=2}.
     */
    public static Map<String, String> jsonToMap(JSONObject jsonObj) {
        Map<String, String> map = new HashMap<String, String>();
        for (Iterator<String> iter = jsonObj.keys(); iter.hasNext(); ) {
            String key = iter.next();
            try {
                Object value = jsonObj.get(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                } else if (value instanceof JSONObject) {
                    JSONObject jo = (JSONObject) value;
                    // Empty nested objects are skipped, so they add nothing and remove nothing.
                    if (jo.keys().hasNext()) {
                        Map<String, String> tmpMap = ChannelConfig.jsonToMap(jo);
                        map = setMap(tmpMap, map);
                    }
                } else if (value instanceof JSONArray) {
                    JSONArray ja = (JSONArray) value;
                    for (int i = 0; i < ja.length(); i++) {
                        // getJSONObject throws for an element that is not an object. The catch
                        // below then abandons the rest of that array, but entries merged from
                        // earlier elements stay in map.
                        JSONObject j = ja.getJSONObject(i);
                        if (j.keys().hasNext()) {
                            Map<String, String> tmpMap = ChannelConfig.jsonToMap(j);
                            map = setMap(tmpMap, map);
                        }
                    }
                } else {
                    map.put(key, String.valueOf(value));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Copies every entry of tmpMap into map, overwriting equal keys. It creates a new map only
     * when map is null and returns the map it filled.
     */
    public static Map<String, String> setMap(Map<String, String> tmpMap, Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        for (String key : tmpMap.keySet()) {
            map.put(key, tmpMap.get(key));
        }
        return map;
    }

    /**
     * Returns false for null or empty input; otherwise String.matches requires the whole string to
     * match the StringFog pattern.
     */
    public static boolean isNonEmptyNumeric(String str) {
        return str != null && !str.isEmpty()
                && str.matches(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }
}
