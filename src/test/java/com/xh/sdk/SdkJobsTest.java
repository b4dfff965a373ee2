package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.xh.channel.SDKManager;
import com.xh.libcommon.api.XhApplication;
import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.LoadConfig;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.lib.mi.openapi.MiPluginLogic;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The game's jobs through XhApplication -> XhImp -> PluginUtils -> MiPluginLogic -> the channel stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    private static int testsRun;
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @BeforeClass
    public static void choosePlugin() {
        LoadConfig.xh_sdk_plugin = MiPluginLogic.class.getName();
    }

    @Before
    public void setUp() {
        // Robolectric's clock starts again with each test; move it past the previous tests' calls.
        ShadowLooper.idleMainLooper(++testsRun, TimeUnit.HOURS);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        XhImp.getInstance().onCreate(activity, null);
        pass();
        XhImp.getInstance().setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                events.add("login ok");
            }

            @Override
            public void onLoginFailed(String msg) {
                events.add("login failed");
            }
        });
        pass();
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
        XhImp.getInstance().login(activity);
        TestSupport.await(() -> !events.isEmpty());
        assertEquals("[login failed]", events.toString());
    }

    @Test
    public void repeatedLoginWithinWindowIsDropped() throws Exception {
        XhImp.getInstance().login(activity);
        XhImp.getInstance().login(activity);
        TestSupport.await(() -> !events.isEmpty());
        pass();
        assertEquals(1, events.size());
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
        XhImp.getInstance().logout(activity);
        pass();
        XhImp.getInstance().exitGame();
        TestSupport.await(() -> events.contains("exit"));
        assertEquals("[logout, exit]", events.toString());
        assertTrue(!SDKManager.getInstance().isLogin());
    }

    @Test
    public void enterGameKeepsTheRoleForPayment() {
        RoleInfo role = new RoleInfo();
        role.role_id = "r1";
        role.role_level = "3";
        XhImp.getInstance().enterGame(activity, role);
        assertEquals(role, SDKManager.getInstance().getRoleInfo());
        pass();
        XhImp.getInstance().enterGame(activity, null);
        assertEquals(role, SDKManager.getInstance().getRoleInfo());
    }
}
