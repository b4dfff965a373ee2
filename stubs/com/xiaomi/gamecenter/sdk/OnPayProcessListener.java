/*
 * 渠道游戏中心 SDK 的替身（stand-in），供 MiPluginLogic 使用；不是厂商的 SDK。
 */
package com.xiaomi.gamecenter.sdk;

/** 支付结果回调：0 已支付，-18004 取消，其它为失败码。 */
public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
