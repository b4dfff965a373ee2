/*
 * Int codes for BaseBean.channelBusAction; 0, the field's default, is not among them.
 */
package com.xh.channel.constants;

/**
 * 经 Bus 发出的渠道响应所对应的动作。
 */
public class ChannelBusAction {
    public static final int CHANNEL_INIT = 1;
    public static final int CHANNEL_PAY = 2;
    public static final int CHANNEL_DEVICELOG = 3;
}
