/*
 * Reads the app's own version name and version code from PackageManager, returning "" or 0 if the
 * lookup throws.
 */
package com.xh.libcommon.crashsight.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public final class PackageInfoHelper {

    private PackageInfoHelper() {}

    public static String getVersionName(Context context) {
        try {
            // A null versionName is also returned as an empty string.
            return getPackageInfo(context).versionName != null
                    ? getPackageInfo(context).versionName : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static long getVersionCode(Context context) {
        try {
            PackageInfo info = getPackageInfo(context);
            // From API 28 the long version code is read; earlier releases widen the int
            // versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return info.getLongVersionCode();
            }
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }
}
