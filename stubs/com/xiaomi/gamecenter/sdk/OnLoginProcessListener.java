/*
 * 渠道游戏中心 SDK 的替身（stand-in），供 MiPluginLogic 使用；不是厂商的 SDK。
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

/** 登录结果回调：code 0 成功（accountInfo 为账号），其它为失败码。 */
public interface OnLoginProcessListener {
    void finishLoginProcess(int code, MiAccountInfo accountInfo);
}
