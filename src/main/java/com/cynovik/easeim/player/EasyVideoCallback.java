package com.cynovik.easeim.player;

/**
 * 事件回调
 * 播放动作回调接口
 */
public interface EasyVideoCallback {

    // 预播放
    void onPreparing(EasyVideoPlayer player);

    // 准备完成
    void onPrepared(EasyVideoPlayer player);

    // 缓冲中
    void onBuffering(int percent);

    // 播放状态发生错误
    void onError(EasyVideoPlayer player, Exception e);

    // 播放开始
    void onStarted(EasyVideoPlayer player);

    // 暂停
    void onPaused(EasyVideoPlayer player);

    // 表示播放结束
    void onCompletion(EasyVideoPlayer player);

    // 点击播放view的回调
    void onClickVideoFrame(EasyVideoPlayer player);
}
