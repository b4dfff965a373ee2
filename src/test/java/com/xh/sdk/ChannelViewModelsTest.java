/*
 * Tests that drive three channel flows against a local HTTP server and check what each caller
 * sees. The login view model's answer reaches the game's ILoginListener through SDKManager and
 * then the plugin callback, the device-log answer is posted to the Bus as a sticky event, and role
 * reports are checked through the log. Listener and callback results are appended to the shared
 * events list, so an assertion on it checks their order. tearDown stops the server and resets the
 * login flag and the "xh_sdk_sp" preferences, so no test starts from another test's login.
 */
package com.xh.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.xh.channel.SDKManager;
import com.xh.channel.bean.BaseBean;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.constants.ChannelBusAction;
import com.xh.channel.interfaces.CallBack;
import com.xh.channel.model.ChannelDeviceLogViewModel;
import com.xh.channel.model.ChannelLoginViewModel;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xbus.annotation.BusReceiver;
import com.xh.lib.mi.openapi.MiPluginLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/** The channel view models' answers: login to SDKManager and the plugin, device log to the Bus, role reports to the log. */
@RunWith(RobolectricTestRunner.class)
public class ChannelViewModelsTest {
    /**
     * Every listener and callback firing, in arrival order; login() waits for this list to grow.
     */
    private final List<String> events = new ArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        // stop(0) closes the server at once, without a grace period for open exchanges.
        if (server != null) server.stop(0);
        // SDKManager is a singleton, so a login made here would otherwise still be set in the next
        // test.
        SDKManager.getInstance().setLogin(false);
        // commit() writes synchronously, so the preferences are empty before the next test begins.
        AppGlobals.getApplication().getSharedPreferences("xh_sdk_sp", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** A local address for the hidden (empty) server path; the JSON key "" is the hidden code key. */
    private String serve(String answer) throws Exception {
        // Only one server is kept, so an earlier one is stopped before it is replaced; each
        // login() call then gets its own answer.
        if (server != null) server.stop(0);
        server = TestSupport.server("/x", 200, new String[]{answer});
        return TestSupport.url(server, "/x");
    }

    /** With no answer the request goes to the hidden (empty) path and fails. */
    private void login(String answer) throws Exception {
        // A null answer starts no server, so the view model keeps the URL its own initDatas set.
        String url = answer == null ? null : serve(answer);
        ChannelLoginViewModel vm = new ChannelLoginViewModel() {
            // setUrl runs after super.initDatas(), so it is the last URL set before loadDatas
            // sends the request.
            @Override public void initDatas() { super.initDatas(); if (url != null) setUrl(url); }
        };
        vm.setChannelParam(new HashMap<>());
        vm.setCallBack(new CallBack<LoginBean>() {
            @Override public void onSuccess(LoginBean b) { events.add("plugin " + b.data.access_token); }
            @Override public void onError(String e) { events.add("plugin error"); }
        });
        // Waits only until the request has produced at least one new event, so the next login()
        // starts after this one has answered.
        int before = events.size();
        vm.loadDatas();
        TestSupport.await(() -> events.size() > before);
    }

    @Test
    public void loginAnswerReachesGameThenPluginOrFailsByCode() throws Exception {
        // The login handling is given a real started activity as the game activity.
        SDKManager.getInstance().setGameActivity(Robolectric.buildActivity(Activity.class).setup().get());
        SDKManager.getInstance().setLoginListener(new ILoginListener() {
            @Override public void onLoginSuccess(UserInfo u) { events.add("game " + u.getUid() + " " + u.getToken()); }
            @Override public void onLoginFailed(String msg) { events.add("failed " + msg); }
        });
        // The uinfo field is Base64 of a small JSON object; its value u1 becomes the uid that the
        // game listener reports.
        String uinfo = Base64.getEncoder().encodeToString("{\"\":\"u1\"}".getBytes(StandardCharsets.UTF_8));
        login("{\"\":200,\"code\":200,\"data\":{\"access_token\":\"tk\",\"uinfo\":\"" + uinfo + "\"}}");
        login("{\"\":200,\"code\":403,\"msg\":\"banned\"}");
        login(null);
        // Traced: code 200 gives "game u1 tk" then "plugin tk"; code 403 gives "failed banned" and
        // no plugin event; no server gives "failed " with an empty message, then "plugin error".
        assertEquals("[game u1 tk, plugin tk, failed banned, failed , plugin error]", events.toString());
    }

    public static class Receiver {
        final List<BaseBean> got = new ArrayList<>();
        @BusReceiver public void on(BaseBean b) { got.add(b); }
    }

    @Test
    public void deviceLogAnswerIsPostedStickyWhateverItsCode() throws Exception {
        // The answer carries code 500, yet the test expects it to be posted all the same.
        String url = serve("{\"\":200,\"code\":500,\"msg\":\"nolog\"}");
        new ChannelDeviceLogViewModel() {
            @Override public void initDatas() { super.initDatas(); setUrl(url); }
        }.loadDatas();
        // The answer's msg showing up in the log is used as the sign that the request has been
        // handled.
        TestSupport.await(() -> !logs("nolog").isEmpty());
        Receiver late = new Receiver();
        // Registering after the post still delivers the sticky event during register, so
        // unregistering at once loses nothing.
        Bus.getDefault().register(late);
        Bus.getDefault().unregister(late);
        // Filtered by msg because other sticky BaseBeans may be delivered to the receiver as well.
        BaseBean got = late.got.stream().filter(b -> "nolog".equals(b.msg)).findFirst().get();
        assertEquals(500, got.code);
        assertEquals(ChannelBusAction.CHANNEL_DEVICELOG, got.getChannelBusAction());
    }

    /** The report path is hidden (empty), so each report ends in the view model's error log of action and role. */
    @Test
    public void roleReportGoesOutOnlyWithRoleAndAction() throws Exception {
        MiPluginLogic plugin = new MiPluginLogic();
        RoleInfo role = new RoleInfo();
        role.role_id = "r7";
        // Of the three calls, only the third has both a role and an action.
        plugin.commitRoleInfo(null, "enter");
        plugin.commitRoleInfo(role, null);
        plugin.commitRoleInfo(role, "enter");
        TestSupport.await(() -> !logs("r7").isEmpty());
        // Exactly one log line names r7, so neither call with a null argument produced a report.
        assertEquals(List.of("enter " + role), logs("r7"));
    }

    /**
     * Messages logged under LogUtil.TAG that contain the given text, in logging order.
     */
    private static List<String> logs(String part) {
        return ShadowLog.getLogsForTag(LogUtil.TAG).stream().map(l -> l.msg)
                .filter(m -> m.contains(part)).collect(Collectors.toList());
    }
}
