/*
 * Connects the shared channel plugin base to the Xiaomi game center SDK. The plugin implements the
 * SDK's init, login and pay listeners, so results arrive in finishInitProcess, finishLoginProcess
 * and finishPayProcess and are passed on to listeners held by SDKManager. Config is loaded when
 * the application is created, and the activity is cached when the channel is created; init
 * completion and exit later use that cached activity. Login and pay first report user consent to
 * the SDK, then call it with the given context cast to an Activity.
 */
package com.xh.lib.mi.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.xh.channel.SDKManager;
import com.xh.channel.bean.LoginBean;
import com.xh.channel.interfaces.CallBack;
import com.xh.channel.openapi.BasePluginLogic;
import com.xh.lib.mi.bean.XiaoMiOrderBean;
import com.xh.lib.mi.tools.XiaoMiConfig;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.tools.LogUtil;
import com.xh.libcommon.tools.ToastUitl;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 小米游戏 SDK 渠道插件。
 */
public class MiPluginLogic extends BasePluginLogic
    implements OnInitProcessListener, OnLoginProcessListener, OnPayProcessListener {
    /**
     * Set in onChannelCreate and read by exitChannelGame and finishInitProcess; volatile so a
     * write on one thread is visible to SDK callbacks running on another.
     */
    private static volatile Activity activity;
    /**
     * True only when the last init result code was 0.
     */
    boolean isInit = false;
    public static MiAppInfo appInfo;
    /**
     * Both uid and session are filled only by a successful login result and are sent on for
     * server-side verification.
     */
    private String uid;
    private String session;
    private XiaoMiConfig xiaoMiConfig;
    private boolean isInitializing = false;
    private boolean agreed;
    /**
     * Taken and cleared in finishInitProcess before it is called, so a stored listener gets at
     * most one init result.
     */
    private IInitListener pendingInitListener;

    @Override
    public void onChannelApplicationCreate(Application application) {
        xiaoMiConfig = new XiaoMiConfig();
        xiaoMiConfig.loadConfig();
        LogUtil.openLog("Mi Game SDK application configured");
    }

    @Override
    public void onChannelCreate(Context context, Bundle bundle) {

        try {
            // A context that is not an Activity throws ClassCastException here; it is caught and
            // printed, and the cached activity keeps its previous value, which may be null.
            activity = (Activity) context;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChannelStart(Context context) {

    }

    @Override
    public void onChannelRestart(Context context) {

    }

    @Override
    public void onChannelResume(Context context) {

    }

    @Override
    public void onChannelPause(Context context) {

    }

    @Override
    public void onChannelStop(Context context) {

    }

    @Override
    public void onChannelDestroy(Context context) {

    }

    @Override
    public void onChannelNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onChannelSaveInstanceState(Context context, Bundle outState) {

    }

    @Override
    public void onChannelConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onChannelActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onChannelRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void channeEnterGame(Activity activity, RoleInfo roleInfo) {
        // Entering the game, creating a role and levelling up all pass the role to the same
        // submitRoleInfo method.
        submitRoleInfo(activity,roleInfo);
    }

    @Override
    public void channeCreateNewRole(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity,roleInfo);
    }

    @Override
    public void channeRoleLevelUp(Activity activity, RoleInfo roleInfo) {
        submitRoleInfo(activity,roleInfo);
    }

    /**
     * 提交角色信息
     */
    public void submitRoleInfo(Context context, RoleInfo roleInfo) {

    }

    @Override
    public void initChannel(Context context, IInitListener iInitListener) {
        // Success is reported at once, without waiting for an SDK init result; a null listener
        // would throw NullPointerException.
        iInitListener.onInitSuccess();
    }

    @Override
    public void loginChannel(Context context) {
        MiCommplatform platform = MiCommplatform.getInstance();
        if (platform == null) {
            LogUtil.openLog("MiSDK loginChannel: MiCommplatform is null");
            return;
        }
        // Consent is reported before miLogin on every attempt; the login result comes back through
        // finishLoginProcess.
        notifyUserAgreed(context);
        platform.miLogin((Activity) context, this);
    }

    @Override
    public void logoutChannel(Context context, ILogoutListener iLogoutListener) {


        // With no listener there is nothing to tell; otherwise logout succeeds without any SDK
        // call.
        if (iLogoutListener == null) {
            return;
        }
        iLogoutListener.onLogoutSuccess();
    }

    @Override
    public void payChannel(Context context, String orderinfo) {
        LogUtil.openLog("payChannel: " + orderinfo);
        try {
            // Missing JSON or a missing data object makes the field access below throw
            // NullPointerException, which the catch turns into a pay failure.
            XiaoMiOrderBean xiaoMiOrderBean = new Gson().fromJson(orderinfo, XiaoMiOrderBean.class);
            // The amount comes from SDKManager's current order info, not from the JSON passed in.
            OrderInfo orderInfo = SDKManager.getInstance().getOrderInfo();
            MiBuyInfo mBuyInfo = new MiBuyInfo();
            //订单号
            mBuyInfo.setCpOrderId(xiaoMiOrderBean.data.my_order_no);
            LogUtil.openLog("payChannel my_order_no" + xiaoMiOrderBean.data.my_order_no);
            //用户信息
            mBuyInfo.setCpUserInfo("cpUserInfo");
            //支付金额，单位元
            int miAmountYuan = toWholeYuanAmount(orderInfo.price);
            mBuyInfo.setAmount(miAmountYuan);
            LogUtil.openLog(
                "payChannel amountYuan=" + orderInfo.price + ", miAmountYuan=" + miAmountYuan
            );
            MiCommplatform platform = MiCommplatform.getInstance();
            if (platform == null) {
                SDKManager.getInstance().getPayListener()
                    .onFailed("MiSDK instance is null", "");
                return;
            }
            // Consent is reported before the payment starts; the payment result comes back through
            // finishPayProcess.
            notifyUserAgreed(context);
            platform.miUniPay((Activity) context, mBuyInfo, this);
        } catch (Exception e) {
            // Any failure here, including the amount checks in toWholeYuanAmount, is sent to the
            // pay listener with the exception message.
            LogUtil.e(e.toString());
            SDKManager.getInstance().getPayListener()
                .onFailed("小米支付参数错误: " + e.getMessage(), ""
                );
        }
    }

    /**
     * Converts a yuan price into a whole-yuan int and throws IllegalArgumentException for NaN,
     * infinite, zero, negative or fractional values.
     */
    private int toWholeYuanAmount(double amountYuan) {
        if (Double.isNaN(amountYuan) || Double.isInfinite(amountYuan) || amountYuan <= 0) {
            throw new IllegalArgumentException("支付金额必须大于 0 元");
        }

        // BigDecimal.valueOf goes through Double.toString, so 100.0 becomes 100.0 and then 1E+2
        // with scale -2; a negative scale still passes the check, and intValueExact gives 100.
        BigDecimal amount = BigDecimal.valueOf(amountYuan).stripTrailingZeros();
        if (amount.scale() > 0) {
            throw new IllegalArgumentException("小米游戏 SDK 金额必须为整数元");
        }
        // Values above Integer.MAX_VALUE throw ArithmeticException, which payChannel's catch also
        // reports as a failure.
        int amountInt = amount.intValueExact();
        if (amountInt <= 0) {
            throw new IllegalArgumentException("支付金额必须大于等于 1 元");
        }
        return amountInt;
    }

    @Override
    public void exitChannelGame() {
        MiCommplatform platform = MiCommplatform.getInstance();
        // Without an SDK instance, the exit is reported as successful straight away.
        if (platform == null) {
            SDKManager.getInstance().getiExitListener().onSuccess();
            return;
        }
        // Uses the activity cached in onChannelCreate, not one passed in by the caller.
        platform.miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only this code reaches the exit listener; any other code returns without calling
                // it.
                if (code == 10001) {
                    LogUtil.openLog("MiSDK miAppExit");
                    SDKManager.getInstance().getiExitListener().onSuccess();
                }
            }
        });
    }

    //=========================================init==处理结果===========start=================================
    @Override
    public void finishInitProcess(List<String> filter, int code) {
        // Code 0 counts as success; any other code marks init as failed.
        isInitializing = false;
        isInit = code == 0;
        LogUtil.openLog("Mi Game SDK init result, code: " + code + ", list: " + filter);
        if (isInit) {
            // The cached activity may be null, in which case notifyUserAgreed returns without
            // acting.
            notifyUserAgreed(activity);
        }
        IInitListener listener = pendingInitListener;
        pendingInitListener = null;
        if (listener != null) {
            if (isInit) {
                listener.onInitSuccess();
            } else {
                listener.onInitFailed("MiSDK init failed, code: " + code);
            }
        }

    }


    @Override
    public void onMiSplashEnd() {

    }
