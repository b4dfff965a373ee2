/*
 * 渠道游戏中心 SDK 的替身（stand-in），供 MiPluginLogic 使用；不是厂商的 SDK。
 */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

/** 初始化结果回调。 */
public interface OnInitProcessListener {
    void finishInitProcess(List<String> loginMethod, int code);

    void onMiSplashEnd();
}
