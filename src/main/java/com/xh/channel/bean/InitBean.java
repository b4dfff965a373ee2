/*
 * Init response nested as data.common.device; callers must null-check data and common, since
 * either may be absent.
 */
package com.xh.channel.bean;

/**
 * 初始化接口的响应，data.common.device 为加密的设备开关配置。
 */
public class InitBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public CommonBean common;
    }

    public static class CommonBean {
        public String device;
    }
}
