/*
 * Agreement dialog response: code and msg plus a nested data block with the instructions text and
 * two page URLs; data may be null.
 */
package com.xh.libcommon.model;

/**
 * 服务端下发的协议弹窗配置。
 */
public class ProtocolConfig {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public String instructions_text;
        public String user_agreement_url;
        public String privacy_policy_url;
    }
}
