/*
 * 渠道游戏中心 SDK 的替身（stand-in），供 MiPluginLogic 使用；不是厂商的 SDK。
 */
package com.xiaomi.gamecenter.sdk.entry;

/** 应用信息（MiPluginLogic 只声明了此类型的字段）。 */
public class MiAppInfo {
}
