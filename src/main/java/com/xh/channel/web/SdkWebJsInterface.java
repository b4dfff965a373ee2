/*
 * Exposes two methods that JavaScript in a WebView can call; each one only writes a debug log
 * entry.
 */
package com.xh.channel.web;

import android.webkit.JavascriptInterface;

import com.xh.channel.StringFog;
import com.xh.libcommon.tools.LogUtil;

public class SdkWebJsInterface {
    @JavascriptInterface
    public void enClose() {
        LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    @JavascriptInterface
    public void paySuccess(String data) {
        LogUtil.d(StringFog.decrypt(new byte[]{}, new byte[]{}));
    }
}
