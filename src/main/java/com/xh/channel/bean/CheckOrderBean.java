/*
 * Holds an order check response: code and msg come from BaseBean, and data carries the integer
 * play and delivery values.
 */
package com.xh.channel.bean;

import com.xh.channel.StringFog;

public class CheckOrderBean extends BaseBean{

    public DataBean data;

    public static class DataBean {

        public int play;
        public int delivery;
    }


    @Override
    public String toString() {
        return StringFog.decrypt(new byte[]{}, new byte[]{}) + data +
                StringFog.decrypt(new byte[]{}, new byte[]{}) + code +
                StringFog.decrypt(new byte[]{}, new byte[]{}) + msg + '\'' +
                '}';
    }
}
