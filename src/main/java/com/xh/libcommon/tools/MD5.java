/*
 * Hashes the UTF-8 bytes of a string and returns 32 lowercase hex characters; a null text throws.
 */
package com.xh.libcommon.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 摘要，输出小写十六进制。
 */
public class MD5 {
    public static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // b & 0xff gives a value from 0 to 255, and %02x pads it to two digits, for example 10
            // becomes 0a and -1 becomes ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
