/*
 * Forwards an app's lifecycle, account, payment, role and sharing calls to an SDK plugin, and some
 * of them to a statistics plugin. Each plugin is built on first use from a class name that
 * LoadConfig supplies, through IPluginFactory, and then cached in a static field. Most entry
 * points first call setApplication, so AppGlobals holds a context before any plugin runs. The
 * device ID is registered either in onApplicationCreate, once ProtocolDialog reports consent, or
 * inside init, which then waits for the registration callback before it initializes the plugins.
 * When a plugin is absent, calls do nothing and queries return "" or false.
 */
package com.xh.libcommon.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IRegisterCallback;
import com.huawei.ads.StringFog;
import com.xh.libcommon.base.IPluginLogic;
import com.xh.libcommon.base.IStatistics;
import com.xh.libcommon.global.AppGlobals;
import com.xh.libcommon.listener.IExitListener;
import com.xh.libcommon.listener.IInitListener;
import com.xh.libcommon.listener.ILoginListener;
import com.xh.libcommon.listener.ILogoutListener;
import com.xh.libcommon.listener.IPayListener;
import com.xh.libcommon.model.OrderInfo;
import com.xh.libcommon.model.RoleInfo;
import com.xh.libcommon.view.ProtocolDialog;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Reached through getInstance; all plugin and device-ID state lives in static fields, apart from
 * isRegister.
 */
public class PluginUtils implements IPluginLogic {
    /**
     * Double-checked locking publishes the instance. Because the field is volatile, no thread can
     * see a reference to a partly built instance.
     */
    public static volatile PluginUtils pluginUtils;

    /**
     * Set by onAttachBaseContext and onApplicationCreate. init prefers it over AppGlobals when it
     * picks the Application to register the device ID with.
     */
    private static volatile Application mApplication;
    private static volatile IStatistics iStatistics;
    private static volatile IPluginLogic iPluginLogic;

    /**
     * Written by the registration callbacks and read by getOAID. It stays null until a callback
     * has run.
     */
    private static volatile String oaid;
    /**
     * Set to true only by the callback in onApplicationCreate. init reads it to choose between
     * initializing right away and registering first.
     */
    private volatile boolean isRegister = false;

    public static PluginUtils getInstance() {
        if (pluginUtils == null) {
            synchronized (PluginUtils.class) {
                if (pluginUtils == null) {
                    pluginUtils = new PluginUtils();
                }
            }
        }
        return pluginUtils;
    }

    /**
     * Lazily creates and caches the statistics plugin. It returns null when the config names no
     * class. If instantiation throws, the error is printed and null is returned, and because
     * nothing is cached, the next call loads the config and tries again.
     */
    public IStatistics getiStatistics() {
        if (iStatistics != null) {
            return iStatistics;
        }
        LoadConfig.getInstance().loadConfig();
        LoadConfig.getInstance();
        String xh_sta_global_statistic = LoadConfig.getXh_sta_global_statistic();
        if (TextUtils.isEmpty(xh_sta_global_statistic)) {
            return null;
        }
        try {
            // The cast fails inside the try when the configured class does not implement
            // IStatistics, so the caller gets null rather than an exception.
            iStatistics = (IStatistics) IPluginFactory.newPluginNoParam(LoadConfig.getXh_sta_global_statistic());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return iStatistics;
    }

    /**
     * Same lazy, cached creation as getiStatistics, for the SDK plugin. Every forwarding method
     * below calls this twice, once to test and once to call, and both calls hit the cache after
     * the first success.
     */
    public IPluginLogic getSDKPlugin() {
        if (iPluginLogic != null) {
            return iPluginLogic;
        }
        LoadConfig.getInstance().loadConfig();
        String xh_sdk_plugin = LoadConfig.getInstance().getXh_sdk_plugin();
        if (TextUtils.isEmpty(xh_sdk_plugin)) {
            return null;
        }
        try {
            iPluginLogic = (IPluginLogic) IPluginFactory.newPluginNoParam(xh_sdk_plugin);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return iPluginLogic;
    }


    @Override
    public void onAttachBaseContext(Application application, Context base) {
        try {
            // Loads a class by a decoded name and invokes its static method that takes a Context,
            // passing the application; the null receiver works only because the method is static.
            // Any failure is logged and swallowed, so attaching continues.
            Class<?> engine = Class.forName(StringFog.decrypt(new byte[]{}, new byte[]{}));
            Method decrypt = engine.getDeclaredMethod(StringFog.decrypt(new byte[]{}, new byte[]{}), Context.class);
            decrypt.invoke(null, application);
        } catch (Throwable e) {
            Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), e);
        }

        // AppGlobals is seeded before the plugin is created, so plugin construction and its
        // onAttachBaseContext can already reach a global context.
        setApplication(application);
        mApplication = application;
        if (getSDKPlugin() != null) {
            getSDKPlugin().onAttachBaseContext(application, base);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {
        setApplication(application);
        mApplication = application;
        //隐私协议弹窗同意后，获取OAID

        if (ProtocolDialog.getProtocolState()) {
            DeviceIdentifier.register(application, false, new IRegisterCallback() {
                @Override
                public void onComplete(String oaid, Exception error) {
                    LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + oaid);
                    // The flag is set even when error is non-null, so the oaid stored next may be
                    // null or invalid. getOAID copes with that by falling back.
                    isRegister = true;
                    PluginUtils.oaid = oaid;
                }
            });
        }

        if (getSDKPlugin() != null) {
            getSDKPlugin().onApplicationCreate(application);
        }
        // The statistics plugin is told about the application after the SDK plugin has handled
        // onApplicationCreate.
        if (getiStatistics() != null) {
            getiStatistics().OnApplication(application);
        }
    }

    @Override
    public void onTerminate(Application application) {
        setApplication(application);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onTerminate(application);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onCreate(context, savedInstanceState);
        }

        if (getiStatistics() != null) {
            getiStatistics().onCreate(context);
        }
    }

