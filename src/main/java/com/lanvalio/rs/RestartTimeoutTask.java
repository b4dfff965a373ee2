/*
 * Runs once when the prompt times out: if element 0 of the shared flag is still false, it closes
 * the dialog and kills the current process through RsEngine.killProcess.
 */
package com.lanvalio.rs;

import android.app.AlertDialog;

/**
 * 提示超时任务：用户未作答时关闭对话框并结束进程。
 */
public final class RestartTimeoutTask implements Runnable {
    private final boolean[] userInteracted;
    private final AlertDialog dialog;

    public RestartTimeoutTask(RestartPrompt prompt, boolean[] userInteracted, AlertDialog dialog) {
        this.userInteracted = userInteracted;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (userInteracted[0]) {
            return;
        }
        // A failing dismiss is swallowed so the process is killed even when the dialog can no
        // longer be closed.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {}
        RsEngine.killProcess();
    }
}
