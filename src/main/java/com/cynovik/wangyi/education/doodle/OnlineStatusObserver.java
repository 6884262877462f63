/*
 * Callback for network changes on the listening side, returning a boolean.
 */
package com.cynovik.wangyi.education.doodle;

/**
 * 听课端在线状态监听
 *
 */

public interface OnlineStatusObserver {
    boolean onNetWorkChange(boolean isOK);
}
