/*
 * Base adapter between the game and a channel SDK: most lifecycle callbacks and game calls first
 * run an abstract hook that a subclass implements, and are then passed on to the XHY plugin from
 * IPluginFactory. The Device flags in SDKManager pick the route: device.login sends init, login
 * and logout to the XHY plugin, device.play does the same for pay, and otherwise the subclass
 * hooks run. Init and pay take two steps: a view model is started, and the outcome comes back as
 * an InitBean or ChannelOrderBean on the Bus, handled on the main thread. SDKManager holds the
 * shared state these steps read: the game Activity, the listeners, and the order and role info.
 */
package com.xh.channel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.channel.SDKManager;
import com.xh.channel.StringFog;
import com.xh.channel.bean.ChannelOrderBean;
import com.xh.channel.bean.Device;
import com.xh.channel.bean.InitBean;
import com.xh.channel.constants.ChannelBusAction;
import com.xh.channel.constants.SDKConstants;
import com.xh.channel.interfaces.CallBack;
import com.xh.channel.model.ChannelDeviceLogViewModel;
import com.xh.channel.model.ChannelLoginViewModel;
import com.xh.channel.model.ChannelPayViewModel;
import com.xh.channel.model.CommitRoleInfoViewModel;
import com.xh.channel.model.InitViewModel;
import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.base.IStatistics;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.model.XHYBallEv;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.IPluginFactory;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.libcommon.tools.SpUtils;
import com.xh.libcommon.tools.database.DatabaseUtils;
import com.xh.libcommon.xbus.Bus;
import com.xh.libcommon.xbus.annotation.BusReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses supply only the channel hooks; routing, Bus handling and reporting role events to the
 * server-side view models stay here, so a subclass should not repeat them.
 */
public abstract class BasePluginLogic implements IPluginLogic {

