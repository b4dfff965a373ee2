package com.xh.fastjson;

import java.lang.reflect.Type;

/**
 * 薄适配层：在打包改名后的类名下，把调用原样交给真正的 com.alibaba.fastjson.JSON（com.alibaba:fastjson）。
 */
public final class JSON {

    private JSON() {
    }

    public static Object toJSON(Object javaObject) {
        return com.alibaba.fastjson.JSON.toJSON(javaObject);
    }

    public static String toJSONString(Object object) {
        return com.alibaba.fastjson.JSON.toJSONString(object);
    }

    /** 解析为 JSONObject；text 为空时返回 null。 */
    public static JSONObject parseObject(String text) {
        com.alibaba.fastjson.JSONObject parsed = com.alibaba.fastjson.JSON.parseObject(text);
        return parsed == null ? null : new JSONObject(parsed);
    }

    public static <T> T parseObject(String text, Type type) {
        return com.alibaba.fastjson.JSON.parseObject(text, type);
    }
}
