/*
 * Loads the channel appId and appKey from the host app's manifest meta-data into two public fields
 * that start as empty strings. loadConfig must run before the fields are read. It leaves them
 * empty when AppGlobals holds no context, when either key is absent, or when the lookup throws,
 * which is only logged.
 */
package com.xh.lib.mi.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.LogUtil;

/**
 * 小米渠道参数：从宿主 AndroidManifest 的 meta-data 读取 appId / appKey。
 */
public class XiaoMiConfig {
    public static final String META_APP_ID = "XIAOMI_APP_ID";
    public static final String META_APP_KEY = "XIAOMI_APP_KEY";
    public String appId = "";
    public String appKey = "";

    public void loadConfig() {
        Context context = AppGlobals.getApplication() != null ? AppGlobals.getApplication() : AppGlobals.getContext();
        if (context == null) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Both keys must be present or neither is taken; String.valueOf keeps a numeric
            // meta-data value, such as the integer 123, as the text 123.
            if (meta != null && meta.get(META_APP_ID) != null && meta.get(META_APP_KEY) != null) {
                appId = String.valueOf(meta.get(META_APP_ID));
                appKey = String.valueOf(meta.get(META_APP_KEY));
            }
        } catch (Exception e) {
            LogUtil.e("XiaoMiConfig " + e);
        }
    }
}
