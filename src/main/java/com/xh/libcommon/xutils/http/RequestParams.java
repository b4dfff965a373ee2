/*
 * Holds a request address and name-value pairs in insertion order; x.HttpManager encodes the pairs
 * into the POST body or the GET query, and toString renders them unencoded.
 */
package com.xh.libcommon.xutils.http;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求地址与参数：POST 时作为表单体，GET 时拼到地址后。
 */
public class RequestParams {
    private String uri;
    private final LinkedHashMap<String, String> bodyParams = new LinkedHashMap<>();

    public RequestParams() {
    }

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** 同名参数后加的覆盖先加的 */
    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        // A read-only view over the live map, so later addBodyParameter calls show through it.
        return Collections.unmodifiableMap(bodyParams);
    }

    @Override
    public String toString() {
        // Example: uri "u" with a=1 and then b=2 gives "u?a=1&b=2"; a null uri prints as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(uri));
        char sep = '?';
        for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
            sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
            sep = '&';
        }
        return sb.toString();
    }
}
