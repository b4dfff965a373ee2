package com.xh.fastjson;

import java.util.Map;

/**
 * 薄适配层：在打包改名后的类名下，直接沿用真正的 com.alibaba.fastjson.JSONObject（com.alibaba:fastjson）；
 * put、toJSONString、toString 及静态 parseObject(String, Class) 都继承自它。
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
    private static final long serialVersionUID = 1L;

    public JSONObject() {
        super();
    }

    JSONObject(Map<String, Object> map) {
        super(map);
    }
}
