/*
 * Contract a channel plugin implements so the host can forward Application and Activity callbacks
 * and call the features offered to the game. Lifecycle methods mirror the Android callbacks of the
 * same name and take the Context the host passes. Only init takes its listener directly; login,
 * logout, pay and exitGame take none, so their outcome can reach the game only through listeners
 * registered by the four setters. The enable methods let the host ask whether share, review and
 * forum are offered before calling the matching open method.
 */
package com.xh.libcommon.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;

import java.util.Map;

/**
 * 渠道插件的统一入口：生命周期转发与对游戏开放的接口。
 */
public interface IPluginLogic {
    void onApplicationCreate(Application application);

    void onAttachBaseContext(Application application, Context base);

    void onTerminate(Application application);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Context context, Bundle savedInstanceState);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void onNewIntent(Context context, Intent intent);

    void onSaveInstanceState(Context context, Bundle outState);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The only action here that receives its result listener as an argument.
     */
    void init(Context context, IInitListener initListener);

    void login(Context context);

    void silentAuth();

    void logout(Context context);

    void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo);

    void enterGame(Activity activity, RoleInfo roleInfo);

    void createNewRole(Activity activity, RoleInfo roleInfo);

    void roleLevelUp(Activity activity, RoleInfo roleInfo);

    void exitGame();

    void setLoginListener(ILoginListener loginListener);

    void setLogoutListener(ILogoutListener logoutListener);

    void setPayListener(IPayListener payListener);

    void setExitListener(IExitListener exitListener);

    String getPid();

    String getGid();

    String getOAID();

    boolean shareEnable();

    void share();

    boolean ReviewEnable();

    void openReview();

    boolean forumEnable();

    void openForum();

    void track(String eventName, Map<String, Object> params);
}
