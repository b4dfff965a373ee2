/*
 * Sends a heartbeat through CrashReporter on the main thread at each configured interval in
 * seconds. One Runnable re-posts itself until stop clears the running flag and removes it.
 */
package com.xh.libcommon.crashsight.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.ads.StringFog;

public class HeartbeatScheduler {

    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    private final CrashSightConfig config;
    private final CrashReporter reporter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean running = false;

    public HeartbeatScheduler(CrashSightConfig config, CrashReporter reporter) {
        this.config = config;
        this.reporter = reporter;
    }

    public void start() {
        // Repeated start calls are ignored while running, so only one chain of posts exists.
        if (running) {
            return;
        }
        running = true;
        // The first heartbeat comes one interval after start, not at once; for example, 30 seconds
        // is posted as 30000 ms.
        handler.postDelayed(runnable, config.getHeartbeatInterval() * 1000L);
        if (config.isDebug()) {
            Log.d(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + config.getHeartbeatInterval() + StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(runnable);
    }

    // 用 Runnable 对象存储，支持 removeCallbacks 精确移除
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The check ends the chain if stop ran from another thread after this run was already
            // dequeued.
            if (running) {
                reporter.heartbeat();
                handler.postDelayed(this, config.getHeartbeatInterval() * 1000L);
            }
        }
    };
}
