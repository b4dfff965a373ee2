package com.lanvalio.rs;

/**
 * 重启提示配置。
 */
public final class RsConfig {
    /** 远程设置（JSON）的地址 */
    public String settingsUrl;
    /** 提示出现后到结束进程的等待时间（毫秒） */
    public long restartDelayMillis;
    /** 默认提示标题 */
    public String restartTitle;
    /** 默认提示内容 */
    public String restartMessage;
}
