/*
 * Calls RsEngine.startUpdate every 30 seconds on RsEngine.MAIN_HANDLER, and stops rescheduling
 * itself once the app context or config is null.
 */
package com.lanvalio.rs;

import android.content.Context;

/**
 * 循环更新任务。
 * 每 30 秒调用一次 RsEngine.startUpdate。
 */
public final class UpdateTask implements Runnable {
    @Override
    public void run() {
        Context context = RsEngine.sAppContext;
        RsConfig config = RsEngine.sConfig;
        if (context != null && config != null) {
            RsEngine.startUpdate(context, config, false);
            RsEngine.MAIN_HANDLER.postDelayed(this, 30000L);
        }
    }
}
