/*
 * Analytics plugin contract: an application hook, init, activity lifecycle methods taking only a
 * Context, and track for named events with a parameter map.
 */
package com.xh.libcommon.base;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 统计插件的入口，由 PluginUtils 转发生命周期与事件。
 */
public interface IStatistics {
    void OnApplication(Application application);

    void init(Context context);

    void onCreate(Context context);

    void onStart(Context context);

    void onRestart(Context context);

    void onResume(Context context);

    void onPause(Context context);

    void onStop(Context context);

    void onDestroy(Context context);

    void track(String eventName, Map<String, Object> params);
}
