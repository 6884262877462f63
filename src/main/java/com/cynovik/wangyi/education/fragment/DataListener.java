package com.cynovik.wangyi.education.fragment;

import java.util.ArrayList;

/**
 * Callbacks that refresh the audio or video mode, the image, the props, the timer and the
 * channel-join results.
 */
public interface DataListener {
    /**
     * 刷新是否音频模式
     */
    public void setAudioUI(boolean aBoolean);

    /**
     * 刷新是否视频模式
     */
    public void setVideoUI(boolean aBoolean);

    /**
     *
     * @param path 本地图片地址
     * @param width  图片的宽
     * @param height 图片的高
     */
    public void returnImage(String path, int width, int height);

    public void getProps(ArrayList props);

    /**
     *
     * @param time  计时开始时间
     */
    public void startTime(int time);

    /**
     * 结束计时器
     */
    public void stopChronometer();


    public void joinChannelMe(boolean isResult);

    public void joinChannelYou(boolean isResult);

}
