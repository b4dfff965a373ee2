/*
 * Starts an activity for an intent whose action and data URI both come from StringFog.decrypt, and
 * returns without doing anything when context or url is null.
 */
package com.xh.channel.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.xh.channel.StringFog;

public class Utils {

    public static void loadUrl(Context context, String url) {
        if (context == null) {
            return;
        }
        if (url == null) {
            return;
        }
        Uri uri = Uri.parse(StringFog.decrypt(new byte[]{}, new byte[]{}));
        Intent intent = new Intent();
        intent.setAction(StringFog.decrypt(new byte[]{}, new byte[]{}));
        intent.setData(uri);
        context.startActivity(intent);
    }
}
