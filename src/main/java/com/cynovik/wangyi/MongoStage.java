/*
 * Gathers int codes naming logged stages of a session as public static final fields. The values
 * are compile-time constants, so other classes inline them, and a changed value reaches those
 * callers only when they are recompiled. The values run from 14 to 192 and are not declared in
 * numeric order, so scan the whole class before picking a new one. A few names share the same
 * number.
 */
package com.cynovik.wangyi;

/**
 * 轨迹阶段常量定义
 */
public class MongoStage {
    //已登陆网易云
    public static final int LOGIN_WANGYI = 15;
    //网易云登陆失败
    public static final int LOGIN_WANGYI_FAIL = 16;
    //点击开始聊天
    public static final int START_CHAT = 14;
    //视频录制服务开始录制
    public static final int INIT_RTS = 18;
    //双方加入频道流程完成
    public static final int JOIN_CHANNEL = 19;

    /**
     * Declared without a note of its own, next to INIT_RTS and JOIN_CHANNEL.
     */
    public static final int JOIN_RTS = 20;
    //是否开启视频
    public static final int OPEN_VIDEO = 25;
    public static final int CLOSE_VIDEO = 26;
    //是否开启音频
    public static final int OPEN_AUDIO = 27;
    /**
     * Each open/close pair here uses two consecutive numbers, open first.
     */
    public static final int CLOSE_AUDIO = 28;
    //是否打开问题编辑页面
    public static final int OPEN_CLOSE_ANSWER = 31;
    //是否打开聊天框
    public static final int OPEN_CHAT = 43;
    public static final int CLOSE_CHAT = 44;
    //是否选择相机
    public static final int CHOOSE_CAMERA = 36;
    public static final int CHOOSE_PHOTO = 37;
    //是否打开相册或者相机提问
    public static final int OPEN_PHOTO_CAMERA = 34;
    /**
     * Cancelling uses 39, after the upload codes 35 and 38, rather than following 34.
     */
    public static final int CANCEL_PHOTO_CAMERA = 39;
    //是否上传相册或者相机提问
    public static final int UPLOAD_CAMERA = 35;
    public static final int UPLOAD_PHOTO = 38;
    //添加符号
    public static final int PLUS_SIGN = 57;
    //是否打开计费框
    public static final int OPEN_BILLING = 60;
    public static final int CLOSE_BILLING = 61;
    //是否显示关闭结束答疑弹窗
    public static final int SHOW_CLOSE_ANSWER_DIALOG = 62;
    //是否结束答疑 YES NO
    public static final int CLOSE_ANSWER_YES = 63;
    public static final int CLOSE_ANSWER_NO = 64;
    //显示掉线弹窗
    public static final int SHOW_CONNECT_DIALOG = 80;
    //超时是否显示掉线弹窗
    public static final int TIME_OVER_CONNECT = 81;
    //打开举报弹窗
    public static final int OPEN_REPORT = 82;
    public static final int REPORT_YES = 83;
    /**
     * REPORT_YES and REPORT_NO follow OPEN_REPORT at 83 and 84.
     */
    public static final int REPORT_NO = 84;
    //点击去支付
    public static final int GO_PAY = 86;
    //显示去支付弹窗
    public static final int SHOW_GO_PAY = 85;
    //网络测试
    public static final int NETDETECT_START = 131;
    public static final int NETDETECT_RESULT = 132;
    public static final int SHOW_NETBAD = 133;
    //点击打开课堂反馈
    public static final int CLICK_CLASS = 134;
    public static final int CLICK_WAIT = 135;
    //ans开始下行
    public static final int START_DOWNINT = 136;
    public static final int STOP_DOWNINT = 137;
    //计算延迟
    public static final int T4_4 = 140;
    public static final int T5_15 = 141;
    public static final int T6_20 = 142;
    //连接本地
    public static final int LOCAL_CONNECT = 143;
    //连接远程
    public static final int REMOTE_CONNECT = 144;
    //加入频道声网
    public static final int JOIN_CHANNEL_AGORA = 145;
    //网络情况
    public static final int NETWORK = 120;
    //重新连接
    public static final int AGAIN_CONNECTION = 150;

    //一对一接听语音通话常量值
    public static final int AUDIO_MODE = 188;

    //一对一提问本地语音打开，关闭
    public static final int LOCAL_AUDIO_STATE = 189;

    //一对一提问本地视频打开，关闭
    public static final int LOACL_VIDEO_STATE = 190;

    //一对一接听端视频接听 ，拒绝
    public static final int OPEN_VIDEO_ANSWER = 191;
    /**
     * Both video-answer names equal 191, so the number alone does not tell accept from reject.
     */
    public static final int CLOSE_VIDEO_ANSWER = 191;
    //一对一提问 发起视频请求，取消请求
    public static final int OPEN_VIDEO_QUEST = 192;
    /**
     * Both video-request names equal 192, so starting and cancelling a request send the same
     * number.
     */
    public static final int CLOSE_VIDEO_QUEST = 192;
    /**
     * CHOOSE_TYPE and AUDIO_ROUTE take 156 and 157 with no note of their own.
     */
    public static final int CHOOSE_TYPE = 156;
    public static final int AUDIO_ROUTE = 157;
    //权限设置
    public static final int CHECK_PERMISSION = 161;
    public static final int PERMISSION_DIALOG = 162;

    //小班课点击学生礼物图标
    public static final int CLICK_SEND_GIFT = 186;
    //小班课关闭礼物弹窗
    public static final int CLICK_CLOSE_GIFT = 187;

    /**
     * These continue the permission range after 161 and 162, although they are declared after the
     * gift codes 186 and 187.
     */
    public static final int PERMISSION_DIALOG_YES = 163;
    public static final int PERMISSION_DIALOG_NO = 164;
    public static final int PERMISSION_DIALOG_LOG = 165;
    /**
     * The codes from here to UP_FILE_FAILED run without gaps from 166 to 171.
     */
    public static final int PERMISSION_TO_SET = 166;
    //点击小助手
    public static final int CLICK_HELP = 167;
    //点击退出去
    public static final int CLICK_BACK = 168;
    //点击选择文件
    public static final int CLICK_CHOOSE_FILE = 169;
    //上传文件成功
    public static final int UP_FILE_SUCCESS = 170;
    //上传文件失败
    public static final int UP_FILE_FAILED = 171;
}
