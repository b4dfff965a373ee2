package com.google.xhgson;

/**
 * 薄适配层：在打包改名后的类名下，把调用原样交给真正的 com.google.gson.Gson（com.google.code.gson:gson）。
 */
public final class Gson {
    private final com.google.gson.Gson delegate = new com.google.gson.Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return delegate.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return delegate.toJson(src);
    }
}
