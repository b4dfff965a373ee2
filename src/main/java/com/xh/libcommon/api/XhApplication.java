/*
 * Forwards each Application lifecycle callback to the XhImp singleton, always after the
 * framework's own handling has run, so XhImp sees attach, create, terminate and configuration
 * changes in the order Android delivers them.
 */
package com.xh.libcommon.api;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.ads.StringFog;

/**
 * 通知 {@link XhImp} 对应 Application 生命周期。
 */
public class XhApplication extends Application {
    private static final String TAG = StringFog.decrypt(new byte[]{}, new byte[]{});

    @Override
    public void attachBaseContext(Context base) {
        // The superclass call comes first, so the base context is already attached when XhImp
        // receives both it and this application.
        super.attachBaseContext(base);
        XhImp.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XhImp.getInstance().onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        XhImp.getInstance().onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        XhImp.getInstance().onConfigurationChanged(newConfig);
    }
}
