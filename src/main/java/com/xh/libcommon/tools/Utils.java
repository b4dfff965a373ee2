/*
 * Static Android helpers shared across the app: cached device identifiers, a keyed byte cipher,
 * relative-time text, app name and manifest meta-data lookups, a public IP query over HTTP,
 * browser launch, toasts and form validators. Most of them reach the running Application through
 * AppGlobals. encode and decode both use KEY and a fixed charset, and decode only inverts encode
 * when both match. Each validator trims its input, checks it in a fixed order and returns a Pair
 * of a pass flag and a message taken by index from one of the error arrays.
 */
package com.xh.libcommon.tools;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Pair;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.ads.StringFog;
import com.xh.libcommon.global.AppGlobals;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /**
     * Key bytes are cycled by index modulo the key length, added to data bytes in encode and
     * subtracted in decode, so changing it makes earlier encoded text decode wrongly.
     */
    private static final String KEY = StringFog.decrypt(
            new byte[]{},
            new byte[]{});

    /**
     * These patterns are applied with String.matches, so each must match the whole trimmed input
     * rather than a part of it.
     */
    static final String IDREG_PATTERN = StringFog.decrypt(
            new byte[]{},
            new byte[]{});
    static final String PHONE_PATTERN = StringFog.decrypt(
            new byte[]{},
            new byte[]{});
    static final String PASSWORD_PATTERN = StringFog.decrypt(
            new byte[]{},
            new byte[]{});
    static final String NUMBER_PATTERN = StringFog.decrypt(
            new byte[]{},
            new byte[]{});
    static final String ACCOUNT_PATTERN = StringFog.decrypt(
            new byte[]{},
            new byte[]{});

    public static String KR_APP_KEY;
    public static String KR_APP_SECRETKEY;

    /**
     * Both bounds are inclusive: a length of 6 or 16 passes, while 5 or 17 is rejected.
     */
    static final int PASSWORD_MIN = 6;
    static final int PASSWORD_MAX = 16;

    static final int ACCOUNT_MIN = 6;
    static final int ACCOUNT_MAX = 16;

    /**
     * Bound to the main looper when the class loads, so anything posted through it runs on the UI
     * thread.
     */
    private static Handler sMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * decode takes each match of this pattern, in order, as one encoded number; every match must
     * parse as an Integer or decode returns its input unchanged.
     */
    private static final Pattern PATTERN = Pattern.compile(StringFog.decrypt(
            new byte[]{},
            new byte[]{}));

    /**
     * Validators read messages at fixed indexes (realname 0, 1 and 3; phone 1; password 3 and 10;
     * account 2 and 6), so entries must exist at those positions.
     */
    public static final String[] REALNAME_ERROR = {};

    static final String[] PHONECODE_ERROR = {};

    public static final String[] PASSWORD_ERROR = {};

    static final String[] ACCOUNT_ERROR = {};


    /**
     * Device identifiers are cached here after the first non-empty lookup and shared by all
     * callers in the process.
     */
    private static String imei;

    private static String androidId;

    private static String wifiMacAddress;

    /**
     * Reads a string from the application's manifest meta-data; returns null when there is no
     * Application, no meta-data bundle, no string under the key, or the lookup throws, which is
     * logged with the key.
     */
    private static String get_metaData(String key) {
        try {
            if (null == AppGlobals.getApplication()) {
                return null;
            }
            PackageManager pm = AppGlobals.getApplication().getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(AppGlobals.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && null != appInfo.metaData) {
                return appInfo.metaData.getString(key);
            }
        } catch (Exception e) {
            LogUtil.d(StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}) + key + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{}));
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取安卓的 IMEI 码。
     *
     * @return IMEI 码字符串。
     */
    public static String getImei() {
        // Only a non-empty value is kept, so an empty or null result from DeviceUtil is requested
        // again on the next call.
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtil.getImei();
        }
        return imei;
    }

    /**
     * Scans the network interfaces for the first one whose name equals a fixed name ignoring case,
     * formats each hardware-address byte with a fixed pattern and returns the joined text; a fixed
     * fallback string is returned when nothing is found or a SocketException occurs.
     */
    public static String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (all == null) {
                return StringFog.decrypt(
                        new byte[]{},
                        new byte[]{});
            }

            for (NetworkInterface nif : all) {
                if (nif == null) {
                    continue;
                }

                if (!TextUtils.isEmpty(nif.getName()) && StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}).equalsIgnoreCase(nif.getName())) {
                    byte[] macBytes = nif.getHardwareAddress();
                    // An interface with the matching name but no hardware address is skipped, so
                    // the search goes on to later interfaces instead of returning.
                    if (macBytes == null || macBytes.length <= 0) {
                        continue;
                    }

                    StringBuilder str = new StringBuilder();
                    for (byte b : macBytes) {
                        str.append(String.format(StringFog.decrypt(
                                new byte[]{},
                                new byte[]{}), b));
                    }
                    if (str.length() > 0) {
                        // The final character of the joined text is removed before it is returned.
                        str.deleteCharAt(str.length() - 1);
                    }
                    return str.toString();
                }
            }

        } catch (SocketException e) {
            e.printStackTrace();
        }
        return StringFog.decrypt(
                new byte[]{},
                new byte[]{});
    }

    /*
        获取ANDROID_ID
     */
    public static String getAndroidId() {
        // Same lazy caching as getImei: an empty result is not stored and is fetched again next
        // time.
        if (TextUtils.isEmpty(androidId)) {
            androidId = DeviceUtil.getAndroidId();
        }
        return androidId;
    }


    /*
        获取 appKey
     */
    public static String getKrAppKey() {
        return KR_APP_KEY;
    }

    /**
     * Writes a public static field, so the value is shared process-wide and later readers see
     * whatever was set last.
     */
    public static void setKrAppKey(String krAppKey) {
        KR_APP_KEY = krAppKey;
    }

    public static String getKrAppSecretkey() {
        return KR_APP_SECRETKEY;
    }

    public static void setKrAppSecretkey(String krAppSecretkey) {
        KR_APP_SECRETKEY = krAppSecretkey;
    }


    /**
     * Returns "" for null; if hashing throws, the failure is logged and the unhashed input is
     * returned as is.
     */
    public static String encodeHexMd5(String origin) {
        if (null == origin) {
            return "";
        }

        try {
            origin = MD5.md5Hex(origin);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(StringFog.decrypt(new byte[]{},
                    new byte[]{}));
        }
        return origin;
    }

    /*
    * 编码
    * @param source
    * @return
    */
    public static String encode(String source) {
        // Each byte of the source in a fixed charset is added to the key byte at the same index
        // modulo the key length, both read as unsigned 0..255, so each sum lies in 0..510 and is
        // written after a fixed prefix. For example, data byte 65 with a key byte of 48 writes
        // 113. A null source throws inside the try and null is returned.
        try {
            byte[] data = source.getBytes(StringFog.decrypt(new byte[]{},
                    new byte[]{}));

            byte[] key = KEY.getBytes();

            StringBuilder encodeData = new StringBuilder();
            for (int i = 0; i < data.length; i++) {
                int sum = (data[i] & 0xFF) + (key[i % key.length] & 0xFF);
                encodeData.append(StringFog.decrypt(
                        new byte[]{},
                        new byte[]{})).append(sum);
            }

            return encodeData.toString();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return source;
    }

    /**
     * Reverses encode: finds every PATTERN match in order, reads each as an integer and subtracts
     * the key byte at the same index; 113 minus a key byte of 48 gives 65 again. Null, empty or
     * match-free input is returned unchanged.
     */
    public static String decode(String source) {
        if (null == source || source.length() == 0) {
            return source;
        }

        Matcher m = PATTERN.matcher(source);

        List<Integer> datas = new ArrayList<>();

        while (m.find()) {

            try {
                String s = m.group();
                datas.add(Integer.valueOf(s));

            } catch (Exception e) {
                e.printStackTrace();
                return source;
            }

        }

        if (datas.size() > 0) {
            try {
                byte[] data = new byte[datas.size()];

                byte[] key = KEY.getBytes();
                for (int i = 0; i < data.length; i++) {
                    // The cast keeps the low 8 bits, restoring the original signed byte even for
                    // source bytes above 127.
                    data[i] = (byte) (datas.get(i) - (key[i % key.length] & 0xFF));
                }

                return new String(data, StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return source;
    }


    /**
     * Turns a past timestamp into display text by picking the coarsest unit with a non-zero count.
     * Year and month use fixed 365- and 30-day lengths, and those cases and the day case print
     * oldTime as a formatted date; hours and minutes print a count with a suffix. oldTime of 0 or
     * less returns the current time formatted.
     */
    public static String getDatePoor(long oldTime) {
        String result = StringFog.decrypt(
                new byte[]{},
                new byte[]{});
        try {
            SimpleDateFormat sm = new SimpleDateFormat(
                    StringFog.decrypt(new byte[]{}, new byte[]{}));
            result = sm.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (oldTime <= 0) {
            return result;
        }
        // The 1000L literal keeps the math in long; a 365-day span is 31,536,000,000 ms, beyond
        // the int range.
        long ny = 1000L * 60 * 60 * 24 * 365;
        long nmo = 1000L * 60 * 60 * 24 * 30;
        long diff = System.currentTimeMillis() - oldTime;
        long year = diff / ny;
        long month = diff / nmo;
        long day = diff / DateUtils.DAY_IN_MILLIS;
        // For oldTime 90 minutes ago, diff is 5,400,000 ms, so day is 0 and hour is 1, giving "1"
        // plus the hour suffix.
        long hour = diff / DateUtils.HOUR_IN_MILLIS;
        long min = diff / DateUtils.MINUTE_IN_MILLIS;
        long second = diff / DateUtils.SECOND_IN_MILLIS;
        if (year > 0) {
            try {
                SimpleDateFormat sy = new SimpleDateFormat(
                        StringFog.decrypt(new byte[]{}, new byte[]{}));
                result = sy.format(new Date(oldTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (month > 0) {
            try {
                SimpleDateFormat sm = new SimpleDateFormat(
                        StringFog.decrypt(new byte[]{}, new byte[]{}));
                result = sm.format(new Date(oldTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (day > 0) {
            try {
                SimpleDateFormat sd = new SimpleDateFormat(
                        StringFog.decrypt(new byte[]{}, new byte[]{}));
                result = sd.format(new Date(oldTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (hour > 0) {
            result = hour + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{});
        } else if (min > 0) {
            result = min + StringFog.decrypt(
                    new byte[]{},
                    new byte[]{});
        } else if (second > 0) {
            result = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{});
        } else {
            result = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{});
        }
        return result;
    }

    /*
      获取应用名称字符串
     */
    public static String getAppName() {
        // The label is cast to String, so a label that is another CharSequence type throws inside
        // the try, is logged, and null is returned.
        PackageManager packageManager = AppGlobals.getApplication().getPackageManager();
        String appName = null;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(AppGlobals.getApplication().getPackageName(), PackageManager.GET_META_DATA);
            packageManager.getApplicationLabel(applicationInfo).toString();
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + e.toString());
        }
        return appName;
    }

    /**
     * Blocking HTTP call that must run off the main thread; Android throws
     * NetworkOnMainThreadException there, which is not caught. On a 200 response the whole body is
     * read, the text from the first start marker to the first end marker is parsed as JSON, and
     * one field is returned via optString, which gives "" when absent.
     */
    public static String GetNetIp() {
        String line = "";
        URL infoUrl = null;
        InputStream inStream = null;
        HttpURLConnection httpConnection = null;
        try {
            infoUrl = new URL(StringFog.decrypt(new byte[]{}, new byte[]{}));
            httpConnection = (HttpURLConnection) infoUrl.openConnection();
            int responseCode = httpConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, StringFog.decrypt(
                        new byte[]{},
                        new byte[]{})));
                StringBuilder strber = new StringBuilder();
                // This loop leaves line null, so when no JSON can be cut out or parsing fails,
                // null is returned; a non-200 response or an IO error before this point returns
                // "".
                while ((line = reader.readLine()) != null)
                    strber.append(line + "\n");
                inStream.close();
                // 从反馈的结果中提取出IP地址
                int start = strber.indexOf(StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}));
                int end = strber.indexOf(StringFog.decrypt(
                        new byte[]{},
                        new byte[]{}));
                // end + 1 keeps the first character of the end marker in the substring; a missing
                // start, or an end before the start, gives no JSON.
                String json = start < 0 || end < start ? null : strber.substring(start, end + 1);
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        line = jsonObject.optString(StringFog.decrypt(
                                new byte[]{},
                                new byte[]{}));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return line;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 出错时也断开连接，连同未关闭的输入流一起释放
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return line;
    }

    /**
     * 以新任务启动指向给定地址的 Intent
     */
    public static boolean openBroswer(String src) {
        // Starts an activity from the Application context, which is why FLAG_ACTIVITY_NEW_TASK is
        // added; returns false if there is no Application, no matching activity, or any other
        // exception.
        try {
            Intent intent = new Intent();
            intent.setAction(StringFog.decrypt(new byte[]{}, new byte[]{}));
            intent.addCategory(StringFog.decrypt(new byte[]{}, new byte[]{}));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(src));
            AppGlobals.getApplication().startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns true, and shows des as a toast, when the field has leading or trailing whitespace;
     * for " ab" trimming gives "ab", so the check fails. A false result means the text is already
     * trimmed.
     */
    public static boolean checkEditTextTrim(TextView textView, String des) {
        String value = textView.getText().toString();
        if (!value.equals(value.trim())) {
            Utils.toastInfo(textView.getContext(), des, false);
            return true;
        }

        return false;
    }

    /**
     * 弹出消息
     *
     * @param context
     * @param info
     * @param isLong
     */
    public static void toastInfo(Context context, String info, boolean isLong) {
        // Toast.makeText needs a thread with a Looper, in practice the main thread.
        Toast.makeText(context, info, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    private static boolean isRunOnMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }


    /**
     * Passes when the trimmed text has 2 to 10 characters and at least one character satisfies
     * getChinese; the other characters are not checked.
     */
    public static Pair<Boolean, String> validRealname(String text) {

        boolean result = false;
        String des = null;

        if (text != null) {
            text = text.trim();
        }

        if (null == text
                || text.length() < 2
                || text.length() > 10
                || !getChinese(text)) {
            des = REALNAME_ERROR[0];
        } else {
            result = true;
        }

        return new Pair<>(result, des);
    }

    public static Pair<Boolean, String> validId(String id) {

        boolean result = false;
        String des = null;

        if (id != null) {
            id = id.trim();
        }

        // An empty id gets message 3, while a non-empty one that fails IDREG_PATTERN gets message
        // 1.
        if (null == id
                || id.length() == 0
        ) {
            des = REALNAME_ERROR[3];
        } else if (!id.matches(IDREG_PATTERN)) {
            des = REALNAME_ERROR[1];
        } else {
            result = true;
        }

        return new Pair<>(result, des);
    }

    public static Pair<Boolean, String> validPhone(String text) {

        boolean result = false;
        String des = null;

        if (text != null) {
            text = text.trim();
        }

        // Null, empty and badly formed numbers all produce the same message.
        if (null == text
                || text.length() == 0
                || !text.matches(PHONE_PATTERN)) {
            des = PHONECODE_ERROR[1];
        } else {
            result = true;
        }

        return new Pair<>(result, des);
    }

    /**
     * 判断字符串中是否有字符匹配给定模式
     *
     * @param str String
     * @return boolean
     */
    public static boolean getChinese(String str) {
        // Null or whitespace-only input is false. Each char is tested alone against the pattern,
        // so the pattern must match a one-character string, and the loop stops at the first match.
        boolean hasChinese = false;
        if (str == null || "".equals(str.trim())) {
            return false;
        }
        char[] chars = str.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            String s = String.valueOf(c);
            String pattern = StringFog.decrypt(
                    new byte[]{},
                    new byte[]{});
            if (Pattern.matches(pattern, s)) {
                hasChinese = true;
                break;
            }
        }
        return hasChinese;
    }

    public static Pair<Boolean, String> validPassWord_Reg(String text) {

        boolean result = false;
        String des = null;

        if (text != null) {
            text = text.trim();
        }

        // Checks run in order: empty gives message 3, and a length outside 6..16 gives message 10
        // before any pattern runs; a 5-character input is rejected on length alone.
        if (null == text
                || text.length() == 0) {
            des = PASSWORD_ERROR[3];
        } else if (text.length() < PASSWORD_MIN
                || text.length() > PASSWORD_MAX) {
            des = PASSWORD_ERROR[10];
        } else if (text.matches(NUMBER_PATTERN)
                || !text.matches(PASSWORD_PATTERN)) {
            des = PASSWORD_ERROR[10];
        } else {
            result = true;
        }


        return new Pair<>(result, des);
    }

    public static Pair<Boolean, String> validUserName_Reg(String text) {

        boolean result = false;
        String des = null;

        if (text != null) {
            text = text.trim();
        }

        // Same order as the password check, using the account bounds and messages 2 and 6.
        if (null == text
                || text.length() == 0) {
            des = ACCOUNT_ERROR[2];
        } else if (text.length() < ACCOUNT_MIN
                || text.length() > ACCOUNT_MAX) {
            des = ACCOUNT_ERROR[6];
        } else if (text.matches(NUMBER_PATTERN)
                || !text.matches(ACCOUNT_PATTERN)) {
            des = ACCOUNT_ERROR[6];
        } else {
            result = true;
        }


        return new Pair<>(result, des);
    }

    /*
       判断字符串能否解析为数字且匹配给定模式
      */
    public static boolean isNumeric(String str) {
        // Parses with BigDecimal first, so null or unparseable text returns false; the pattern is
        // then matched against BigDecimal's canonical string, not the input, so "0012" is tested
        // as "12" and "1E3" as "1E+3".
        Pattern pattern = Pattern.compile(StringFog.decrypt(
                new byte[]{},
                new byte[]{}));

        String bigStr;
        try {
            bigStr = new BigDecimal(str).toString();
        } catch (Exception e) {
            return false;//异常 说明包含非数字。
        }
        Matcher isNum = pattern.matcher(bigStr); // matcher是全匹配
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * Prefers the Application from AppGlobals and falls back to AppGlobals.getContext() when none
     * is set.
     */
    public static Context getContext() {
        //直接暴力的取得当前的Application
        Application app = AppGlobals.getApplication();
        if (app != null) {
            return app;
        }

        if (app == null) {
            return AppGlobals.getContext();
        }

        return app;
    }

}
