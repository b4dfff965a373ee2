/*
 * Builds the common request parameters and the request signature. packHttpParams fills a map with
 * ids, time, OS value and device id, then calls encodeMd5Parameter. That method joins the entries
 * in sorted key order, appends the app key and hands the text to encryptionMd5, which returns the
 * digest as a lowercase hex string.
 */
package com.xh.channel.tools;

import android.text.TextUtils;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.DeviceUtil;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.SpUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class HttpsParam {
    public static final String android_2 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String SIGN = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String PID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String GID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String P_MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String OS = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String IDFA = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String MOBILE = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static final String TM = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * 设置http请求共同参数
     * 
     * @param params
     *            请求参数
     * @return 带上共同参数的http请求参数
     */
    public static HashMap<String, String> packHttpParams(HashMap<String, String> params) {
        // A null argument gets a fresh map; otherwise the caller's map itself is filled and
        // returned.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Ids saved in SpUtils take priority, and an empty stored value falls back to the
        // configured id.
        String spPMid = (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        String spMid = (String) SpUtils.getValue(StringFog.decrypt(new byte[]{}, new byte[]{}), "");
        params.put(PID, ChannelConfig.getInstance().getXhPid());
        params.put(GID, ChannelConfig.getInstance().getXhGid());
        params.put(P_MID, TextUtils.isEmpty(spPMid) ? ChannelConfig.getInstance().getXhPMid() : spPMid);
        params.put(MID, TextUtils.isEmpty(spMid) ? ChannelConfig.getInstance().getXhMid() : spMid);
        // Time here is in tenths of a second, e.g. 1700000000123 ms gives "17000000001", unlike
        // the whole seconds that HttpApi sends.
        params.put(TM, ""+System.currentTimeMillis()/100L);
        params.put(OS, android_2);
        params.put(IDFA, DeviceUtil.getDeviceID());
        // Any SIGN entry already in the map is included in the digest before it is replaced by the
        // new signature.
        params.put(SIGN, HttpsParam.encodeMd5Parameter(params, ChannelConfig.getInstance().getXhGameKey()));
        return params;
    }

    public static String encodeMd5Parameter(HashMap<String, String> map, String appKey) {
        if (map == null || appKey == null) {
            return "";
        }
        Set<String> set = map.keySet();
        List<String> list = new ArrayList<String>(set);
        // Keys are sorted in String natural order, which is case-sensitive, e.g. {b=2, a=1} is
        // joined as a, separator, 1, separator, b, separator, 2, separator, followed by the app
        // key.
        Collections.sort(list);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < map.size(); i++) {
            String key = list.get(i);
            Object val = map.get(list.get(i));
            // Entries with null values are left out entirely, key included; an empty map signs
            // only the app key.
            if (val != null) {
                builder.append(key).append(StringFog.decrypt(new byte[]{}, new byte[]{})).append(val).append(StringFog.decrypt(new byte[]{}, new byte[]{}));
            }
        }
        builder.append(appKey);
        String sign = encryptionMd5(builder.toString());
        // the signed text ends with the app key, so only the signature is logged
        LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{})+ sign);
        return sign;
    }

    public static String encryptionMd5(String plainText) {
        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance(StringFog.decrypt(new byte[]{}, new byte[]{}));
            // getBytes uses the platform default charset, so non-ASCII values are hashed as that
            // charset's bytes.
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so -1 becomes 255 and prints as "ff". Values under 16 get
                // the decoded prefix before their single hex digit, e.g. 10 prints as the prefix
                // followed by "a".
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append(StringFog.decrypt(new byte[]{}, new byte[]{}));
                buf.append(Integer.toHexString(i));
            }

            re_md5 = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return re_md5;
    }
}