//=========================================init==处理结果===========end=================================

//=========================================login==处理结果===========start=================================

    @Override
    public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
        // -18006 is ignored with no callback; -12 and every other non-zero code report a login
        // failure with an empty message.
        switch (code) {
            case -18006:
                break;
            case -12:
                SDKManager.getInstance().getLoginListener().onLoginFailed("");
                break;
            case 0://登录成功，获得登录态
                uid = accountInfo.getUid();//获取当前登陆用户名ID
                session = accountInfo.getSessionId();//获取当前登陆session
                LogUtil.openLog("MiSDK Login success!!  uid:" + uid);
                //交给服务端验证登录
                JSONObject jsonObject = new JSONObject();
                // The server receives a partner_data string of the form {"session":..., "uid":...}
                // built from the account info.
                jsonObject.put("session", session);
                jsonObject.put("uid", uid);
                HashMap<String, String> params = new HashMap<>();
                params.put("partner_data", jsonObject.toJSONString());
                // xhLogin performs the server login with these params; on success the returned
                // message is shown as a toast.
                xhLogin(new CallBack<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        ToastUitl.showShort(loginBean.msg);
                    }

                    @Override
                    public void onError(String error) {

                    }
                }, params);
                break;
            default:
                SDKManager.getInstance().getLoginListener().onLoginFailed("");
                LogUtil.openLog("MiSDK Login login_fail!!  ");
                break;
        }
    }
//=========================================login==处理结果===========end=================================

//=========================================pay==处理结果===========start=================================

    @Override
    public void finishPayProcess(int code) {
        // Every reported outcome is posted to the game activity's UI thread, so pay listeners run
        // on the main thread whichever thread the SDK calls from; -18006 posts nothing.
        switch (code) {
            case -18004:///取消购买
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().getPayListener().onCancel("");
                        LogUtil.openLog("");
                    }
                });

                break;
            case 0:///购买成功
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SDKManager.getInstance().getPayListener().onSuccess("", "");
                        LogUtil.openLog("");
                    }
                });

                break;
            case -18006:
                break;
            default:
                SDKManager.getInstance().getGameActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The failure reason is the numeric result code turned into a string, for
                        // example "-18003".
                        SDKManager.getInstance().getPayListener().onFailed(code + "", "");
                        LogUtil.openLog(code + "");
                    }
                });

                break;
        }
    }

    /**
     * Returns silently when there is no context or no SDK instance, so callers can invoke it
     * unconditionally.
     */
    private void notifyUserAgreed(Context context) {
        if (context == null) {
            return;
        }
        MiCommplatform platform = MiCommplatform.getInstance();
        if (platform == null) {
            return;
        }
        platform.onUserAgreed(context);
    }
}
