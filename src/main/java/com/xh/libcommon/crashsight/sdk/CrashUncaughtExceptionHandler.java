/*
 * Turns an uncaught throwable into a CrashEvent and hands it to CrashReporter. It then passes the
 * same thread and throwable to the handler that was the default before installation. Event fields
 * come from the shared config and the device build data, filled the same way as in
 * CrashSight.reportException.
 */
package com.xh.libcommon.crashsight.sdk;

import android.os.Build;
import android.util.Log;

import com.huawei.ads.StringFog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class CrashUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    private final CrashSightConfig config;
    private final CrashReporter reporter;
    /**
     * This may be null when no handler was installed before. In that case nothing runs after
     * reporting.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CrashUncaughtExceptionHandler(CrashSightConfig config,
                                          CrashReporter reporter,
                                          Thread.UncaughtExceptionHandler defaultHandler) {
        this.config = config;
        this.reporter = reporter;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Every step sits inside try, so a failure while building or reporting the event cannot
        // stop the previous handler from running in finally.
        try {
            // 获取完整堆栈
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // printStackTrace also prints causes and suppressed exceptions. For example, a
            // 70000-character result is cut to its first 65535 characters.
            throwable.printStackTrace(pw);
            String stackTrace = sw.toString();
            // 堆栈长度截断至 65535
            if (stackTrace.length() > 65535) {
                stackTrace = stackTrace.substring(0, 65535);
            }

            // input: 未捕获的异常
            CrashEvent event = new CrashEvent();
            event.setEventId(UUID.randomUUID().toString());
            event.setType(StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setPlatform(StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setAppVersion(config.getAppVersion());
            event.setAppBuild(config.getAppBuild());
            event.setOsVersion(StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.RELEASE + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.SDK_INT + StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
            event.setDeviceBrand(Build.MANUFACTURER);
            event.setStackTrace(stackTrace);
            event.setExceptionType(throwable.getClass().getSimpleName());
            String msg = throwable.getMessage();
            // A null message becomes an empty string, and a message longer than 1024 characters is
            // cut to 1024.
            event.setExceptionMessage(msg != null ? (msg.length() > 1024 ? msg.substring(0, 1024) : msg) : "");
            event.setUserId(config.getUserId() != null ? config.getUserId() : "");
            if (!config.getCustomInfo().isEmpty()) {
                // A copy is stored, so the event keeps the custom info as it was at crash time.
                event.setCustomInfo(new HashMap<String, Object>(config.getCustomInfo()));
            }
            // 格式化时间为可读格式
            SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decrypt(new byte[]{}, new byte[]{}), Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone(StringFog.decrypt(new byte[]{}, new byte[]{})));
            event.setOccurredAt(sdf.format(new Date()));
            event.setSessionId(config.getSessionId());

            // The report runs on the crashing thread before the previous handler is called,
            // because that handler may end the process.
            reporter.report(event);

            if (config.isDebug()) {
                Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), throwable);
            }
        } catch (Exception e) {
            // Only Exception is caught here. An Error thrown while reporting still reaches
            // finally, then propagates after the previous handler returns.
            if (config.isDebug()) {
                Log.e(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            }
        } finally {
            // 交还给原有的异常处理器
            if (defaultHandler != null) {
                // This runs whether reporting succeeded or failed.
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
