/*
 * Common code and msg of a server response, plus a bus action number kept out of serialization.
 */
package com.xh.channel.bean;

/**
 * 服务端响应的公共部分；channelBusAction 标记该响应经 Bus 发出时对应的渠道动作。
 */
public class BaseBean {
    public int code;
    public String msg;
    /**
     * transient, so Java serialization skips it; its default of 0 matches none of the
     * ChannelBusAction constants.
     */
    private transient int channelBusAction;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getChannelBusAction() {
        return channelBusAction;
    }

    public void setChannelBusAction(int channelBusAction) {
        this.channelBusAction = channelBusAction;
    }

    @Override
    public String toString() {
        return "{code=" + code + ", msg=" + msg + "}";
    }
}
