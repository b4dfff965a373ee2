/*
 * Immutable result of one settings fetch, built by RsEngine.fetch; any of the three fields is null
 * when its key is missing from the JSON.
 */
package com.lanvalio.rs;

/**
 * 远程设置。version 变化即视为设置已更新；checkSum / extraInfo 作为提示标题与内容。
 */
public final class RemoteSettings {
    public final String version;
    public final String checkSum;
    public final String extraInfo;

    public RemoteSettings(String version, String checkSum, String extraInfo) {
        this.version = version;
        this.checkSum = checkSum;
        this.extraInfo = extraInfo;
    }
}
