/*
 * Routes an app's SDK calls to the shared PluginUtils instance, which carries out the work. Most
 * methods first write a log line through LogUtil.openLog and then forward their arguments
 * unchanged. User-driven actions such as init, login, logout, pay, the role calls and exitGame
 * first ask ThrottleUtil.shouldThrottle whether to drop a repeat, keyed by a per-action string.
 * Pay and role calls also drop null inputs. Setup happens in onApplicationCreate, and pay results
 * are reported to RuntimeSignalHub by a wrapper listener before they reach the caller.
 */
package com.xh.libcommon.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.huawei.ads.StringFog;
import com.alibaba.fastjson.JSON;
import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.safe.RuntimeSignalHub;
import com.xh.libcommon.tools.ChannelConfig;
import com.xh.libcommon.tools.CrashInfoCollector;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.PluginUtils;
import com.xh.libcommon.tools.ThrottleUtil;
import com.xh.libcommon.tools.XHSDKConfig;

import java.util.Map;

public class XhImp implements IPluginLogic {

    /**
     * Holds the one shared instance, created on the first getInstance call and returned by every
     * later call.
     */
    public static XhImp xhImp;

    /**
     * The null test runs once outside the lock, so calls after creation skip locking. It runs
     * again inside the class lock, so threads that pass the first test together still create only
     * one object.
     */
    public static XhImp getInstance(){
        if (xhImp == null){
            synchronized (XhImp.class){
                if (xhImp == null){
                    xhImp = new XhImp();
                }
            }
        }
        return xhImp;
    }

