/*
 * Writes SDK log lines under the XHSDK tag; String.valueOf turns a null message into the text null
 * instead of throwing.
 */
package com.xh.libcommon.tools;

import android.util.Log;

/**
 * 通过 android.util.Log 输出 SDK 日志。
 */
public class LogUtil {
    public static final String TAG = "XHSDK";
    /**
     * Breadcrumb lines go to a separate XHSDK-trail tag at warn level, so they can be filtered
     * apart from ordinary logs.
     */
    private static final String BREADCRUMB_TAG = TAG + "-trail";

    public static void openLog(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /** 记录一条调用轨迹（节流丢弃、空参数等）。 */
    public static void breadcrumb(String msg) {
        Log.w(BREADCRUMB_TAG, String.valueOf(msg));
        // Also hands the message to CrashInfoCollector, so it is kept with crash data as well as
        // in the system log.
        CrashInfoCollector.addBreadcrumb(String.valueOf(msg));
    }
}
