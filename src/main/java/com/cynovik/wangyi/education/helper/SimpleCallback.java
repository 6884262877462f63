/*
 * Single-method callback that reports whether an operation succeeded, along with a typed result.
 */
package com.cynovik.wangyi.education.helper;

/**
 * 自定义回调
 */
public interface SimpleCallback<T> {

    void onResult(boolean success, T result);
}
