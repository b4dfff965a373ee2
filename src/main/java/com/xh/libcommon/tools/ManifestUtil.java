/*
 * Reads a channel name from the installed APK. It opens the APK as a zip, finds the first entry
 * whose name contains a fixed marker, and strips a pattern from that entry name. A found channel
 * is cached in the static field and returned on later calls. If no entry matches or the file
 * cannot be opened, the method returns "" and the cache stays empty, so the next call scans again.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.huawei.ads.StringFog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestUtil {

    public static String channel;

    public static String getUmengChannel(Context context) {
        return getChannel(context);
    }

    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        if (context == null) {
            return "";
        }
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";
        ZipFile zipfile = null;


        String key = StringFog.decrypt(new byte[]{}, new byte[]{});
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.contains(key)) {
                    // replaceAll treats its first argument as a regular expression, not as literal
                    // text.
                    channel = entryName.replaceAll(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
                    ret = channel;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return ret;
    }
}
