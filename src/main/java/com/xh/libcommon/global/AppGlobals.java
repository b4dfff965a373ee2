/*
 * Process-wide static holders for the Application and a Context, volatile so values set at startup
 * are visible to other threads.
 */
package com.xh.libcommon.global;

import android.app.Application;
import android.content.Context;

/**
 * 保存启动时设置的 Application / Context，其余代码从这里读取。
 */
public class AppGlobals {
    private static volatile Application application;
    private static volatile Context context;

    public static void init(Application app) {
        application = app;
        // init fills context only when it is empty, so a context set earlier through setContext
        // survives; setContext always overwrites.
        if (context == null) {
            context = app;
        }
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }
}
