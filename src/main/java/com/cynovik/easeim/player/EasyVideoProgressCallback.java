/*
 * Declares the listener that receives playback position updates, each paired with the duration.
 */
package com.cynovik.easeim.player;

/**
 * 播放进度回调接口
 */
@SuppressWarnings("UnusedParameters")
public interface EasyVideoProgressCallback {

    void onVideoProgressUpdate(int position, int duration);
}