    @Override
    public void onApplicationCreate(Application app) {
        // A null Application skips all setup, including the Bus registration at the end, so no
        // init or pay events reach this object until onCreate registers it.
        if (app == null) return;
        // The database helper is set up before the channel hook so a subclass can use
        // DatabaseUtils in onChannelApplicationCreate.
        DatabaseUtils.initHelper(app, SDKConstants.USER_DATA_BASE);
        onChannelApplicationCreate(app);
        // Any exception from the XHY plugin, including a missing plugin, is caught here, so the
        // Bus registration below still runs.
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onApplicationCreate(app);
        }catch (Exception e){

        }
        // Registration comes last, after both the channel and the plugin have been set up, so Bus
        // events are handled only once both are ready.
        Bus.getDefault().register(this);
    }

    public abstract void onChannelApplicationCreate(Application application);

    @Override
    public void onAttachBaseContext(Application app, Context base) {
        // Only the XHY plugin gets this call; there is no channel hook for attachBaseContext.
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onAttachBaseContext(app, base);
        }catch (Exception e){

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Application-level configuration changes go only to the plugin; Activity-level ones use
        // the two-argument overload below, which also runs the channel hook.
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onConfigurationChanged(newConfig);
        }catch (Exception e){

        }
    }

    @Override
    public void onTerminate(Application app) {
        // Forwarded only to the plugin; no channel hook runs on terminate.
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onTerminate(app);
        }catch (Exception e){

        }
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // The game Activity is refreshed on create, start, restart and resume, because the Bus
        // receivers and role reporting later read it from SDKManager rather than from a passed
        // context.
        if (context instanceof Activity) {
            SDKManager.getInstance().setGameActivity((Activity) context);
        }
        // 界面销毁时已注销，重建时重新注册以接收初始化与支付事件
        Bus.getDefault().register(this);
        // The channel hook runs before the XHY plugin here and in every other Activity lifecycle
        // method below, so the channel sees each event first.
        onChannelCreate(context, savedInstanceState);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onCreate(context, savedInstanceState);
        }catch (Exception e){

        }
    }

    public abstract void onChannelCreate(Context context, Bundle savedInstanceState);

    @Override
    public void onStart(Context context) {
        // Same refresh as in onCreate, so an Activity that comes back to the front becomes the one
        // later callbacks use.
        if (context instanceof Activity) {
            SDKManager.getInstance().setGameActivity((Activity) context);
        }
        onChannelStart(context);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onStart(context);
        }catch (Exception e){

        }
    }

    public abstract void onChannelStart(Context context);

    @Override
    public void onRestart(Context context) {
        if (context instanceof Activity) {
            SDKManager.getInstance().setGameActivity((Activity) context);
        }
        onChannelRestart(context);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onRestart(context);
        }catch (Exception e){

        }
    }

    public abstract void onChannelRestart(Context context);

    @Override
    public void onResume(Context context) {
        if (context instanceof Activity) {
            SDKManager.getInstance().setGameActivity((Activity) context);
        }
        onChannelResume(context);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onResume(context);
        }catch (Exception e){

        }
    }

    public abstract void onChannelResume(Context context);

    @Override
    public void onPause(Context context) {
        // Pause, stop and destroy do not update the game Activity, so SDKManager keeps pointing at
        // the last Activity that was created, started or resumed.
        onChannelPause(context);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onPause(context);
        }catch (Exception e){

        }
    }

    public abstract void onChannelPause(Context context);

    @Override
    public void onStop(Context context) {
        onChannelStop(context);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onStop(context);
        }catch (Exception e){

        }
    }

    public abstract void onChannelStop(Context context);

    @Override
    public void onDestroy(Context context) {
        // Channel and plugin clean up before the Bus unregistration, so events posted during their
        // teardown can still be received.
        onChannelDestroy(context);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onDestroy(context);
        }catch (Exception e){

        }
        // Unregistering is wrapped on its own so a failure here cannot undo the cleanup above;
        // onCreate registers again when the screen is rebuilt.
        try {
            Bus.getDefault().unregister(this);
        }catch (Exception e){

        }
    }

    public abstract void onChannelDestroy(Context context);

    @Override
    public void onNewIntent(Context context, Intent intent) {
        onChannelNewIntent(context, intent);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onNewIntent(context, intent);
        }catch (Exception e){

        }
    }

    public abstract void onChannelNewIntent(Context context, Intent intent);

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        onChannelSaveInstanceState(context, outState);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onSaveInstanceState(context, outState);
        }catch (Exception e){

        }
    }

    public abstract void onChannelSaveInstanceState(Context context, Bundle outState);

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        onChannelConfigurationChanged(context, newConfig);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onConfigurationChanged(context, newConfig);
        }catch (Exception e){

        }
    }

    public abstract void onChannelConfigurationChanged(Context context, Configuration newConfig);

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Request and result codes are passed unchanged to both the channel and the plugin, so
        // each must ignore codes it did not issue.
        onChannelActivityResult(context, requestCode, resultCode, data);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onActivityResult(context, requestCode, resultCode, data);
        }catch (Exception e){

        }
    }

    public abstract void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data);

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        onChannelRequestPermissionsResult(requestCode, permissions, grantResults);
        try{
            IPluginFactory.getInstance().getXHYSDKPlugin().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }catch (Exception e){

        }
    }

    public abstract void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    @Override
    public void init(Context context, IInitListener gameInitListener) {
        // The listener is stored first because onChannelInit reads it from SDKManager when the
        // result event arrives, not from this call.
        SDKManager.getInstance().setiInitListener(gameInitListener);
        InitViewModel initViewModel = new InitViewModel();
        initViewModel.setContext(context);
        // Init finishes asynchronously: the outcome arrives as an InitBean on the Bus and is
        // handled in onChannelInit.
        initViewModel.loadDatas();
    }

    /**
     * Runs on the main thread; only events whose action is CHANNEL_INIT are handled, other
     * InitBean events are ignored.
     */
    @BusReceiver(mode = Bus.EventMode.Main)
    public void onChannelInit(InitBean initBean) {
        if (initBean == null) return;
        if (initBean.getChannelBusAction() == ChannelBusAction.CHANNEL_INIT) {//渠道初始化
            // The device log is sent before the result code is checked, so it goes out whether
            // init succeeded or failed.
            ChannelDeviceLogViewModel channelDeviceLogViewModel = new ChannelDeviceLogViewModel();
            channelDeviceLogViewModel.setContext(SDKManager.getInstance().getGameActivity());
            channelDeviceLogViewModel.loadDatas();
            // On failure the game gets onInitFailed with the message, and the InitBean is not
            // stored, so SDKManager keeps its earlier value.
            if (initBean.getCode() != SDKConstants.Codes.success) {
                LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{})+initBean.getMsg());
                if (SDKManager.getInstance().getiInitListener() != null) {
                    SDKManager.getInstance().getiInitListener().onInitFailed(initBean.getMsg());
                }
                return;
            }
            SDKManager.getInstance().setInitBean(initBean);

            // Statistics start only after a successful init and use the stored game Activity,
            // which must have been set in onCreate or a later lifecycle call.
            IStatistics iStatistics = PluginUtils.getInstance().getiStatistics();
            if (iStatistics != null) {
                iStatistics.init(SDKManager.getInstance().getGameActivity());
            }

            Device device = SDKManager.getInstance().getDevice();

            // When the device routes login through XHY and the plugin exists, the plugin takes
            // over init with the game's listener and the channel init below is skipped; with
            // device.login set but no plugin, it falls through to the channel path.
            if (device != null && device.login) {
                SpUtils.putValue(SDKConstants.token, "");
                if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                    IPluginFactory.getInstance().getXHYSDKPlugin().init(SDKManager.getInstance().getGameActivity(), SDKManager.getInstance().getiInitListener());
                    return;
                }
            }
            // Channel path: the stored token is overwritten, the floating ball is hidden through a
            // Bus event, then the subclass inits its SDK; exceptions are printed and not passed on
            // to the listener.
            try {
                SpUtils.putValue(SDKConstants.token, "");
                Bus.getDefault().post(XHYBallEv.getHide());
                initChannel(SDKManager.getInstance().getGameActivity(), SDKManager.getInstance().getiInitListener());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void initChannel(Context context, IInitListener gameInitListener);

    @Override
    public void login(Context context) {
        // The log tag is the runtime subclass name, so each channel's login shows under its own
        // class.
        LogUtil.openLog(this.getClass().getName()+ StringFog.decrypt(new byte[]{}, new byte[]{}));
        try {
            if (context instanceof Activity) {
                SDKManager.getInstance().setGameActivity((Activity) context);
            }

            Device device = SDKManager.getInstance().getDevice();
            // With device.login set but no XHY plugin, nothing happens and the game gets no login
            // callback.
            if (device != null && device.login) {
                if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                    IPluginFactory.getInstance().getXHYSDKPlugin().login(context);
                }
            } else {
                loginChannel(context);
            }
        } catch (Exception e) {
            LogUtil.e(StringFog.decrypt(new byte[]{}, new byte[]{})+e.toString());
            loginChannel(context);
        }
    }

    @Override
    public void silentAuth() {

    }

    public abstract void loginChannel(Context context);

    /**
     * Synchronized on this object, so two calls cannot set up their view models at the same time;
     * each call builds a fresh ChannelLoginViewModel with its own callback and channel parameters.
     */
    public synchronized void xhLogin(CallBack callBack, HashMap<String, String> channelParam) {
        ChannelLoginViewModel channelLoginViewModel = new ChannelLoginViewModel();
        channelLoginViewModel.setCallBack(callBack);
        channelLoginViewModel.setChannelParam(channelParam);
        channelLoginViewModel.loadDatas();
    }

    @Override
    public void logout(Context context) {
        try {
            // The login flag is cleared before routing, so it is false even if the logout below
            // fails.
            SDKManager.getInstance().setLogin(false);
            Device device = SDKManager.getInstance().getDevice();

            if (device != null && device.login) {

                if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                    IPluginFactory.getInstance().getXHYSDKPlugin().logout(context);
                }
            } else {
                logoutChannel(context, SDKManager.getInstance().getLogoutListener());
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            // The fallback passes the logout listener stored in SDKManager, so setLogoutListener
            // must have been called for the game to hear the result.
            logoutChannel(context, SDKManager.getInstance().getLogoutListener());
        }
    }

    public abstract void logoutChannel(Context context, ILogoutListener logoutListener);

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        Device device = SDKManager.getInstance().getDevice();
        // Pay goes straight to the XHY plugin only when both the device's play flag is set and the
        // plugin exists; otherwise the order is stored and the server decides through
        // ChannelPayViewModel.
        if (device != null && device.play && IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
            IPluginFactory.getInstance().getXHYSDKPlugin().pay(context, orderInfo, roleInfo);
        } else {
            // The order is kept in SDKManager because onChannelPay may later pass it to the plugin
            // using the stored order and role info.
            SDKManager.getInstance().setOrderInfo(orderInfo);
            ChannelPayViewModel channelPayViewModel = new ChannelPayViewModel();
            channelPayViewModel.setContext(context);
            channelPayViewModel.loadDatas();
        }
    }

    @BusReceiver(mode = Bus.EventMode.Main)
    public void onChannelPay(ChannelOrderBean payData) {
        if (payData == null) return;
        if (payData.play) {
            if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                // Uses the OrderInfo stored in pay and the RoleInfo stored by the last role event,
                // so a role event must have run for role info to be present.
                IPluginFactory.getInstance().getXHYSDKPlugin().pay(SDKManager.getInstance().getGameActivity(), SDKManager.getInstance().getOrderInfo(), SDKManager.getInstance().getRoleInfo());
            }
        } else {
            payChannel(SDKManager.getInstance().getGameActivity(), payData.getChannelPayDatas());
        }
    }

    public abstract void payChannel(Context context, String orderNo);

    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        // Order matters: XHY plugin first, then the role is stored, reported to the server, and
        // passed to the channel; an exception in any step skips the steps after it and is only
        // logged.
        try {
            if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                IPluginFactory.getInstance().getXHYSDKPlugin().enterGame(activity, roleInfo);
            }
            SDKManager.getInstance().setRoleInfo(roleInfo);
            commitRoleInfo(roleInfo, SDKConstants.RoleAction.enterGame);
            channeEnterGame(activity, roleInfo);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public abstract void channeEnterGame(Activity activity, RoleInfo roleInfo);

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        try {
            if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                IPluginFactory.getInstance().getXHYSDKPlugin().createNewRole(activity, roleInfo);
            }
            SDKManager.getInstance().setRoleInfo(roleInfo);
            // Same sequence as enterGame, reported with the roleCreate action.
            commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleCreate);
            channeCreateNewRole(activity, roleInfo);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public abstract void channeCreateNewRole(Activity activity, RoleInfo roleInfo);

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        try {
            if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
                IPluginFactory.getInstance().getXHYSDKPlugin().roleLevelUp(activity, roleInfo);
            }
            SDKManager.getInstance().setRoleInfo(roleInfo);
            // Same sequence as enterGame, reported with the roleUplevel action.
            commitRoleInfo(roleInfo, SDKConstants.RoleAction.roleUplevel);
            channeRoleLevelUp(activity, roleInfo);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    public abstract void channeRoleLevelUp(Activity activity, RoleInfo roleInfo);

    @Override
    public void exitGame() {
        // Exit goes only to the channel; the XHY plugin is not told.
        exitChannelGame();
    }

    public abstract void exitChannelGame();

    @Override
    public String getPid() {
        // Both IDs are read from ChannelConfig, not from the channel subclass.
        return ChannelConfig.getXhPid();
    }

    @Override
    public String getGid() {
        return ChannelConfig.getXhGid();
    }

    @Override
    public void setLoginListener(ILoginListener loginListener) {
        // Login, logout and pay listeners go to both the XHY plugin and SDKManager, so the game
        // hears results on either route.
        if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
            IPluginFactory.getInstance().getXHYSDKPlugin().setLoginListener(loginListener);
        }
        SDKManager.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener logoutListener) {
        if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
            IPluginFactory.getInstance().getXHYSDKPlugin().setLogoutListener(logoutListener);
        }
        SDKManager.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setPayListener(IPayListener payListener) {
        if (IPluginFactory.getInstance().getXHYSDKPlugin() != null) {
            IPluginFactory.getInstance().getXHYSDKPlugin().setPayListener(payListener);
        }
        SDKManager.getInstance().setPayListener(payListener);
    }

    @Override
    public void setExitListener(IExitListener iExitListener) {
        // Unlike the other setters, the exit listener is stored only in SDKManager and not passed
        // to the XHY plugin.
        SDKManager.getInstance().setiExitListener(iExitListener);
    }

    @Override
    public String getOAID() {
        return "";
    }

    public void commitRoleInfo(RoleInfo roleInfo, String roleAction) {
        // A null role or action makes this a no-op; each valid call creates its own view model, so
        // reports are not batched.
        if (roleInfo == null || roleAction == null) return;
        CommitRoleInfoViewModel commitRoleInfoViewModel = new CommitRoleInfoViewModel();
        commitRoleInfoViewModel.setRoleInfo(roleInfo);
        commitRoleInfoViewModel.setRoleAction(roleAction);
        commitRoleInfoViewModel.loadDatas();
    }

    @Override
    public void track(String eventName, Map<String, Object> params) {

    }

    @Override
    public boolean shareEnable() {
        return false;
    }

    @Override
    public void share() {

    }

    @Override
    public boolean ReviewEnable() {
        return false;
    }

    @Override
    public void openReview() {

    }

    @Override
    public boolean forumEnable() {
        return false;
    }

    @Override
    public void openForum() {

    }
}
