/*
 * Gathers device and app facts from Android system APIs: a derived device identifier, IMEI,
 * Android ID, orientation, package version, Build fields, network type and operator name.
 * getDeviceID relies on getDeviceUUID, getHashByString and bytesToHex, and caches its result in
 * private SharedPreferences. getImei, getAndroidId, getOrientation and the package-version methods
 * return "", 0 or ORIENTATION_UNDEFINED when no Application is available or the call fails.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.ads.StringFog;
import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.global.AppGlobals;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtil {
    /**
     * The SharedPreferences file name and the key under which getDeviceID caches its hashed id.
     */
    private final static String DEVICESYN = StringFog.decrypt(new byte[]{}, new byte[]{});
    private final static String PREFS_DEVICE_ID = StringFog.decrypt(new byte[]{}, new byte[]{});

    // Prefers the OAID, then a cached id, otherwise a hash of the device UUID that is cached
    public static String getDeviceID() {
        // Without an Application it returns a StringFog constant and caches nothing.
        if (AppGlobals.getApplication() == null) {
            return StringFog.decrypt(new byte[]{}, new byte[]{});
        }
        SharedPreferences prefs = AppGlobals.getApplication().getSharedPreferences(DEVICESYN, Context.MODE_PRIVATE);
        String oaid = XhImp.getInstance().getOAID();
        if (!TextUtils.isEmpty(oaid)) {
            // The OAID is used only if it has at least six characters and its first six differ
            // from a StringFog constant; otherwise the cached id is tried.
            if (oaid.length() >= 6 && !StringFog.decrypt(new byte[]{}, new byte[]{}).equals(oaid.substring(0, 6))) {
                return oaid;
            }
        }
        // The cached hash is returned before anything is recomputed, so the id stays the same
        // across calls once it has been stored.
        String savedDeviceId = prefs.getString(PREFS_DEVICE_ID, null);
        if (!TextUtils.isEmpty(savedDeviceId)) {
            return savedDeviceId;
        }
        StringBuilder sbDeviceId = new StringBuilder();
        String androidId = "";
        String id = getDeviceUUID().replace(StringFog.decrypt(new byte[]{}, new byte[]{}), "");

        if (!TextUtils.isEmpty(androidId)) {
            sbDeviceId.append(androidId);
        }

        if (!TextUtils.isEmpty(id)) {
            sbDeviceId.append(id);
        }

        // Empty input skips hashing and falls through to the StringFog fallback below.
        if (sbDeviceId.length() > 0) {
            try {
                byte[] hash = getHashByString(sbDeviceId.toString());
                String sha1 = bytesToHex(hash);
                if (sha1 != null && sha1.length() > 0) { // sha1不为空，则将它存入sharedPreference，以便后续使用
                    // commit writes synchronously, so the id is on disk before it is returned.
                    prefs.edit().putString(PREFS_DEVICE_ID, sha1).commit();
                    return sha1;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached when hashing failed or produced an empty hex string; this fallback is not
        // cached.
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * Any exception, including a null Application or a refused permission, gives ""; getDeviceId
     * itself may return null.
     */
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) AppGlobals.getApplication()
                    .getSystemService(StringFog.decrypt(new byte[]{}, new byte[]{}));
            if (tm == null) {
                return "";
            }
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads a Settings.Secure value whose key comes from StringFog; any exception gives "".
     */
    public static String getAndroidId() {
        try {
            if (AppGlobals.getApplication() == null) {
                return "";
            }
            String androidId = Settings.Secure.getString(AppGlobals.getApplication().getContentResolver(),
                    StringFog.decrypt(new byte[]{}, new byte[]{}));
            return androidId;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when getOrientation reports ORIENTATION_LANDSCAPE; portrait, undefined and failed
     * lookups give false.
     */
    public static boolean isLandscapeOrientation() {
        boolean isLandscapeOrientation = true;
        if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscapeOrientation = true;
        } else {
            getOrientation();
            isLandscapeOrientation = false;
        }
        return isLandscapeOrientation;
    }


    /**
     * 把密文转换成十六进制的字符串形式
     */
    private static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        String hex;
        for (int n = 0; n < data.length; n++) {
            hex = Integer.toHexString(data[n] & 0XFF);
            if (hex.length() == 1) {
                sb.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
            }

            sb.append(hex);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    //加密后的状态就不可逆了
    private static byte[] getHashByString(String data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringFog.decrypt(new byte[]{}, new byte[]{}));
            messageDigest.reset();
            messageDigest.update(data.getBytes(StringFog.decrypt(new byte[]{}, new byte[]{})));
            return messageDigest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * Deterministic: the same Build fields and serial always give the same UUID. Its halves are
     * the int hashCodes of the joined Build string (which starts with a StringFog prefix) and of
     * the serial, widened to long. A null Build.SERIAL counts as "".
     */
    private static String getDeviceUUID() {
        String serial = "";
        if (Build.SERIAL != null) {
            serial = Build.SERIAL;
        }
        String dev = StringFog.decrypt(new byte[]{}, new byte[]{}) +
                Build.BOARD + Build.BRAND +
                Build.DEVICE +
                Build.HARDWARE +
                Build.ID + Build.MODEL + Build.PRODUCT
                + serial;
        return new UUID(dev.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Returns a Configuration.ORIENTATION_* value; an exception is logged and reported as
     * ORIENTATION_UNDEFINED.
     */
    public static int getOrientation() {
        try {
            if (AppGlobals.getApplication() == null) {
                return Configuration.ORIENTATION_UNDEFINED;
            }
            Configuration configuration = AppGlobals.getApplication().getResources().getConfiguration(); //获取设置的配置信息
            return configuration.orientation; //获取屏幕方向
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Configuration.ORIENTATION_UNDEFINED;
    }

    /**
     * 获取应用程序版本号
     */
    public static int getPackageCode() {
        if (AppGlobals.getApplication() == null) {
            return 0;
        }
        PackageManager manager = AppGlobals.getApplication().getPackageManager();
        int code = 0;
        try {
            PackageInfo info = manager.getPackageInfo(AppGlobals.getApplication().getPackageName(), 0);
            // If the package lookup throws NameNotFoundException, code stays 0.
            code = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取应用程序版本名称
     */
    public static String getPackageName() {
        if (AppGlobals.getApplication() == null) {
            return "";
        }
        PackageManager manager = AppGlobals.getApplication().getPackageManager();
        String name = "";
        try {
            PackageInfo info = manager.getPackageInfo(AppGlobals.getApplication().getPackageName(), 0);
            // Returns whatever versionName the package info holds, which is null when the manifest
            // sets none.
            name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getPhoneModel() {
        String model = Build.MODEL;
        if (model != null) {
            // replaceAll treats the StringFog string as a regex, and every match is removed after
            // trimming; a null MODEL gives "".
            model = model.trim().replaceAll(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        } else {
            model = "";
        }
        return model;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Maps NetworkUtils' network type to StringFog labels; a type not listed in the switch leaves
     * "".
     */
    public static String getNetWorkTypeName() {
        String netType = "";
        NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
        switch (type) {
            case NETWORK_UNKNOWN:
                netType = StringFog.decrypt(new byte[]{}, new byte[]{});
                break;
            case NETWORK_NO:
                netType = StringFog.decrypt(new byte[]{}, new byte[]{});
                break;
            case NETWORK_WIFI:
                netType = StringFog.decrypt(new byte[]{}, new byte[]{});
                break;
            case NETWORK_4G:
                netType = StringFog.decrypt(new byte[]{}, new byte[]{});
                break;
            case NETWORK_3G:
                netType = StringFog.decrypt(new byte[]{}, new byte[]{});
                break;
            case NETWORK_2G:
                netType = StringFog.decrypt(new byte[]{}, new byte[]{});
                break;
        }
        return netType;
    }

    /**
     * Uses Utils.getContext rather than AppGlobals and has no exception handling, so failures
     * propagate. A missing service and an empty operator name each return a StringFog constant.
     */
    public static String getNetworkOperatorName() {
        TelephonyManager tm = (TelephonyManager) Utils.getContext()
                .getSystemService(StringFog.decrypt(new byte[]{}, new byte[]{}));
        if (tm != null) {
            String operatorName = tm.getNetworkOperatorName();
            if (!TextUtils.isEmpty(operatorName)) {
                return operatorName;
            } else {
                return StringFog.decrypt(new byte[]{}, new byte[]{});
            }

        } else {
            return StringFog.decrypt(new byte[]{}, new byte[]{});
        }
    }

}
