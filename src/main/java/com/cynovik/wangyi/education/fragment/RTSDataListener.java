/*
 * Callbacks a screen implements for back press, audio, video, rejoining, reporting and billing
 * requests.
 */
package com.cynovik.wangyi.education.fragment;

public interface RTSDataListener {
    boolean isShowCount();

    void onBackPress();

    void messageShow();

    void clickAudio();

    void clickVideo();

    void joinChannelAgain();
    void report();
    void getBillingInfo();
}
