/*
 * Integer tags for camera video, screen-share video and audience entries, numbered 1 to 3.
 */
package com.cynovik.wangyi.education.helper;

/**
 * 通用常量
 */
public class Constant {

    // 请求类型（摄像头视频)
    public static final int CAMERA_UID = 1;

    // 请求类型（共享屏幕视频)
    public static final int SCREEN_SHARE_UID = 2;

    public static final int AUDIENCE_UID = 3;
}
