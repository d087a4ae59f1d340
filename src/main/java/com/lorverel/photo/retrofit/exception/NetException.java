/*
 * Wraps a request failure, keeps the original cause attached, and picks a user-facing Chinese
 * message from the cause's type.
 */
package com.lorverel.photo.retrofit.exception;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * 请求失败，toastMsg是给用户看的提示，getMessage()也返回它
 */
public class NetException extends Exception {
    public String toastMsg;

    public NetException(Throwable cause) {
        super(toastMsgOf(cause), cause);
        this.toastMsg = getMessage();
    }

    /**
     * A cause that matches no branch, such as a NullPointerException, gets the generic retry
     * message. The cause must be non-null, because getCause() is called on it.
     */
    private static String toastMsgOf(Throwable e) {
        // fastjson的解析错误可能被包成IOException，先看它
        if (e instanceof JSONException || e.getCause() instanceof JSONException) {
            return "数据解析出错";
        } else if (e instanceof HttpException) {
            return "服务器开小差了，请稍后再试";
        } else if (e instanceof IOException) {
            return "网络不给力";
        }
        return "请求失败，请稍后再试";
    }
}