    /**
     * Setup runs in a fixed order. Both configurations load and the signal hub starts before the
     * plugins get onApplicationCreate. The crash collector's executor is set up before its crash
     * handler is installed.
     */
    @Override
    public void onApplicationCreate(Application application) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        XHSDKConfig.getInstance();
        XHSDKConfig.loadConfig();
        ChannelConfig.getInstance().loadConfig();
        RuntimeSignalHub.initIfNeeded(application);
        PluginUtils.getInstance().onApplicationCreate(application);
        // Both calls use the collector returned by getInstance(application), so the executor is
        // ready when setUpCrashHandler runs on the same object.
        CrashInfoCollector.getInstance(application).initializeExecutorService();
        CrashInfoCollector.getInstance(application).setUpCrashHandler();
    }

    /**
     * Only logs and forwards; none of the setup from onApplicationCreate happens here. On Android,
     * attachBaseContext runs before Application.onCreate, so the configuration is not loaded yet
     * when this runs.
     */
    @Override
    public void onAttachBaseContext(Application application, Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onAttachBaseContext(application,context);
    }

    @Override
    public void onTerminate(Application application) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onTerminate(application);
    }

    /**
     * This is the application-level configuration callback. The overload that takes a Context is
     * the activity-level one, and each goes to its own PluginUtils method.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * The activity lifecycle callbacks from here to onRequestPermissionsResult are not throttled,
     * so every system call reaches the plugins with the same arguments.
     */
    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onCreate(context,savedInstanceState);
    }

    @Override
    public void onStart(Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onStart(context);
    }

    @Override
    public void onRestart(Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onRestart(context);
    }

    @Override
    public void onResume(Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onResume(context);
    }

    @Override
    public void onPause(Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onPause(context);
    }

    @Override
    public void onStop(Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onStop(context);
    }

    @Override
    public void onDestroy(Context context) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onDestroy(context);
    }

    @Override
    public void onNewIntent(Context context,Intent intent) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onNewIntent(context,intent);
    }

    @Override
    public void onSaveInstanceState(Context context,Bundle outState) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onSaveInstanceState(context,outState);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onConfigurationChanged(context,newConfig);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onActivityResult(context,requestCode,resultCode,data);
    }

    /**
     * No Context is passed, so the plugins receive only the request code and the two result
     * arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * inner utils
     **/
    @Override
    public void init(Context context, IInitListener initListener) {
        // The decrypted action string is the key given to ThrottleUtil, and each method below uses
        // its own key.
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 重复触发节流：写面包屑，告知本次的监听器后丢弃。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            if (initListener != null) {
                // Unlike the other throttled actions, init reports the drop through onInitFailed,
                // so a waiting caller still hears back. A null listener just gets no callback.
                initListener.onInitFailed("init throttled");
            }
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // The caller's listener is passed on as is, so a successful init is reported by the
        // plugins, not by this class.
        PluginUtils.getInstance().init(context,initListener);
    }

    @Override
    public void login(Context context) {
        // A throttled login gives the caller no callback. Login results arrive only through the
        // listener set in setLoginListener.
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 登录属用户主动路径，重复触发节流直接丢弃。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().login(context);
    }

    @Override
    public void silentAuth() {
        // Takes no Context; the plugins get the call with no arguments.
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 游客登录同样走主动登录节流。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().silentAuth();
    }

    @Override
    public void logout(Context context) {
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 登出属主动路径，重复触发节流。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().logout(context);
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // The throttle test runs before the null test on orderInfo. A dropped order leaves only a
        // breadcrumb and fires no pay listener callback.
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 支付属主动路径，重复触发节流。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (orderInfo == null){
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // The hub is told of the pay entry and then of the order, both before the plugins start
        // paying. roleInfo is not checked and may reach the plugins as null.
        RuntimeSignalHub.notifyPayEnter(context, "");
        RuntimeSignalHub.notifyBeforeOrder(context, "", orderInfo);
        // The log line ends with orderInfo.toString(), so whatever OrderInfo prints is written to
        // the log.
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + orderInfo.toString());
        PluginUtils.getInstance().pay(context, orderInfo, roleInfo);
    }

    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 进入游戏属主动路径，重复触发节流。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // enterGame, createNewRole and roleLevelUp all drop a null roleInfo after the throttle
        // test, leaving only a breadcrumb, because the log line below calls roleInfo.toString().
        if (roleInfo == null){
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + roleInfo.toString());
        PluginUtils.getInstance().enterGame(activity,roleInfo);
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 创建角色属主动路径，重复触发节流。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (roleInfo == null){
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + roleInfo.toString());
        PluginUtils.getInstance().createNewRole(activity,roleInfo);
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 角色升级属主动路径，重复触发节流。
        if (ThrottleUtil.shouldThrottle(action)) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (roleInfo == null){
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + roleInfo.toString());
        PluginUtils.getInstance().roleLevelUp(activity,roleInfo);
    }

    @Override
    public void exitGame() {
        String action = StringFog.decrypt(new byte[]{}, new byte[]{});
        // 退出游戏属主动路径，重复触发节流；命中节流时静默处理
        if (ThrottleUtil.shouldThrottle(action)) {
            return;
        }
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // The outcome of exiting reaches the caller only through the listener set by
        // setExitListener.
        PluginUtils.getInstance().exitGame();
    }
    /**
     * inner Listener
     **/
    @Override
    public void setLoginListener(ILoginListener loginListener) {
        // The listener is passed on unwrapped, so login events go straight from the plugins to the
        // caller.
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setLogoutListener(ILogoutListener logoutListener) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setPayListener(final IPayListener payListener) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Null is passed through as null instead of being wrapped, because the wrapper would call
        // methods on the null payListener.
        if (payListener == null){
            PluginUtils.getInstance().setPayListener(null);
            return;
        }
        // Reports each pay result to the signal hub before forwarding it.
        IPayListener wrapper = new IPayListener() {
            @Override
            public void onCancel(String msg) {
                // A cancel carries no order number, so an empty string goes in its place. The
                // other two callbacks pass order_no.
                RuntimeSignalHub.notifyPayResult(
                        AppGlobals.getApplication(), "", "",
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + msg);
                payListener.onCancel(msg);
            }

            @Override
            public void onFailed(String msg, String order_no) {
                RuntimeSignalHub.notifyPayResult(
                        AppGlobals.getApplication(), "", order_no,
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + msg);
                payListener.onFailed(msg, order_no);
            }

            @Override
            public void onSuccess(String msg, String order_no) {
                RuntimeSignalHub.notifyPayResult(
                        AppGlobals.getApplication(), "", order_no,
                        StringFog.decrypt(new byte[]{}, new byte[]{}) + msg);
                payListener.onSuccess(msg, order_no);
            }
        };
        // From here on the plugins hold only the wrapper, and the caller's listener is reached
        // through it.
        PluginUtils.getInstance().setPayListener(wrapper);
    }

    @Override
    public void setExitListener(IExitListener exitListener) {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().setExitListener(exitListener);
    }

    /**
     * getPid, getGid and getOAID write no log and return whatever PluginUtils returns.
     */
    @Override
    public String getPid() {
        return PluginUtils.getInstance().getPid();
    }

    @Override
    public String getGid() {
        return PluginUtils.getInstance().getGid();
    }

    @Override
    public String getOAID() {
        return PluginUtils.getInstance().getOAID();
    }

    /**
     * The feature methods come in pairs: shareEnable, ReviewEnable and forumEnable report a yes or
     * no from the plugins, and share, openReview and openForum open the matching feature. The
     * callers decide whether to check one before calling the other.
     */
    @Override
    public boolean shareEnable() {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return PluginUtils.getInstance().shareEnable();
    }

    @Override
    public void share() {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().share();
    }

    @Override
    public boolean ReviewEnable() {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return PluginUtils.getInstance().ReviewEnable();
    }

    @Override
    public void openReview() {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().openReview();
    }

    @Override
    public boolean forumEnable() {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return PluginUtils.getInstance().forumEnable();
    }

    @Override
    public void openForum() {
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}));
        PluginUtils.getInstance().openForum();
    }

    @Override
    public void track(String eventName, Map<String,Object> params){

        // params are serialized with fastjson's JSON.toJSON only for the log. A null map adds an
        // empty string instead of being serialized.
        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{})+eventName+StringFog.decrypt(new byte[]{}, new byte[]{})+(params==null?"":(JSON.toJSON(params))));

        // The original map, or null, goes to the plugins; the serialized form is used only in the
        // log line.
        PluginUtils.getInstance().track(eventName,params);
    }
}
