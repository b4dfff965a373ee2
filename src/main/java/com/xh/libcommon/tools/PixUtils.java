/*
 * Screen width and height in pixels, taken from Resources.getSystem(), which needs no Context.
 */
package com.xh.libcommon.tools;

import android.content.res.Resources;

/**
 * 屏幕尺寸（像素）。
 */
public class PixUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
