package com.xh.libcommon.safe;

import java.nio.charset.StandardCharsets;

/**
 * Returns the given bytes as UTF-8 text, untouched: no decoding is done here.
 */
public final class XhSDKStringFogImpl {
    public String decrypt(byte[] data, byte[] key) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
