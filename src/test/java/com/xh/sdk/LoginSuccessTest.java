/*
 * Calls SDKManager.handleLoginSuccess directly with hand-built LoginBean answers. setUp gives each
 * test a fresh activity, clears the login flag and installs a listener that records results, so
 * each test sees only its own events. A code-200 answer with data logs the user in, fills uinfo
 * and the saved channel ids and closes open dialogs, while a null or non-200 answer reports
 * failure to the listener.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.dialog.LoginDialogTips;
import com.xh.channel.tools.DialogStack;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** SDKManager.handleLoginSuccess: the server's login answer reaches the game's login listener. */
@RunWith(RobolectricTestRunner.class)
public class LoginSuccessTest {
    private final List<String> events = new ArrayList<>();
    private final SDKManager manager = SDKManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.setGameActivity(activity);
        manager.setLogin(false);
        manager.setLoginListener(new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo user) {
                events.add("ok " + user.getUid() + " " + user.getToken());
            }

            @Override
            public void onLoginFailed(String msg) {
                events.add("failed " + msg);
            }
        });
    }

    /**
     * The message "m" plus the code shows in a failure report which answer caused it.
     */
    private static LoginBean bean(int code) {
        LoginBean bean = new LoginBean();
        bean.code = code;
        bean.msg = "m" + code;
        return bean;
    }

    @Test
    public void successReportsUserAndClosesDialogs() {
        // Opens a dialog so the test can check that a successful login closes it.
        new LoginDialogTips(activity).showDialog();
        LoginBean bean = bean(200);
        bean.data = new LoginBean.DataBean();
        bean.data.access_token = "tk";
        bean.data.mid = "m9";
        // The uinfo keys are hidden (empty) names, so the user's fields are read from the "" key.
        bean.data.uinfo = Base64.getEncoder().encodeToString("{\"\":\"u1\"}".getBytes(StandardCharsets.UTF_8));
        manager.handleLoginSuccess(bean);
        assertEquals("[ok u1 tk]", events.toString());
        // The same decoded value fills mobile and bind_info as well as the uid.
        assertEquals("u1", manager.getUinfo().getMobile());
        assertEquals("u1", manager.getUinfo().getBind_info());
        assertTrue(manager.isLogin());
        assertNull(DialogStack.getCurDialog(activity));
        // The uid and mid are saved to preferences as the channel pid and mid.
        assertEquals("u1", SpUtils.getValue(SpUtils.channel_pid, ""));
        assertEquals("m9", SpUtils.getValue(SpUtils.channel_mid, ""));
    }

    @Test
    public void missingOrFailedAnswerReportsFailure() {
        // A null answer reports failure with an empty message.
        manager.handleLoginSuccess(null);
        manager.handleLoginSuccess(bean(500));
        assertEquals("[failed , failed m500]", events.toString());
        // A failed answer leaves the user logged out.
        assertFalse(manager.isLogin());
    }
}
