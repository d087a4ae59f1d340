/*
 * Plain holder for a backend reply: an int status, a message and a payload of type T, each with a
 * getter and setter.
 */
package com.lorverel.photo.retrofit.callback;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 接口统一返回格式，status为0表示成功
 */
public class HttpResult<T> {
    private int status;
    private String message;
    private T data;

    /**
     * Kept out of serialization so that writing a result out adds no extra derived field; a status
     * left at its default 0 also counts as success.
     */
    @JSONField(serialize = false)
    public boolean isSucess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
