/*
 * Exercises LoginSucceedTip, WebViewDialog and SdkWebJsInterface on an activity built for each
 * test instance. Layout lookups are expected to throw Resources.NotFoundException, and the test
 * checks which bridge methods a page may call.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.res.Resources;
import android.webkit.JavascriptInterface;

import com.xh.channel.tools.LoginSucceedTip;
import com.xh.channel.web.SdkWebJsInterface;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.view.WebViewDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The login tip, the web dialog and its JS bridge: their layouts are looked up by hidden (empty) names. */
@RunWith(RobolectricTestRunner.class)
public class WebAndTipTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void loginTipFindsNoLayoutAndWithoutActivityShowsNothing() {
        assertThrows(Resources.NotFoundException.class, () -> new LoginSucceedTip(activity));
        // With a null activity, show must return without throwing.
        new LoginSucceedTip(null).show(new SdkUser());
    }

    @Test
    public void webDialogFindsNoLayoutAndCanStillBeDismissed() {
        WebViewDialog dialog = new WebViewDialog(activity);
        // The URL is set before show. show then fails on its layout, and dismiss must still leave
        // the dialog not showing.
        dialog.setUrl("http://127.0.0.1/");
        assertThrows(Resources.NotFoundException.class, dialog::show);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageCanCallCloseAndPaySuccess() throws Exception {
        // On Android 4.2 and later, only methods marked @JavascriptInterface can be called from
        // page script, so the sorted list must be exactly enClose and paySuccess.
        String[] exposed = Arrays.stream(SdkWebJsInterface.class.getDeclaredMethods())
                .filter(m -> m.isAnnotationPresent(JavascriptInterface.class))
                .map(Method::getName).sorted().toArray(String[]::new);
        assertEquals("[enClose, paySuccess]", Arrays.toString(exposed));
        // Both calls run with no WebView or activity attached and must not throw.
        SdkWebJsInterface bridge = new SdkWebJsInterface();
        bridge.enClose();
        bridge.paySuccess("{}");
    }
}
