/*
 * Adapts an RxJava subscriber to HttpResult streams: each emitted reply goes to onSuccsess
 * unchanged, and any error is wrapped in NetException and passed to onFilad.
 */
package com.lorverel.photo.retrofit.callback;

import com.lorverel.photo.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * 接口回调：服务端的每个回复都交给onSuccsess，由调用方看isSucess()；
 * 网络或解析出错交给onFilad
 */
public abstract class ResultSub<T> extends Subscriber<HttpResult<T>> {

    public abstract void onSuccsess(HttpResult<T> result);

    public abstract void onFilad(NetException e);

    @Override
    public void onNext(HttpResult<T> result) {
        onSuccsess(result);
    }

    @Override
    public void onError(Throwable e) {
        onFilad(new NetException(e));
    }

    /**
     * Completion needs no handling, because the reply was already delivered through onNext.
     */
    @Override
    public void onCompleted() {
    }
}
