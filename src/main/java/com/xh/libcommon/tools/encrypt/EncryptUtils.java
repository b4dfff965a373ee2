/*
 * Null or empty input and malformed Base64 both give an empty string, so a caller cannot tell them
 * apart from a field that decodes to nothing.
 */
package com.xh.libcommon.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 解开服务端下发的加密字段：Base64 解码后与游戏密钥逐字节异或，得到 UTF-8 文本。
 */
public class EncryptUtils {
    public static String decodeString(String data, String key) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            byte[] keyBytes = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
            // A null or empty key skips the XOR, so the decoded bytes are read as text unchanged.
            if (keyBytes.length > 0) {
                for (int i = 0; i < bytes.length; i++) {
                    // The key repeats cyclically: with a 3-byte key, byte 4 is combined with key
                    // byte 4 % 3 = 1.
                    bytes[i] = (byte) (bytes[i] ^ keyBytes[i % keyBytes.length]);
                }
            }
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
