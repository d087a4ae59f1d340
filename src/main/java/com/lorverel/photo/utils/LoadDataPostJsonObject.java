/*
 * Builds application/json request bodies from a key list and matching string values through one
 * shared instance.
 */
package com.lorverel.photo.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 把键和值拼成JSON请求体，供@Body的POST接口使用
 */
public class LoadDataPostJsonObject {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final LoadDataPostJsonObject INSTANCE = new LoadDataPostJsonObject();

    private LoadDataPostJsonObject() {
    }

    public static LoadDataPostJsonObject getInstance() {
        return INSTANCE;
    }

    public List<String> GetStringToList(String... keys) {
        // Returns a fixed-size list backed by the varargs array.
        return Arrays.asList(keys);
    }

    /**
     * 键和值按顺序一一对应，如 ("orderNumber") 和 "A01" 得到 {"orderNumber":"A01"}；
     * 没有对应值的键不写入
     */
    public RequestBody GetStringJsonObj(List<String> keys, String... values) {
        // The true flag makes fastjson keep insertion order, so fields appear in the order of the
        // keys.
        JSONObject obj = new JSONObject(true);
        // Values beyond the number of keys are dropped as well.
        for (int i = 0; i < keys.size() && i < values.length; i++) {
            obj.put(keys.get(i), values[i]);
        }
        return RequestBody.create(JSON_TYPE, obj.toJSONString());
    }
}
