package com.xh.libcommon;

import com.xh.libcommon.tools.ChannelConfig;

/**
 * SDK 版本信息，与 ChannelConfig 中的版本号为同一值。
 */
public class SDKConfig {
    public static final String SDK_VERSION = ChannelConfig.SDK_VERSION;
}
