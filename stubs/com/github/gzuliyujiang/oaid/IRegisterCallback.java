/*
 * 设备标识库的替身（stand-in），供 PluginUtils 使用；不是该库本身。
 */
package com.github.gzuliyujiang.oaid;

/** 标识获取结果：成功时 oaid 非空、error 为 null；失败时 oaid 为 null、error 说明原因。 */
public interface IRegisterCallback {
    void onComplete(String oaid, Exception error);
}
