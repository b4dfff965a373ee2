package com.xh.channel.bean;

/**
 * 登录后提示弹窗配置：state 为 0 时不弹，interval 为延迟分钟数，back 为 0 时禁止返回键关闭。
 */
public class LoginDialogBean extends BaseBean {
    public DataX dataX;

    public static class DataX {
        public String url;
        public int state;
        public int interval;
        public int back;
    }
}
