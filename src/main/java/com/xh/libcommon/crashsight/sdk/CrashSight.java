/*
 * Static entry point of the crash SDK: init builds one shared CrashSightConfig and CrashReporter,
 * puts CrashUncaughtExceptionHandler in front of the previous default handler, and can start an
 * AnrMonitor and a HeartbeatScheduler. setUserId, putCustomInfo and reportException all read that
 * same static config, so they do nothing until init has run. reportException builds a CrashEvent
 * the same way the uncaught handler does.
 */
package com.xh.libcommon.crashsight.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.huawei.ads.StringFog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class CrashSight {

    private static final String SDK_VERSION = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String DEFAULT_REPORT_URL = StringFog.decrypt(new byte[]{}, new byte[]{});
    private static final String DEFAULT_HEARTBEAT_URL = StringFog.decrypt(new byte[]{}, new byte[]{});

    private static CrashSightConfig config;
    private static CrashReporter reporter;
    private static HeartbeatScheduler heartbeatScheduler;
    private static AnrMonitor anrMonitor;

    private CrashSight() {}

    public static String getVersion() {
        return SDK_VERSION;
    }

    static CrashSightConfig getConfig() {
        return config;
    }

    public static void init(Context context, String appKey) {
        // Defaults are the built-in report URL, ANR monitoring on, the OOM flag on, a heartbeat
        // every 30 seconds and debug logging off.
        init(context, appKey, DEFAULT_REPORT_URL, true, true, 30, false);
    }

    public static void init(Context context, String appKey,
                            String reportUrl, boolean enableANR, boolean enableOOM,
                            int heartbeatInterval, boolean debug) {
        // 参数校验：appKey 不能为空
        if (appKey == null || appKey.trim().isEmpty()) {
            // The exception is thrown before any static field is touched, so a rejected call
            // leaves an earlier configuration in place.
            throw new IllegalArgumentException(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }

        Context appContext = context.getApplicationContext();

        // 构建配置
        config = new CrashSightConfig.Builder()
                .appKey(appKey)
                .reportUrl(reportUrl)
                .heartbeatUrl(DEFAULT_HEARTBEAT_URL)
                .appVersion(PackageInfoHelper.getVersionName(appContext))
                .appBuild(String.valueOf(PackageInfoHelper.getVersionCode(appContext)))
                .heartbeatInterval(heartbeatInterval)
                .debug(debug)
                .build();

        reporter = new CrashReporter(config, appContext);

        // 注册 UncaughtExceptionHandler（保存原始 handler 以便转交）
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Each crash is forwarded to the handler that was the default before this call. Calling
        // init again wraps whatever handler is current, including one installed by an earlier
        // init.
        Thread.setDefaultUncaughtExceptionHandler(
                new CrashUncaughtExceptionHandler(config, reporter, defaultHandler));

        // 启动 ANR 监控
        if (enableANR) {
            anrMonitor = new AnrMonitor(config, reporter);
            anrMonitor.start();
        }

        // 启动周期心跳上报
        if (heartbeatInterval > 0) {
            // A zero or negative interval skips the scheduler. The interval is in seconds, and
            // HeartbeatScheduler multiplies it by 1000.
            heartbeatScheduler = new HeartbeatScheduler(config, reporter);
            heartbeatScheduler.start();
        }

        if (debug) {
            Log.d(StringFog.decrypt(new byte[]{}, new byte[]{}),
                    StringFog.decrypt(new byte[]{}, new byte[]{}) + appKey + StringFog.decrypt(new byte[]{}, new byte[]{}) + SDK_VERSION);
        }
    }

    public static void enableNetworkMonitor() {
    }

    public static void setUserId(String userId) {
        if (config != null) {
            config.setUserId(userId);
        }
    }

    /**
     * Writes into the live map that both crash paths copy when they build an event.
     * ConcurrentHashMap throws NullPointerException for a null key or value.
     */
    public static void putCustomInfo(String key, Object value) {
        if (config != null) {
            config.getCustomInfo().put(key, value);
        }
    }

    /**
     * Manual reports are dropped silently before init.
     */
    public static void reportException(Throwable throwable) {
        if (config == null || reporter == null) {
            return;
        }

        // input: 手动捕获的异常
        CrashEvent event = new CrashEvent();
        event.setEventId(UUID.randomUUID().toString());
        event.setType(StringFog.decrypt(new byte[]{}, new byte[]{}));
        event.setPlatform(StringFog.decrypt(new byte[]{}, new byte[]{}));
        event.setAppVersion(config.getAppVersion());
        event.setAppBuild(config.getAppBuild());
        event.setOsVersion(StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.RELEASE + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.SDK_INT + StringFog.decrypt(new byte[]{}, new byte[]{}));
        event.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
        event.setDeviceBrand(Build.MANUFACTURER);

        // For example, a 70000-character trace keeps only its first 65535 characters.
        String stackTrace = Log.getStackTraceString(throwable);
        // 堆栈长度截断至 65535
        event.setStackTrace(stackTrace.length() > 65535 ? stackTrace.substring(0, 65535) : stackTrace);
        event.setExceptionType(throwable.getClass().getSimpleName());
        String msg = throwable.getMessage();
        // A null message becomes an empty string, and a 1500-character message keeps its first
        // 1024 characters.
        event.setExceptionMessage(msg != null ? (msg.length() > 1024 ? msg.substring(0, 1024) : msg) : "");
        event.setUserId(config.getUserId() != null ? config.getUserId() : "");
        if (!config.getCustomInfo().isEmpty()) {
            // The event gets a copy, so entries added after this call do not change the report. An
            // empty map leaves customInfo unset on the event.
            event.setCustomInfo(new HashMap<String, Object>(config.getCustomInfo()));
        }
        // 格式化时间为可读格式
        SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decrypt(new byte[]{}, new byte[]{}), Locale.US);
        // A new formatter is made on each call, because SimpleDateFormat is not safe to share
        // between threads and this method can run on any thread.
        sdf.setTimeZone(TimeZone.getTimeZone(StringFog.decrypt(new byte[]{}, new byte[]{})));
        event.setOccurredAt(sdf.format(new Date()));
        // The session id is fixed per config, so every event after one init carries the same
        // value.
        event.setSessionId(config.getSessionId());

        reporter.report(event);
    }

}
