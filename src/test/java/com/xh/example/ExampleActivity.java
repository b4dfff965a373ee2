/*
 * Each lifecycle and result override calls super before XhImp, so the SDK sees each step after the
 * framework has done its own part. input echoes the command and then switches on its exact text;
 * the listener commands only install callbacks that print, and these produce output later, when
 * the SDK invokes them. All role-related commands share the fixed role built by role().
 */
package com.xh.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.api.XhImp;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Example only (the game's part): forwards its lifecycle to XhImp and turns each input command into an SDK call,
 * printing every callback and result.
 */
public class ExampleActivity extends Activity {

    /**
     * All example output goes to standard output with a "[game] " prefix, which tells game lines
     * apart from other console output.
     */
    static void out(String line) {
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is passed through as received; it is null on a first launch.
        XhImp.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        XhImp.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XhImp.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        XhImp.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XhImp.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        XhImp.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XhImp.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarding the intent lets the SDK see a launch delivered to this existing activity.
        XhImp.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XhImp.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XhImp.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes and the data intent are forwarded unchanged, together with the
        // activity.
        XhImp.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Unlike the other forwards, this one passes no activity, only the results of the
        // permission request.
        XhImp.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Builds a new RoleInfo on each call with fixed string fields, the level too as the text "10",
     * so enterGame, createNewRole, roleLevelUp and pay all receive identical data.
     */
    static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.role_id = "r1";
        role.role_name = "Hero";
        role.role_level = "10";
        role.server_id = "s1";
        role.server_name = "Server 1";
        return role;
    }

    /** One input command from the player. */
    public void input(String command) {
        XhImp sdk = XhImp.getInstance();
        // Echoed before the switch, so even an unknown command leaves a line; a null command
        // prints "> null" and then throws NullPointerException at the switch.
        out("> " + command);
        switch (command) {
            case "listeners":
                // The failure message is printed in quotes so that an empty message still shows.
                sdk.setLoginListener(new ILoginListener() {
                    @Override
                    public void onLoginSuccess(UserInfo userInfo) {
                        out("onLoginSuccess uid=" + userInfo.getUid() + " token=" + userInfo.getToken());
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        out("onLoginFailed '" + msg + "'");
                    }
                });
                break;
            case "logoutListener":
                sdk.setLogoutListener(new ILogoutListener() {
                    @Override
                    public void onLogoutSuccess() {
                        out("onLogoutSuccess");
                    }
                });
                break;
            case "payListener":
                sdk.setPayListener(new IPayListener() {
                    @Override
                    public void onSuccess(String msg, String order_no) {
                        out("pay onSuccess '" + msg + "' " + order_no);
                    }

                    @Override
                    public void onFailed(String msg, String order_no) {
                        out("pay onFailed '" + msg + "' " + order_no);
                    }

                    @Override
                    public void onCancel(String msg) {
                        out("pay onCancel '" + msg + "'");
                    }
                });
                break;
            case "exitListener":
                sdk.setExitListener(new IExitListener() {
                    @Override
                    public void onSuccess() {
                        out("exit onSuccess");
                    }
                });
                break;
            case "init":
                // init carries its own listener inline, which prints only when the SDK reports the
                // outcome.
                sdk.init(this, new IInitListener() {
                    @Override
                    public void onInitSuccess() {
                        out("onInitSuccess");
                    }

                    @Override
                    public void onInitFailed(String msg) {
                        out("onInitFailed '" + msg + "'");
                    }
                });
                break;
            case "login":
                // login takes no listener argument, so any printed result depends on the listener
                // set by the listeners command.
                sdk.login(this);
                break;
            case "enterGame":
                sdk.enterGame(this, role());
                break;
            case "createNewRole":
                sdk.createNewRole(this, role());
                break;
            case "roleLevelUp":
                sdk.roleLevelUp(this, role());
                break;
            case "pay":
                // A sample order with a client order id, price 6, a display name and a product id,
                // paid for with the fixed role.
                OrderInfo order = new OrderInfo();
                order.cpOrderId = "cp-1001";
                order.price = 6;
                order.goodsName = "60 gems";
                order.product_id = "gems_60";
                sdk.pay(this, order, role());
                break;
            case "ids":
                // Each id is quoted so that an empty value shows as '' rather than vanishing.
                out("pid='" + sdk.getPid() + "' gid='" + sdk.getGid() + "' oaid='" + sdk.getOAID() + "'");
                break;
            case "track":
                // Property values are Objects; here level is the Integer 10.
                Map<String, Object> keys = new HashMap<>();
                keys.put("level", 10);
                sdk.track("level_up", keys);
                break;
            case "logout":
                sdk.logout(this);
                break;
            case "exit":
                // exitGame takes no activity argument, unlike the other SDK calls here.
                sdk.exitGame();
                break;
            default:
                // Any other text, a name in different case included, ends here, since the switch
                // compares exact strings.
                out("unknown command");
        }
    }
}
