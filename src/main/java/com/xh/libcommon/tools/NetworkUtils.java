/*
 * Classifies the active connection into a NetworkType with the deprecated NetworkInfo API. No
 * context, or any exception, gives NETWORK_UNKNOWN. No active or available network gives
 * NETWORK_NO, Wi-Fi gives NETWORK_WIFI, and other non-mobile types give NETWORK_UNKNOWN. Mobile
 * links are mapped by their subtype.
 */
package com.xh.libcommon.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.xh.libcommon.global.AppGlobals;

/**
 * 当前网络类型。
 */
public class NetworkUtils {
    public enum NetworkType {
        NETWORK_WIFI, NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO
    }

    /**
     * Silences the deprecation warnings from NetworkInfo and its type constants.
     */
    @SuppressWarnings("deprecation")
    public static NetworkType getNetworkType() {
        Context context = AppGlobals.getApplication() != null ? AppGlobals.getApplication() : AppGlobals.getContext();
        if (context == null) {
            return NetworkType.NETWORK_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // Null covers both a missing ConnectivityManager and the case of no active network.
            if (info == null || !info.isAvailable()) {
                return NetworkType.NETWORK_NO;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.NETWORK_WIFI;
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.NETWORK_UNKNOWN;
            }
            // Only the listed subtypes are mapped; others, such as EVDO_A, HSUPA or NR, fall
            // through to NETWORK_UNKNOWN.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkType.NETWORK_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.NETWORK_4G;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return NetworkType.NETWORK_3G;
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            // Also catches the SecurityException thrown when the app lacks the network-state
            // permission, which then reads as unknown instead of crashing.
            return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
