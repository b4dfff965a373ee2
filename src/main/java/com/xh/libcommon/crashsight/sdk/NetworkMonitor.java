/*
 * Static hooks that record the latest network request, failing response or error into the shared
 * custom-info map, so the next crash event carries them.
 */
package com.xh.libcommon.crashsight.sdk;

import com.huawei.ads.StringFog;

public final class NetworkMonitor {
    private NetworkMonitor() {}

    /**
     * Each hook does nothing before CrashSight.init. Each put under a fixed key replaces the value
     * stored there before.
     */
    public static void onRequest(String method, String url) {
        CrashSightConfig config = CrashSight.getConfig();
        if (config != null) {
            config.getCustomInfo().put(StringFog.decrypt(new byte[]{}, new byte[]{}), method + " " + url);
        }
    }

    public static void onResponse(String method, String url, int statusCode) {
        CrashSightConfig config = CrashSight.getConfig();
        // Only status 400 and above is recorded; for example, 404 is kept and 200 is ignored.
        if (config != null && statusCode >= 400) {
            config.getCustomInfo().put(StringFog.decrypt(new byte[]{}, new byte[]{}), method + " " + url + StringFog.decrypt(new byte[]{}, new byte[]{}) + statusCode);
        }
    }

    public static void onError(String method, String url, String errorType) {
        CrashSightConfig config = CrashSight.getConfig();
        if (config != null) {
            config.getCustomInfo().put(StringFog.decrypt(new byte[]{}, new byte[]{}), method + " " + url + StringFog.decrypt(new byte[]{}, new byte[]{}) + errorType);
        }
    }
}
