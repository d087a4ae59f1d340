package com.lorverel.photo.base;

/**
 * 回调的接口
 */
public interface ValueCallback<T> {
    /**
     * Receives a value of type T; nothing here forbids a null result.
     */
    public void accept(T result);
}
