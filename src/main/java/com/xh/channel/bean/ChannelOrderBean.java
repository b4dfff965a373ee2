/*
 * Order response that adds a play flag and a channelPayDatas string to BaseBean; play is public
 * and has a setter, while channelPayDatas is reached only through its accessors.
 */
package com.xh.channel.bean;

/**
 * 渠道下单结果：play 为 true 时走官方支付，否则把下单数据交给渠道支付。
 */
public class ChannelOrderBean extends BaseBean {
    public boolean play;
    private String channelPayDatas;

    public void setPlay(boolean play) {
        this.play = play;
    }

    public String getChannelPayDatas() {
        return channelPayDatas;
    }

    public void setChannelPayDatas(String channelPayDatas) {
        this.channelPayDatas = channelPayDatas;
    }
}
