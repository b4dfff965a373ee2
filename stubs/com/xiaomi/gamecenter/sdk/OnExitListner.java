/*
 * 渠道游戏中心 SDK 的替身（stand-in），供 MiPluginLogic 使用；不是厂商的 SDK。
 */
package com.xiaomi.gamecenter.sdk;

/** 退出回调：10001 表示确认退出。 */
public interface OnExitListner {
    void onExit(int code);
}
