/*
 * Reads the package name and version of the running app through the Context held in AppGlobals,
 * preferring the Application. With no context, getAppPackageName returns the empty string and
 * getAppInfo returns null. getAppInfo also returns null when the package lookup throws, so callers
 * must null-check it.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.xh.libcommon.global.AppGlobals;

/**
 * 当前应用的包名与版本信息。
 */
public class AppUtils {

    private static Context context() {
        return AppGlobals.getApplication() != null ? AppGlobals.getApplication() : AppGlobals.getContext();
    }

    public static String getAppPackageName() {
        Context context = context();
        return context == null ? "" : context.getPackageName();
    }

    public static AppInfo getAppInfo() {
        Context context = context();
        if (context == null) {
            return null;
        }
        try {
            // Flag 0 asks for basic package data only, which already includes the name,
            // versionName and versionCode.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(pi.packageName, pi.versionName, pi.versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    public static class AppInfo {
        public final String packageName;
        public final String versionName;
        public final int versionCode;

        /**
         * Package-private, so only this package can build an AppInfo; other code gets one from
         * getAppInfo.
         */
        AppInfo(String packageName, String versionName, int versionCode) {
            this.packageName = packageName;
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        @Override
        public String toString() {
            // Prints, for example, com.example 1.2(3); a null versionName prints as null.
            return packageName + " " + versionName + "(" + versionCode + ")";
        }
    }
}
