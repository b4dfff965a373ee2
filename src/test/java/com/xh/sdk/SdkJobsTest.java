/*
 * Runs the game-facing calls on XhImp under Robolectric and records listener callbacks as strings
 * in events. Here the application is XhApplication, and PluginUtils loads the class named in
 * LoadConfig.xh_sdk_plugin. setUp moves the main-looper clock forward, creates an activity, calls
 * onCreate and sets the login listener. The tests keep one idle second between any two XhImp
 * calls. Server replies are imitated by posting InitBean or ChannelOrderBean objects on Bus with
 * their channel action set, and background results are awaited with TestSupport.await.
 * clearPreferences empties the xh_sdk_sp preference file after every test.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.xh.channel.SDKManager;
import com.xh.channel.bean.ChannelOrderBean;
import com.xh.channel.bean.InitBean;
import com.xh.channel.constants.ChannelBusAction;
import com.xh.libcommon.api.XhApplication;
import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.LoadConfig;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.libcommon.xbus.Bus;
import com.xh.lib.mi.openapi.MiPluginLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The game's jobs through XhApplication -> XhImp -> PluginUtils -> MiPluginLogic -> the channel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * This is static, so it grows across the class run. Test n starts its clock at n hours, later
     * than any time test n-1 reached, since that test began at n-1 hours and idles only seconds.
     * Throttle times stored by earlier tests therefore lie in the past.
     */
    private static int testsRun;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
            events.add("login ok");
        }

        @Override
        public void onLoginFailed(String msg) {
            events.add("login failed");
        }
    };

    @BeforeClass
    public static void choosePlugin() {
        // The plug-in is chosen by class name before any test runs;
        // applicationIsTheSdksAndLoadsThePlugin checks that PluginUtils holds that class.
        LoadConfig.xh_sdk_plugin = MiPluginLogic.class.getName();
    }

    @Before
    public void setUp() {
        // Robolectric's clock starts again with each test; move it past the previous tests' calls.
        ShadowLooper.idleMainLooper(++testsRun, TimeUnit.HOURS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XhImp.getInstance().onCreate(activity, null);
        // Keeps setLoginListener from falling into the same window as onCreate.
        pass();
        XhImp.getInstance().setLoginListener(loginListener);
        pass();
    }

    /**
     * All preference keys are the same hidden (empty) name: the token that init writes would be read as the
     * agreed flag at the next start. A new install per test (the SDK keeps the first Application it saw).
     */
    @After
    public void clearPreferences() {
        // commit writes synchronously, so the file is empty before the next test's setUp.
        AppGlobals.getApplication().getSharedPreferences("xh_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** One second of game time, past the throttle window. */
    private static void pass() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void applicationIsTheSdksAndLoadsThePlugin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof XhApplication);
        assertTrue(PluginUtils.getInstance().getSDKPlugin() instanceof MiPluginLogic);
    }

    @Test
    public void loginWithoutChannelAccountFails() throws Exception {
        // a listener set again right away (the game's screen made anew) takes the place of the first
        XhImp.getInstance().setLoginListener(null);
        XhImp.getInstance().setLoginListener(loginListener);
        pass();
        // await returns once any event is recorded, and the list must then hold exactly the
        // failure.
        XhImp.getInstance().login(activity);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[login failed]", events.toString());
    }

    @Test
    public void repeatedLoginWithinWindowIsDropped() throws Exception {
        XhImp.getInstance().login(activity);
        // A second login in the same instant must add nothing: still one event after await and
        // after a further idle second.
        XhImp.getInstance().login(activity);
        TestSupport.await(() -> !events.isEmpty());
        pass();
        assertEquals(1, events.size());
        // After pass the window has ended, so this third login must add a second event.
        XhImp.getInstance().login(activity);
        TestSupport.await(() -> events.size() > 1);
        assertEquals(2, events.size());
    }

    @Test
    public void logoutAndExitReachTheGame() throws Exception {
        XhImp.getInstance().setLogoutListener(new ILogoutListener() {
            @Override
            public void onLogoutSuccess() {
                events.add("logout");
            }
        });
        pass();
        XhImp.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                events.add("exit");
            }
        });
        pass();
        // The listener setups and both calls are spaced by pass so none is dropped; logout's event
        // must come before exit's.
        XhImp.getInstance().logout(activity);
        pass();
        XhImp.getInstance().exitGame();
        TestSupport.await(() -> events.contains("exit"));
        assertEquals("[logout, exit]", events.toString());
        // No login happened in this test, and after logout and exit isLogin must read false.
        assertFalse(SDKManager.getInstance().isLogin());
    }

    @Test
    public void roleReportsKeepTheRoleForPayment() {
        // Each of the three role reports must replace the role SDKManager keeps for payment.
        RoleInfo created = role("r1");
        XhImp.getInstance().createNewRole(activity, created);
        assertEquals(created, SDKManager.getInstance().getRoleInfo());
        pass();
        RoleInfo entered = role("r2");
        XhImp.getInstance().enterGame(activity, entered);
        assertEquals(entered, SDKManager.getInstance().getRoleInfo());
        pass();
        RoleInfo levelled = role("r3");
        XhImp.getInstance().roleLevelUp(activity, levelled);
        assertEquals(levelled, SDKManager.getInstance().getRoleInfo());
        pass();
        // A null role is not stored, so r3 stays in place.
        XhImp.getInstance().enterGame(activity, null);
        assertEquals(levelled, SDKManager.getInstance().getRoleInfo());
    }

    private static RoleInfo role(String id) {
        RoleInfo role = new RoleInfo();
        role.role_id = id;
        role.role_level = "3";
        return role;
    }

    @Test
    public void initRegistersTheDeviceAndAnswersByTheServersCode() throws Exception {
        // A fixed ANDROID_ID gives the device identifier something to derive from.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        IInitListener listener = new IInitListener() {
            @Override
            public void onInitSuccess() {
                events.add("init ok");
            }

            @Override
            public void onInitFailed(String msg) {
                events.add("init failed " + msg);
            }
        };
        // init must neither succeed nor fail on its own: only the toast appears, and events stays
        // empty until the InitBeans are posted.
        XhImp.getInstance().init(activity, listener);
        // The server address is hidden (empty): the request ends in the view model's message.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(events.isEmpty());
        // await idles the main looper, which has run the identifier callback posted there, so the
        // value must by now be 32 lowercase hex characters.
        String oaid = XhImp.getInstance().getOAID();
        assertTrue(oaid, oaid.matches("[0-9a-f]{32}"));

        // The server's answers, marked as InitViewModel marks them; posted, not sticky, so later tests don't get them.
        InitBean refused = new InitBean();
        refused.code = 500;
        refused.msg = "closed";
        refused.setChannelBusAction(ChannelBusAction.CHANNEL_INIT);
        // The refusal is posted before the acceptance, so its message closed and then the success
        // must reach the listener in that order.
        Bus.getDefault().post(refused);
        InitBean accepted = new InitBean();
        accepted.code = 200;
        accepted.setChannelBusAction(ChannelBusAction.CHANNEL_INIT);
        Bus.getDefault().post(accepted);
        TestSupport.await(() -> events.size() > 1);
        assertEquals("[init failed closed, init ok]", events.toString());
    }

    @Test
    public void payGoesToTheServerThenTheChannelAnswersUnpaid() throws Exception {
        // the game's screen is destroyed and made anew while the process stays
        XhImp.getInstance().onDestroy(activity);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XhImp.getInstance().onCreate(activity, null);
        pass();
        XhImp.getInstance().enterGame(activity, role("r1"));
        pass();
        XhImp.getInstance().setPayListener(new IPayListener() {
            @Override
            public void onSuccess(String msg, String order_no) {
                events.add("paid");
            }

            @Override
            public void onFailed(String msg, String order_no) {
                events.add("pay failed");
            }

            @Override
            public void onCancel(String msg) {
                events.add("pay cancelled");
            }
        });
        pass();
        OrderInfo order = new OrderInfo();
        // 6 is whole and positive, so it passes the amount rule that MiPluginLogicTest checks.
        order.price = 6;
        XhImp.getInstance().pay(activity, order, role("r1"));
        // As with init, the server request ends in a toast; by then the order must already be
        // stored in SDKManager for the channel step.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(order, SDKManager.getInstance().getOrderInfo());

        // The server's order, as ChannelPayViewModel hands it on over the Bus.
        ChannelOrderBean channelOrder = new ChannelOrderBean();
        channelOrder.setChannelBusAction(ChannelBusAction.CHANNEL_PAY);
        // This is the same order JSON MiPluginLogicTest uses. payResultForTests is not set here,
        // and the test expects the channel's answer to reach the game as a cancel.
        channelOrder.setChannelPayDatas("{\"code\":200,\"data\":{\"my_order_no\":\"xh-1\"}}");
        Bus.getDefault().post(channelOrder);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[pay cancelled]", events.toString());
    }
}
