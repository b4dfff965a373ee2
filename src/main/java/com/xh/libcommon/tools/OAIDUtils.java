/*
 * Reaches an advertising-id provider purely through reflection: each method resolves a class and
 * static method by names produced at runtime by StringFog.decrypt, makes it accessible, and
 * invokes it with either the AppGlobals application or one the caller passes. initOAID and
 * register set the provider up, getOAID reads a value back, and isValid screens a returned string.
 * No state is shared between calls except the fixed BLACK_LIST set.
 */
package com.xh.libcommon.tools;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.huawei.ads.StringFog;
import com.xh.libcommon.global.AppGlobals;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class OAIDUtils {

    /**
     * Holds lowercased ids that isValid rejects outright; lookups compare against the trimmed,
     * lowercased input.
     */
    private static final Set<String> BLACK_LIST = new HashSet<>(Arrays.asList(new String[]{}));

    /**
     * Any failure, including a missing class or method, is printed and swallowed, so callers get
     * no signal that setup did not happen.
     */
    public static void initOAID() {
        try {
            Class<?> clazz = Class.forName(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
            );
            Method method = clazz.getDeclaredMethod(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
                    , Application.class);
            method.setAccessible(true);
            method.invoke(null, AppGlobals.getApplication());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns silently for a null application. A missing provider class is logged as a warning,
     * while any other reflective failure, including an exception thrown inside the target method,
     * is logged as an error with its cause.
     */
    public static void register(Application application, boolean tryWidevine, Object callback) {
        if (application == null) {
            return;
        }
        try {
            Class<?> targetClass = Class.forName(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
            );
            // The callback's parameter type is only known at runtime, so callers pass it as
            // Object; invoke throws if the callback is not an instance of that class, which lands
            // in the error branch.
            Class<?> callbackClass = Class.forName(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
            );
            Method method = targetClass.getDeclaredMethod(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
                    , Application.class, boolean.class, callbackClass);
            method.setAccessible(true);
            method.invoke(null, application, tryWidevine, callback);
        } catch (ClassNotFoundException e) {
            Log.w(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
                    , StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
            );
        } catch (Throwable t) {
            Log.e(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
                    , StringFog.decrypt((new byte[]{}), (new byte[]{})), t);
        }
    }

    /**
     * Returns null when the lookup or call fails; a non-String result throws ClassCastException,
     * which is caught and also yields null.
     */
    public static String getOAID() {
        String oaid = null;
        try {
            Class<?> clazz = Class.forName(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
            );
            Method method = clazz.getDeclaredMethod(
                    StringFog.decrypt((new byte[]{}),
                            (new byte[]{}))
                    , Context.class);
            method.setAccessible(true);
            oaid = (String) method.invoke(null, AppGlobals.getApplication());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return oaid;
    }


    /**
     * Example: "  aaaaaaaa  " trims to eight characters, passes the length check, and is rejected
     * by allSameChar at the latest.
     */
    public static boolean isValid(String id) {
        if (id == null) {
            return false;
        }
        String oaid_trim = id.trim();
        if (oaid_trim.length() < 8) {
            return false;
        }
        String oaid_lower = oaid_trim.toLowerCase(Locale.US);

        if (BLACK_LIST.contains(oaid_lower)) {
            return false;
        }
        if (allSameChar(oaid_lower)) {
            return false;
        }
        // matches requires the whole string to fit the pattern, not just a substring.
        if (oaid_lower.matches(StringFog.decrypt((new byte[]{}),
                (new byte[]{})))) {
            return false;
        }
        if (oaid_lower.matches(StringFog.decrypt((new byte[]{}),
                (new byte[]{})))) {
            return false;
        }
        return true;
    }

    /**
     * charAt(0) throws on an empty string; isValid only calls this after ensuring at least 8
     * characters.
     */
    private static boolean allSameChar(String str) {
        char sample = str.charAt(0);
        for (int i = 1; i < str.length(); i++) {
            if (str.charAt(i) != sample) {
                return false;
            }
        }
        return true;
    }
}
