/*
 * Calls HttpApi's channel login, enter-game check and order check with a CallBack that records
 * "ok" or "error <msg>" in events, then waits for the outcome and checks what reached the
 * callback, the login flag and the error log. setUp resets shared preferences, the login flag and
 * the captured logs so tests do not see each other's state.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.util.Log;

import com.xh.channel.SDKManager;
import com.xh.channel.interfaces.CallBack;
import com.xh.channel.tools.HttpApi;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.tools.CommonHttApi;
import com.xh.libcommon.tools.LogUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** HttpApi's requests: the server paths are hidden (empty), so each ends in the HTTP layer's "empty uri" error. */
@RunWith(RobolectricTestRunner.class)
public class ChannelHttpApiTest {
    private final List<String> events = new ArrayList<>();

    private final CallBack<Object> callBack = new CallBack<Object>() {
        @Override
        public void onSuccess(Object o) {
            events.add("ok");
        }

        @Override
        public void onError(String msg) {
            events.add("error " + msg);
        }
    };

    @Before
    public void setUp() {
        // commit writes the cleared preferences synchronously, so the reset is in place before the
        // test body runs.
        AppGlobals.getApplication().getSharedPreferences("xh_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
        SDKManager.getInstance().setLogin(false);
        ShadowLog.clear();
    }

    private static long errorLogs() {
        // Counts only error-level entries under LogUtil.TAG that mention "empty uri", one for each
        // request that reached the HTTP layer.
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream()
                .filter(i -> i.type == Log.ERROR && i.msg.contains("empty uri")).count();
    }

    @Test
    public void channelLoginFailureReachesTheCallBackAndNobodyIsLoggedIn() throws Exception {
        HashMap<String, String> channel = new HashMap<>();
        channel.put("session", "s1");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is captured only around the call and restored in finally, so a failure cannot
        // leave the console redirected.
        System.setOut(new PrintStream(out, true));
        try {
            HttpApi.channelLogin(callBack, channel);
        } finally {
            System.setOut(console);
        }
        assertFalse(out.toString().contains("s1")); // the channel's credentials are not printed
        TestSupport.await(() -> !events.isEmpty());
        // The message is the exception's toString, its class name and text together.
        assertEquals(List.of("error java.io.IOException: empty uri"), events);
        assertFalse(SDKManager.getInstance().isLogin());
    }

    @Test
    public void checkEnterGameFailureReachesTheCallBackWithoutMessage() throws Exception {
        // A null CallBack still makes the request and logs its error, which is why two error logs
        // are awaited while events gets one entry.
        HttpApi.checkEnterGame(null);
        HttpApi.checkEnterGame(callBack);
        TestSupport.await(() -> errorLogs() == 2);
        // Here the callback receives an empty message, unlike the full exception text from
        // channelLogin.
        assertEquals(List.of("error "), events);
    }

    @Test
    public void checkOrderNeedsAnOrderNumberAndReportsItsFailure() throws Exception {
        HttpApi.checkOrder(callBack, "");
        HttpApi.checkOrder(callBack, "xh-1");
        TestSupport.await(() -> errorLogs() > 0);
        // After the first error log, the pause and idle give any second request time to log before
        // the count is checked.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals(1, errorLogs()); // no request without an order number
        assertEquals(List.of("error "), events);
    }

    /** The digest's name is hidden (empty): no such digest, so the common sign is empty, not an exception. */
    @Test
    public void commonSignIsEmptyWhileTheDigestNameIsHidden() {
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "1");
        assertEquals("", CommonHttApi.encodeMd5Parameter(map, "KEY"));
    }
}
