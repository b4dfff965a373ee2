/*
 * 设备标识库的替身（stand-in），供 PluginUtils 使用；不是该库本身。
 */
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 以设备 ANDROID_ID 的 MD5（32 位小写十六进制）作为标识；取不到 ANDROID_ID 时回 null 与异常。
 * 回调在主线程。
 */
public final class DeviceIdentifier {

    private DeviceIdentifier() {
    }

    /**
     * @param tryWidevine 替身不读 Widevine ID，忽略此参数
     */
    public static void register(Application application, boolean tryWidevine, final IRegisterCallback callback) {
        String oaid = null;
        Exception error = null;
        try {
            String androidId = application == null ? null
                    : Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                error = new IllegalStateException("ANDROID_ID unavailable");
            } else {
                // The library reads the OAID from the device maker's identifier service; this stub
                // hashes ANDROID_ID instead, so the result changes only with that setting.
                oaid = md5Hex(androidId);
            }
        } catch (Exception e) {
            error = e;
        }
        final String result = oaid;
        final Exception failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(result, failure);
            }
        });
    }

    private static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
