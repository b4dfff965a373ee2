/*
 * Shows a non-cancelable dialog on the given activity, and ends the process when the positive
 * button is pressed or through a task scheduled after delayMillis. run() picks the title and
 * message from the remote settings, then from the config, and finally from a fallback string. It
 * then builds the dialog and posts a countdown task at once and a timeout task later, both on the
 * main looper. The button listeners and both tasks share the one-element userInteracted flag, the
 * dialog and the handler.
 */
package com.lanvalio.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 重启提示对话框。
 * 负责展示提示、用户交互及结束进程逻辑。
 */
public final class RestartPrompt implements Runnable {
    public final Activity activity;
    public final RemoteSettings customTexts;
    public final RsConfig config;
    public final Context context;
    public final long delayMillis;

    public RestartPrompt(Activity activity, RemoteSettings customTexts, RsConfig config,
                  Context context, long delayMillis) {
        this.activity = activity;
        this.customTexts = customTexts;
        this.config = config;
        this.context = context;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // No dialog can be shown on a finishing activity, so the process is killed at once without
        // a prompt.
        if (activity.isFinishing()) {
            RsEngine.killProcess();
            return;
        }

        // 选取标题：远程文本优先，其次配置，最后默认文本
        String title;
        // A null or empty checkSum falls through, so a remote "" with a config title "Update"
        // yields "Update".
        if (customTexts != null && customTexts.checkSum != null && !customTexts.checkSum.isEmpty()) {
            title = customTexts.checkSum;
        } else if (config.restartTitle != null && !config.restartTitle.isEmpty()) {
            title = config.restartTitle;
        } else {
            title = StringDecryptor.fog.decrypt(new byte[]{}, new byte[]{});
        }

        // 选取内容：远程文本优先，其次配置，最后默认文本
        String content;
        if (customTexts != null && customTexts.extraInfo != null && !customTexts.extraInfo.isEmpty()) {
            content = customTexts.extraInfo;
        } else if (config.restartMessage != null && !config.restartMessage.isEmpty()) {
            content = config.restartMessage;
        } else {
            content = StringDecryptor.fog.decrypt(new byte[]{}, new byte[]{});
        }

        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(StringDecryptor.fog.decrypt(new byte[]{}, new byte[]{}),
                        null)
                .setNegativeButton(StringDecryptor.fog.decrypt(new byte[]{}, new byte[]{}),
                        null)
                .create();
        dialog.show();

        final Handler handler = new Handler(Looper.getMainLooper());
        // A one-element array lets the lambdas and both tasks read and set the same flag, since
        // captured locals must be effectively final.
        final boolean[] userInteracted = {false};

        // 延时执行的任务与立即执行的任务
        final Runnable tryKill = new RestartTimeoutTask(this, userInteracted, dialog);
        final Runnable countdownRunnable = new RestartCountdownTask(this, userInteracted, content, dialog, handler);

        // getButton returns the buttons only after show(), which is why the listeners are attached
        // after the dialog is shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            userInteracted[0] = true;
            // Both pending tasks are removed before dismissing, so neither runs after the user has
            // chosen.
            handler.removeCallbacks(tryKill);
            handler.removeCallbacks(countdownRunnable);
            try {
                dialog.dismiss();
            } catch (Exception ignored) {}
            RsEngine.killProcess();
        });
        // The negative button cancels the same tasks and closes the dialog, but leaves the process
        // running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
            userInteracted[0] = true;
            handler.removeCallbacks(tryKill);
            handler.removeCallbacks(countdownRunnable);
            try {
                dialog.dismiss();
            } catch (Exception ignored) {}
        });

        handler.post(countdownRunnable);
        // The countdown starts now, and the timeout runs after delayMillis unless a button press
        // has removed it first.
        handler.postDelayed(tryKill, delayMillis);
    }
}
