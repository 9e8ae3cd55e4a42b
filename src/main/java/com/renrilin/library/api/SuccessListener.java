/*
 * Receives the result of a successful request, typed by T.
 */
package com.renrilin.library.api;

/**
 * 请求成功回调
 */
public interface SuccessListener<T> {
    void success(T result);
}
