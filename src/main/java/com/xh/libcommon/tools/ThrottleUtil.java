/*
 * Says whether an action repeats within 500 ms of its last accepted call, keeping one timestamp
 * per action name in a static map shared by all callers.
 */
package com.xh.libcommon.tools;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 同一动作在短时间窗口内再次触发时判定为重复，按动作分别计时。
 */
public class ThrottleUtil {
    public static final long WINDOW_MILLIS = 500;
    private static final Map<String, Long> lastTimes = new HashMap<>();

    public static synchronized boolean shouldThrottle(String action) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastTimes.get(action);
        if (last != null && now - last < WINDOW_MILLIS) {
            return true;
        }
        // Only calls that are not throttled refresh the timestamp: calls at 0, 499 and 500 ms give
        // false, true, false, because the 499 call leaves 0 stored.
        lastTimes.put(action, now);
        return false;
    }
}