    @Override
    public void onStart(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onStart(context);
        }

        if (getiStatistics() != null) {
            getiStatistics().onStart(context);
        }
    }

    @Override
    public void onRestart(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onRestart(context);
        }

        if (getiStatistics() != null) {
            getiStatistics().onRestart(context);
        }
    }


    @Override
    public void onResume(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onResume(context);
        }
        if (getiStatistics() != null) {
            getiStatistics().onResume(context);
        }
    }

    @Override
    public void onPause(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onPause(context);
        }
        if (getiStatistics() != null) {
            getiStatistics().onPause(context);
        }
    }

    @Override
    public void onStop(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onStop(context);
        }
        if (getiStatistics() != null) {
            getiStatistics().onStop(context);
        }
    }

    @Override
    public void onDestroy(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onDestroy(context);
        }
        if (getiStatistics() != null) {
            getiStatistics().onDestroy(context);
        }
    }

    @Override
    public void onNewIntent(Context context, Intent intent) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onNewIntent(context, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Context context, Bundle outState) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onSaveInstanceState(context, outState);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onConfigurationChanged(context, newConfig);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().onActivityResult(context, requestCode, resultCode, data);
        }
    }


    /**
     * Receives no Context, so setApplication is not called and AppGlobals is left unchanged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * If no SDK plugin can be created, nothing happens: statistics are not initialized and
     * iInitListener is never handed to anything. The statistics plugin is always initialized after
     * the SDK plugin, on both paths.
     */
    @Override
    public void init(Context application, IInitListener iInitListener) {
        setApplication(application);
        if (getSDKPlugin() != null) {
            // True only when onApplicationCreate registered with consent earlier, so the device ID
            // is already stored and initialization can proceed synchronously.
            if (isRegister) {
                getSDKPlugin().init(application, iInitListener);
                if (getiStatistics() != null) {
                    getiStatistics().init(application);
                }
            } else {
                // mApplication is set only by onAttachBaseContext or onApplicationCreate.
                // Otherwise the Application comes from AppGlobals, which the setApplication call
                // above fills when the caller passes an Application or an Activity.
                Application app = null;
                if (mApplication == null) {
                    app = AppGlobals.getApplication();
                } else {
                    app = mApplication;
                }
                // Plugin initialization is deferred until the registration callback, so both
                // plugins can read oaid during init.
                DeviceIdentifier.register(app, false, new IRegisterCallback() {
                    @Override
                    public void onComplete(String oaid, Exception error) {
                        LogUtil.openLog(StringFog.decrypt(new byte[]{}, new byte[]{}) + oaid);
                        PluginUtils.oaid = oaid;
                        // Called without a null check; this relies on the SDK plugin having been
                        // cached by the check before registration.
                        getSDKPlugin().init(application, iInitListener);
                        if (getiStatistics() != null) {
                            getiStatistics().init(application);
                        }
                    }
                });

            }

        }
    }

    @Override
    public void login(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            // A breadcrumb is logged on both branches, so the trace shows whether login reached a
            // plugin.
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            getSDKPlugin().login(context);
        } else {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void silentAuth() {
        if (getSDKPlugin() != null) {
            getSDKPlugin().silentAuth();
        }
    }

    @Override
    public void logout(Context context) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            getSDKPlugin().logout(context);
        }
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        setApplication(context);
        if (getSDKPlugin() != null) {
            // Same pattern as login: a breadcrumb is recorded whether or not a plugin exists to
            // take the payment.
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            getSDKPlugin().pay(context, orderInfo, roleInfo);
        } else {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Takes an Activity but, unlike pay, does not call setApplication.
     */
    @Override
    public void enterGame(Activity activity, RoleInfo roleInfo) {
        if (getSDKPlugin() != null) {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
            getSDKPlugin().enterGame(activity, roleInfo);
        } else {
            LogUtil.breadcrumb(StringFog.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void createNewRole(Activity activity, RoleInfo roleInfo) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().createNewRole(activity, roleInfo);
        }
    }

    @Override
    public void roleLevelUp(Activity activity, RoleInfo roleInfo) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().roleLevelUp(activity, roleInfo);
        }
    }

    @Override
    public void exitGame() {
        if (getSDKPlugin() != null) {
            getSDKPlugin().exitGame();
        }
    }

    @Override
    public void setLoginListener(ILoginListener loginListener) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().setLoginListener(loginListener);
        }
    }

    @Override
    public void setLogoutListener(ILogoutListener logoutListener) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().setLogoutListener(logoutListener);
        }
    }

    @Override
    public void setPayListener(IPayListener payListener) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().setPayListener(payListener);
        }
    }

    @Override
    public void setExitListener(IExitListener exitListener) {
        if (getSDKPlugin() != null) {
            getSDKPlugin().setExitListener(exitListener);
        }
    }

    /**
     * Returns an empty string rather than null when no SDK plugin is configured, so callers can
     * concatenate the result without a null check.
     */
    @Override
    public String getPid() {
        if (getSDKPlugin() != null) {
            return getSDKPlugin().getPid();
        }
        return "";
    }

    @Override
    public String getGid() {
        if (getSDKPlugin() != null) {
            return getSDKPlugin().getGid();
        }
        return "";
    }

    /**
     * Never consults the plugins. Whenever OAIDUtils.isValid rejects the stored value, the Android
     * ID from DeviceUtil is returned instead.
     */
    @Override
    public String getOAID() {
        if (!OAIDUtils.isValid(oaid)) {
            return DeviceUtil.getAndroidId();
        }
        return oaid;
    }

    @Override
    public boolean shareEnable() {
        if (getSDKPlugin() != null) {
            return getSDKPlugin().shareEnable();
        }
        return false;
    }

    @Override
    public void share() {
        if (getSDKPlugin() != null) {
            getSDKPlugin().share();
        }
    }

    @Override
    public boolean ReviewEnable() {
        if (getSDKPlugin() != null) {
            return getSDKPlugin().ReviewEnable();
        }
        return false;
    }

    @Override
    public void openReview() {
        if (getSDKPlugin() != null) {
            getSDKPlugin().openReview();
        }
    }

    @Override
    public boolean forumEnable() {
        if (getSDKPlugin() != null) {
            return getSDKPlugin().forumEnable();
        }
        return false;
    }

    @Override
    public void openForum() {
        if (getSDKPlugin() != null) {
            getSDKPlugin().openForum();
        }
    }


    /**
     * Both lookups and calls run on the IO pool, so a first call that has to load the config does
     * not block the caller. Each plugin gets its own task, so an exception thrown by one plugin's
     * track does not skip the other's.
     */
    @Override
    public void track(String eventName, Map<String, Object> params) {
        ThreadPoolUtils.io().execute(new Runnable() {
            @Override
            public void run() {
                if (getSDKPlugin() != null) {
                    getSDKPlugin().track(eventName, params);
                }
            }
        });
        ThreadPoolUtils.io().execute(new Runnable() {
            @Override
            public void run() {
                if (getiStatistics() != null) {
                    getiStatistics().track(eventName, params);
                }
            }
        });
    }

    /**
     * Fills AppGlobals only where it is still empty and never overwrites an earlier value. A null
     * context is ignored. For example, the first call with an Activity sets the global context to
     * that Activity and the application to activity.getApplication(). A later call with an
     * Application changes nothing, because both globals are already set.
     */
    public void setApplication(Context context) {
        if (context == null) {
            return;
        }
        if (AppGlobals.getContext() == null) {
            AppGlobals.setContext(context);
        }
        // An Application is stored directly, and an Activity supplies its own Application. Any
        // other Context sets only the global context and leaves the application empty for a later
        // call to fill.
        if (context instanceof Application && AppGlobals.getApplication() == null) {
            AppGlobals.init((Application) context);
        } else if (context instanceof Activity && AppGlobals.getApplication() == null) {
            Activity activity = (Activity) context;
            Application application = activity.getApplication();
            AppGlobals.init(application);
        }
    }


}
