package com.cynovik.videoChat;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * Base for video back ends. Every method is a no-op or returns a placeholder, so subclasses
 * override only what they support.
 */
public abstract class VideoChat {

    private ClilicListener clilicListener;

    /**
     * The arguments are not kept here, and subclasses store their own copies.
     */
    public VideoChat(Context context, ViewGroup questVideoLayout, ViewGroup masterVideoLayout, ViewGroup spectatorVideoLayout, final String channelId) {

    }

    /**
     * This field is private, so subclasses that need the listener keep their own reference.
     */
    public void setDimssListener(ClilicListener clilicListener) {
        this.clilicListener = clilicListener;
    }

    public void init() {

    }

    public void initVideoAndAudio() {

    }

    public void clearChatRoom(String channelId) {

    }


    public void openVideo() {

    }

    /**
     * 视频监听
     *
     * @param isRegister
     */
    public void registerObserver(boolean isRegister) {

    }

    public void addIntoMasterPreviewLayout() {

    }

    public void setAudioState() {

    }

    public void setVideoState() {

    }

    public void endDoubleCamera(int decCmeraId, boolean openVideo) {

    }

    public void reStartVideo() {

    }

    public void onVideoOn(String channelID) {

    }

    /**
     * The default returns null, so callers must handle a missing view.
     */
    public SurfaceView setupRemoteVideoView(int uid) {

        return null;
    }


    public void startDoubleCamera() {

    }

    public void switchMirror(int videoProfile,boolean enable) {

    }

    /**
     * The default returns -1.
     */
    public int switchCamera() {

        return -1;
    }

    /**
     * Callbacks the implementation raises for init, channel join, media state and network quality.
     */
    public interface ClilicListener {

        void initSuccess();

        void initFail(int code);

        void initExpection();

        void stopVideo();

        void startVideo();

        void stopAudio();

        void startAudio();

        void onNetworkQualitytoAgora(int txQuality, int rxQuality);

        void onNetworkQualitytoWangyi(int txQuality);

        void joinChannelFail(int code);

        void joinChannelSuccess();

        void joinChannelExpection();

        void initLiveVideoFial();

        void questVideoShow(boolean isShown);

        void joinChannelYou(boolean isHasMaster);
    }
}
