/*
 * Detects a stalled main thread by polling it from a background daemon thread. start launches a
 * loop that sleeps for the check interval and then calls checkAnr; stop clears the running flag
 * and interrupts that sleep. checkAnr finds the main thread by name, looks for a known blocking
 * frame in its stack, and tracks how long that state lasts in blockedSince. Once the threshold is
 * reached it builds a single CrashEvent from the config and hands it to CrashReporter.report,
 * which sends it from its own thread. blockedSince and anrReported are read and written only by
 * the monitor thread.
 */
package com.xh.libcommon.crashsight.sdk;

import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.ads.StringFog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * ANR 检测器。
 *
 * <p>定期监控主线程是否阻塞，
 * 通过检查主线程堆栈判断是否发生 ANR。</p>
 *
 * <p><b>原理：</b>启动后台线程定期检查主线程堆栈，
 * 如果主线程停留在已知的阻塞等待方法上且不处于 RUNNABLE 状态，
 * 并且持续达到 {@link #ANR_THRESHOLD_MS}，判定为 ANR；同一次阻塞只上报一次。</p>
 *
 * <p><b>注意：</b>ANR 检测为轮询方式，存在一定延迟，
 * 检测阈值受 {@link #CHECK_INTERVAL_MS} 影响。</p>
 */
public class AnrMonitor {

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    /** ANR 检测间隔（毫秒） */
    private static final long CHECK_INTERVAL_MS = 5000;

    /** ANR 触发阈值（毫秒） */
    private static final long ANR_THRESHOLD_MS = 5000;

    /**
     * Volatile so that a stop() call from another thread is seen by the loop's while test.
     */
    private volatile boolean running = false;
    /**
     * Replaced on each start that runs while the flag is clear; stop interrupts only the most
     * recently created thread.
     */
    private Thread monitorThread;

    /** 本次阻塞首次被采样到的时间（uptime 毫秒），0 表示未阻塞 */
    private long blockedSince = 0;
    /** 本次阻塞是否已上报 */
    private boolean anrReported = false;

    private final CrashSightConfig config;
    private final CrashReporter reporter;

    /** 已知的阻塞等待方法名 */
    private static final Set<String> BLOCK_METHODS;
    static {
        // Built once at class load and wrapped unmodifiable, so the shared static set cannot
        // change after loading.
        Set<String> set = new HashSet<>();
        set.add(StringFog.decrypt(new byte[]{}, new byte[]{}));
        set.add(StringFog.decrypt(new byte[]{}, new byte[]{}));
        set.add(StringFog.decrypt(new byte[]{}, new byte[]{}));
        set.add(StringFog.decrypt(new byte[]{}, new byte[]{}));
        set.add(StringFog.decrypt(new byte[]{}, new byte[]{}));
        set.add(StringFog.decrypt(new byte[]{}, new byte[]{}));
        BLOCK_METHODS = Collections.unmodifiableSet(set);
    }

    public AnrMonitor(CrashSightConfig config, CrashReporter reporter) {
        this.config = config;
        this.reporter = reporter;
    }

    /**
     * 启动 ANR 检测。
     */
    public void start() {
        // A second start while already running is ignored, so only one monitor thread polls at a
        // time.
        if (running) return;
        running = true;

        // Sleeping before each check means the first check runs one full interval after start. An
        // interrupt during the sleep ends the loop even if running is still true.
        monitorThread = new Thread(() -> {
            while (running) {
                try {
                    Thread.sleep(CHECK_INTERVAL_MS);
                    checkAnr();
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Daemon, so the polling thread does not keep the process alive.
        monitorThread.setDaemon(true);
        monitorThread.start();
    }

    /**
     * 停止 ANR 检测。
     */
    public void stop() {
        // The flag covers an interrupt that lands while checkAnr is running: the loop then exits
        // at its next while test instead of waiting in sleep.
        running = false;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
    }

    /**
     * 检查主线程状态。
     */
    private void checkAnr() {
        // Returns null when no live thread has the expected name; that sample is then skipped and
        // the blocked state is left unchanged.
        Thread mainThread = getMainThread();
        if (mainThread == null) return;

        // One snapshot is used both for the block test and for the report, so the reported stack
        // is exactly the one that was judged.
        StackTraceElement[] stackTrace = mainThread.getStackTrace();

        // 检查主线程是否阻塞在等待方法上
        boolean isBlocked = false;
        // The first matching frame is enough: either a method in the set or a class name
        // containing the fixed text.
        for (StackTraceElement element : stackTrace) {
            if (BLOCK_METHODS.contains(element.getMethodName()) ||
                    element.getClassName().contains(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                isBlocked = true;
                break;
            }
        }

        // Any sample that is not blocked, or where the thread is RUNNABLE, resets both fields. A
        // later block therefore counts from scratch and can be reported again.
        if (!isBlocked || mainThread.getState() == Thread.State.RUNNABLE) {
            blockedSince = 0;
            anrReported = false;
            return;
        }
        // uptimeMillis is milliseconds since boot and is never zero here, so 0 can serve as the
        // "not blocked" marker.
        long now = SystemClock.uptimeMillis();
        // blockedSince records the first blocked sample, not the real start of the block.
        if (blockedSince == 0) {
            blockedSince = now;
        }
        // Example with both constants at 5000: the first blocked sample at 10000 sets blockedSince
        // to 10000 with a difference of 0. The next sample, around 15000, gives 5000 ≥ 5000 and
        // reports. A block is thus reported at its second consecutive blocked sample, roughly 5–10
        // s after it began. The flag is set first so later samples of the same block skip this
        // branch.
        if (!anrReported && now - blockedSince >= ANR_THRESHOLD_MS) {
            // 主线程阻塞达到阈值，判定为 ANR
            anrReported = true;
            StringBuilder sb = new StringBuilder(StringFog.decrypt(new byte[]{}, new byte[]{}));
            for (StackTraceElement el : stackTrace) {
                sb.append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(el.toString()).append("\n");
            }
            String stackTraceStr = sb.toString();
            // Caps the stack text at 65535 chars; substring counts UTF-16 units, not bytes.
            if (stackTraceStr.length() > 65535) {
                stackTraceStr = stackTraceStr.substring(0, 65535);
            }

            // 构建 ANR 事件
            CrashEvent event = new CrashEvent();
            event.setEventId(UUID.randomUUID().toString());
            event.setType(StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setPlatform(StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setAppVersion(config.getAppVersion());
            event.setAppBuild(config.getAppBuild());
            event.setOsVersion(StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.RELEASE + StringFog.decrypt(new byte[]{}, new byte[]{}) + Build.VERSION.SDK_INT + StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
            event.setDeviceBrand(Build.MANUFACTURER);
            event.setStackTrace(stackTraceStr);
            event.setExceptionType(StringFog.decrypt(new byte[]{}, new byte[]{}));
            event.setExceptionMessage(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // A null user id is sent as an empty string.
            event.setUserId(config.getUserId() != null ? config.getUserId() : "");

            // Custom info (global)
            if (!config.getCustomInfo().isEmpty()) {
                // A shallow copy of the map, so later changes to the config's map do not alter the
                // event waiting in the reporter's queue.
                event.setCustomInfo(new HashMap<>(config.getCustomInfo()));
            }

            // A fresh formatter per report avoids sharing a SimpleDateFormat, which is not
            // thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(StringFog.decrypt(new byte[]{}, new byte[]{}), Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone(StringFog.decrypt(new byte[]{}, new byte[]{})));
            event.setOccurredAt(sdf.format(new Date()));
            event.setSessionId(config.getSessionId());

            // 上报
            reporter.report(event);

            if (config.isDebug()) {
                Log.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        }
    }

    /**
     * 获取主线程引用。
     */
    private Thread getMainThread() {
        // getAllStackTraces captures every live thread's stack only to match one name; the first
        // thread with that name wins.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (StringFog.decrypt(new byte[]{}, new byte[]{}).equals(t.getName())) {
                return t;
            }
        }
        return null;
    }
}
