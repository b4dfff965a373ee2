/*
 * Drives MiPluginLogic's pay steps under Robolectric and records each IPayListener callback as a
 * string in results, so each test compares that list with the outcome it expects. setUp gives
 * SDKManager the activity and the listener before any call. pay stores the priced OrderInfo in
 * SDKManager before handing payChannel the server's order JSON, then blocks until some callback
 * arrives. The static MiCommplatform.payResultForTests picks the channel's answer.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xh.channel.SDKManager;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.lib.mi.openapi.MiPluginLogic;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** MiPluginLogic's pay rules: whole-yuan amounts and the channel's result codes. */
@RunWith(RobolectricTestRunner.class)
public class MiPluginLogicTest {
    /**
     * The server's order as the plug-in receives it: code 200, with the SDK's order number xh-1
     * under data.
     */
    private static final String ORDER = "{\"code\":200,\"data\":{\"my_order_no\":\"xh-1\"}}";
    private final List<String> results = new ArrayList<>();
    private final MiPluginLogic plugin = new MiPluginLogic();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SDKManager.getInstance().setGameActivity(activity);
        SDKManager.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String msg, String order_no) {
                results.add("success");
            }

            @Override
            public void onFailed(String msg, String order_no) {
                results.add("failed " + msg);
            }

            @Override
            public void onCancel(String msg) {
                results.add("cancel");
            }
        });
    }

    @After
    public void tearDown() {
        // The field is static, so leaving it set would carry one test's channel answer into the
        // next.
        MiCommplatform.payResultForTests = null;
    }

    private void pay(double price) throws Exception {
        OrderInfo order = new OrderInfo();
        order.price = price;
        SDKManager.getInstance().setOrderInfo(order);
        plugin.payChannel(activity, ORDER);
        // await gives up after 5 seconds, so a missing callback ends in a failed assertion instead
        // of a hang.
        TestSupport.await(() -> !results.isEmpty());
    }

    @Test
    public void paidOrderReportsSuccess() throws Exception {
        // The test treats 0 as the channel's paid code.
        MiCommplatform.payResultForTests = 0;
        pay(6.0);
        assertEquals("[success]", results.toString());
    }

    @Test
    public void fractionalOrNonPositiveAmountFailsBeforeTheChannel() throws Exception {
        // After this call results is no longer empty, so the second pay's await returns after a
        // single idle of the main looper, and the failure for 0 must already be there by then.
        pay(6.5);
        pay(0);
        assertEquals(2, results.size());
        assertTrue(results.get(0).startsWith("failed "));
        assertTrue(results.get(1).startsWith("failed "));
    }

    @Test
    public void otherCodesFailAndPendingIsIgnored() throws Exception {
        // The test expects -18006 to be treated as pending and ignored, while -18003 fails with
        // the code itself as its message.
        plugin.finishPayProcess(-18006);
        plugin.finishPayProcess(-18003);
        TestSupport.await(() -> !results.isEmpty());
        assertEquals("[failed -18003]", results.toString());
    }
}
