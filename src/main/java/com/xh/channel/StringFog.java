/*
 * Routes static decrypt calls for this package to a single shared XhSDKStringFogImpl instance.
 */
package com.xh.channel;

import com.xh.libcommon.safe.XhSDKStringFogImpl;

public final class StringFog {
    private static final XhSDKStringFogImpl IMPL = new XhSDKStringFogImpl();

    public static String decrypt(byte[] strings, byte[] keyBytes){
        return IMPL.decrypt(strings, keyBytes);
    }
}
