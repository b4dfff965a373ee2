/*
 * Turns payment-path signals into breadcrumbs under the signal category through
 * CrashInfoCollector. Each message is built by string concatenation, so a null argument shows up
 * as the text null.
 */
package com.xh.libcommon.safe;

import android.app.Application;
import android.content.Context;

import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.tools.CrashInfoCollector;

/**
 * 记录支付链路上的运行时信号（进入支付、下单前、支付结果），写入闪退前关键步骤。
 */
public final class RuntimeSignalHub {
    private static volatile boolean initialized;

    public static void initIfNeeded(Application application) {
        // A null application neither logs nor marks the hub initialized, so a later call with a
        // real one still runs.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        CrashInfoCollector.addBreadcrumb("signal", "init " + application.getPackageName());
    }

    public static void notifyPayEnter(Context context, String scene) {
        CrashInfoCollector.addBreadcrumb("signal", "pay enter " + scene);
    }

    public static void notifyBeforeOrder(Context context, String scene, OrderInfo orderInfo) {
        // orderInfo goes through OrderInfo.toString, so the whole order, extraParams included,
        // lands in the breadcrumb.
        CrashInfoCollector.addBreadcrumb("signal", "before order " + scene + " " + orderInfo);
    }

    public static void notifyPayResult(Context context, String scene, String orderNo, String result) {
        CrashInfoCollector.addBreadcrumb("signal", "pay result " + scene + " " + orderNo + " " + result);
    }
}
