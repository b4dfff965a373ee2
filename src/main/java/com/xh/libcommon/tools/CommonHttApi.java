/*
 * Builds request signatures. encodeMd5Parameter sorts a parameter map by key, joins its non-empty
 * entries with separator strings, appends the sign key and passes the text to encryptionMd5.
 * encryptionMd5 returns the lowercase hex digest of that text. The public constants are strings
 * from StringFog.decrypt, fixed when the class loads.
 */
package com.xh.libcommon.tools;

import android.text.TextUtils;

import com.huawei.ads.StringFog;
import com.xh.libcommon.base.IStatistics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommonHttApi {
    public static CommonHttApi commonHttApi;

    private static IStatistics iStatistics;

    public static final String android_2 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SIGN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String GID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String P_MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String OS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String IDFA = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MOBILE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String CODE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String UINFO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String UNAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PASSWORD = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACCESS_TOKEN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TYPE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String REAL_NAME = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ID_NUMBER = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ROLE_INFO = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String ACTION = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TM = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Creates the instance lazily on first call; later calls return the same object.
     */
    public static CommonHttApi getInstance() {
        if (commonHttApi == null) {
            synchronized (CommonHttApi.class) {
                if (commonHttApi == null) {
                    commonHttApi = new CommonHttApi();
                }
            }
        }
        return commonHttApi;
    }

    private String erroMesg = StringFog.decrypt(new byte[]{}, new byte[]{});

    //md5加密
    public static String encodeMd5Parameter(HashMap<String, String> map, String signKey) {
        // A null map or null sign key returns "" without hashing anything.
        if (null == map || signKey == null) {
            return "";
        }
        Set<String> set = map.keySet();
        List<String> list = new ArrayList<>(set);

        // Sorting makes the signed text independent of HashMap iteration order. For {b=2, a=1,
        // c=""} and key k, the text is a, s1, 1, s2, b, s1, 2, s2, k, where s1 and s2 are the two
        // StringFog separators.
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < map.size(); i++) {
            String key = list.get(i);
            Object obj = map.get(list.get(i));
            // Null or empty values are skipped, so leaving a parameter out and sending it empty
            // produce the same sign.
            if (obj == null || TextUtils.isEmpty(String.valueOf(obj))) {
                continue;
            }
            sb.append(key)
                    .append(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .append(obj)
                    .append(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }


        // The sign key comes after the last entry's trailing separator; with no usable entries the
        // text is just the key.
        sb.append(signKey);
        String sign = CommonHttApi.encryptionMd5(sb.toString());

        LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}) + sign);

        return sign;
    }

    //MD5加密
    public static String encryptionMd5(String plainText) {
        String md5Code = "";
        try {
            MessageDigest md = MessageDigest.getInstance(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // getBytes() uses the platform default charset, so callers hashing non-ASCII text get
            // that charset's bytes.
            md.update(plainText.getBytes());
            byte b[] = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negative values are shifted into 0..255; for example
                // -1 becomes 255 and prints as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // A value below 16 has a single hex digit (10 prints as "a"), so the StringFog
                // padding string goes in front of it.
                if (i < 16)
                    buf.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
                buf.append(Integer.toHexString(i));
            }

            md5Code = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Code;
    }
}
