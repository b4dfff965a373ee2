/*
 * Updates the dialog message once per second with the whole seconds left before prompt.delayMillis
 * runs out. It re-posts itself on the given Handler until element 0 of the shared flag is set or
 * the time is used up.
 */
package com.lanvalio.rs;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.SystemClock;

/**
 * 倒计时任务：每秒把剩余秒数写入对话框内容，直到用户作答或时间用完。
 */
public final class RestartCountdownTask implements Runnable {
    private final RestartPrompt prompt;
    /**
     * Shared by reference with the caller; setting element 0 to true stops the task on its next
     * run.
     */
    private final boolean[] userInteracted;
    private final String content;
    private final AlertDialog dialog;
    private final Handler handler;
    /**
     * Taken when the task is constructed, not when it first runs, so any wait before the first
     * post counts against the countdown.
     */
    private final long startTime = SystemClock.uptimeMillis();

    public RestartCountdownTask(RestartPrompt prompt, boolean[] userInteracted, String content,
                                AlertDialog dialog, Handler handler) {
        this.prompt = prompt;
        this.userInteracted = userInteracted;
        this.content = content;
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (userInteracted[0]) {
            return;
        }
        long left = prompt.delayMillis - (SystemClock.uptimeMillis() - startTime);
        if (left <= 0) {
            return;
        }
        // Rounds up to whole seconds: 1500 ms left shows 2, 1000 shows 1 and 1 shows 1; 0 is never
        // shown because left <= 0 returned above.
        long seconds = (left + 999) / 1000;
        dialog.setMessage(content + " (" + seconds + ")");
        // The remaining time is recomputed from startTime on every run, so late handler ticks do
        // not add up in the shown number.
        handler.postDelayed(this, 1000L);
    }
}
