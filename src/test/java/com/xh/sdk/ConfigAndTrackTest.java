/*
 * Checks how the SDK reads its setup: JSON config flattened to string maps, Xiaomi ids from
 * manifest meta-data, the channel name read from the installed package, and game events forwarded
 * to a statistics plug-in named in LoadConfig. Tests that change static state (the meta-data,
 * ManifestUtil.channel, LoadConfig and the instance cached in PluginUtils) put it back at the end,
 * so later tests start from the defaults.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.xh.libcommon.analytics.Events;
import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.base.IStatistics;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.LoadConfig;
import com.xh.libcommon.tools.ManifestUtil;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.libcommon.tools.XHSDKConfig;
import com.xh.lib.mi.tools.XiaoMiConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Config files, manifest meta-data, the package's channel entry, and game events to the statistics plug-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndTrackTest {
    @Test
    public void configFilesAreFlattenedToStrings() throws Exception {
        JSONObject cfg = new JSONObject("{\"a\":\"1\",\"n\":2,\"o\":{\"b\":\"x\",\"e\":{}},\"arr\":[{\"c\":true},{}]}");
        Map<String, String> flat = Map.of("a", "1", "n", "2", "b", "x", "c", "true");
        // Traced: nested objects and array elements are walked down to their leaves, 2 becomes "2"
        // and true becomes "true", while the empty object, the empty array element and the
        // container keys "o" and "arr" add no entry.
        assertEquals(flat, XHSDKConfig.jsonToMap(cfg));
        assertEquals(flat, ChannelConfig.jsonToMap(cfg));
        // the config file name and the digits-only pattern are hidden (empty): no ids load, a numeric mid is not taken
        XHSDKConfig.loadConfig();
        XHSDKConfig.setMideaMid("42");
        // After loadConfig, the numeric mid passed in is still not returned by getXhMid.
        assertEquals("", XHSDKConfig.getXhMid());
        // Reset to "" so later tests start with no mid.
        XHSDKConfig.setMideaMid("");
    }

    @Test
    public void xiaoMiIdsNeedBothMetaDataEntries() {
        Application app = AppGlobals.getApplication();
        // The shadow package manager's mutable package info lets the test set meta-data that the
        // config code reads back.
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        Bundle meta = new Bundle();
        meta.putInt(XiaoMiConfig.META_APP_ID, 2882303); // aapt stores a numeric value as an int
        info.metaData = meta;
        XiaoMiConfig half = new XiaoMiConfig();
        half.loadConfig();
        // With only the app id entry present, loadConfig leaves appId empty.
        assertEquals("", half.appId);
        meta.putString(XiaoMiConfig.META_APP_KEY, "k5");
        XiaoMiConfig full = new XiaoMiConfig();
        full.loadConfig();
        // Once the key is present too, the int 2882303 is read back as the string "2882303".
        assertEquals("2882303 k5", full.appId + " " + full.appKey);
        // Cleared so other tests see no meta-data.
        info.metaData = null;
    }

    @Test
    public void channelIsReadFromThePackageOnceAndKept() {
        // Clears the cached channel so getChannel reads the package again.
        ManifestUtil.channel = null;
        // A null context yields "" instead of a channel.
        assertEquals("", ManifestUtil.getChannel(null));
        // the marker entry name is hidden (empty), so the package's first entry is taken
        assertEquals("AndroidManifest.xml", ManifestUtil.getChannel(AppGlobals.getApplication()));
        // getUmengChannel returns the kept value even with a null context, so the value read once
        // is reused.
        assertEquals("AndroidManifest.xml", ManifestUtil.getUmengChannel(null));
        ManifestUtil.channel = null;
    }

    /**
     * The plug-in named in LoadConfig; only track records anything, into a synchronized list,
     * since the test waits on it from its own thread.
     */
    public static class Stats implements IStatistics {
        static final List<String> got = Collections.synchronizedList(new ArrayList<>());
        public void OnApplication(Application a) {}
        public void init(Context c) {}
        public void onCreate(Context c) {}
        public void onStart(Context c) {}
        public void onRestart(Context c) {}
        public void onResume(Context c) {}
        public void onPause(Context c) {}
        public void onStop(Context c) {}
        public void onDestroy(Context c) {}
        public void track(String name, Map<String, Object> params) { got.add(name + " " + params); }
    }

    @Test
    public void trackReachesTheStatisticsPlugin() throws Exception {
        LoadConfig.xh_sta_global_statistic = Stats.class.getName();
        // The plug-in instance is cached in a private static field; the finally block clears it so
        // later tests do not keep this Stats instance.
        Field cached = PluginUtils.class.getDeclaredField("iStatistics");
        cached.setAccessible(true);
        try {
            Map<String, Object> params = Map.of("level", 3);
            XhImp.getInstance().track(Events.ROLE_LEVEL_UP, params);
            // A null params map is passed through and recorded as "null".
            XhImp.getInstance().track(Events.APP_LAUNCH, null);
            TestSupport.await(() -> Stats.got.size() == 2);
            // Compared as a set, so the order in which the two events arrive is not asserted.
            assertEquals(Set.of(Events.ROLE_LEVEL_UP + " " + params, Events.APP_LAUNCH + " null"), new HashSet<>(Stats.got));
        } finally {
            LoadConfig.xh_sta_global_statistic = "";
            cached.set(null, null);
        }
    }
}
