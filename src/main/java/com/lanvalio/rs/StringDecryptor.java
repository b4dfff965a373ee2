/*
 * Holds one shared XhSDKStringFogImpl instance for code in this package.
 */
package com.lanvalio.rs;

import com.xh.libcommon.safe.XhSDKStringFogImpl;

/**
 * 本包使用的字符串解密器。
 */
public final class StringDecryptor {
    public static final XhSDKStringFogImpl fog = new XhSDKStringFogImpl();

    private StringDecryptor() {}
}
