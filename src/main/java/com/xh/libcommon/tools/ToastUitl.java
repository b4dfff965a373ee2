package com.xh.libcommon.tools;

import android.widget.Toast;

import com.xh.libcommon.global.AppGlobals;

/**
 * 描述：Toast弹框封装
 */
public class ToastUitl {

    public static Toast toast, toast2;

    /**
     * Universal Toast Initializer, please keep the parameters the same as Toast.makeText
     *
     * @param text     Text to display.
     * @param duration How long to display the message.  Either
     *                 {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     * @return the shared Toast, or null when no application is available
     */
    public static Toast initToast(CharSequence text, int duration) {
        if (AppGlobals.getApplication() == null) {
            return null;
        }
        if (toast == null) {
            toast = Toast.makeText(AppGlobals.getApplication(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    /**
     * 显示短时间的提示文本
     *
     * @param text The text to display.
     */
    public static void showShort(CharSequence text) {
        Toast toast = initToast(text, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 显示短时间的提示文本
     *
     * @param resId The resource ID of the string resource to display.
     */
    public static void showShort(int resId) {
        if (AppGlobals.getApplication() == null) {
            return;
        }
        CharSequence text = AppGlobals.getApplication().getResources().getText(resId);
        Toast toast = initToast(text, Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 显示长时间的提示文本
     *
     * @param text The text to display.
     */
    public static void showLong(CharSequence text) {
        Toast toast = initToast(text, Toast.LENGTH_LONG);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * 显示长时间的提示文本
     *
     * @param resId The resource ID of the string resource to display.
     */
    public static void showLong(int resId) {
        if (AppGlobals.getApplication() == null) {
            return;
        }
        CharSequence text = AppGlobals.getApplication().getResources().getText(resId);
        Toast toast = initToast(text, Toast.LENGTH_LONG);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Show the custom time prompt text
     *
     * @param text     The text to display.
     * @param duration How long to display the message.  Either
     *                 {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(CharSequence text, int duration) {
        Toast toast = initToast(text, duration);
        if (toast != null) {
            toast.show();
        }
    }

    /**
     * Show the custom time prompt text
     *
     * @param resId    The resource ID of the string resource to display.
     * @param duration How long to display the message.  Either
     *                 {@link Toast#LENGTH_SHORT} or {@link Toast#LENGTH_LONG}
     */
    public static void show(int resId, int duration) {
        if (AppGlobals.getApplication() == null) {
            return;
        }
        CharSequence text = AppGlobals.getApplication().getResources().getText(resId);
        Toast toast = initToast(text, duration);
        if (toast != null) {
            toast.show();
        }
    }
}
