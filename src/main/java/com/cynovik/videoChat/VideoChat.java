/*
 * Base for a video-chat engine in which every method has an empty default body or a fixed return
 * value, so a subclass overrides only what its engine supports. The nested VideoChatListener
 * carries engine events such as init results, channel joins, audio and video state changes and
 * network quality back to the caller.
 */
package com.cynovik.videoChat;

import android.content.Context;
import android.view.SurfaceView;
import android.view.ViewGroup;

public abstract class VideoChat {

    /**
     * Kept private, so a subclass that needs the listener stores its own copy in setListener.
     */
    private VideoChatListener listener;

    /**
     * The arguments are ignored here, and subclasses keep the layouts and channel id themselves.
     */
    public VideoChat(Context context, ViewGroup questVideoLayout, ViewGroup masterVideoLayout, ViewGroup spectatorVideoLayout, final String channelId) {

    }

    public void setListener(VideoChatListener listener) {
        this.listener = listener;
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

    public void endDoubleCamera(int decCameraId, boolean openVideo) {

    }

    public void reStartVideo() {

    }

    public void onVideoOn(String channelID) {

    }

    /**
     * The default returns null, meaning no remote view is available for that uid.
     */
    public SurfaceView setupRemoteVideoView(int uid) {

        return null;
    }


    public void startDoubleCamera() {

    }

    public void switchMirror(int videoProfile,boolean enable) {

    }

    /**
     * The default returns -1 when the engine offers no camera switching.
     */
    public int switchCamera() {

        return -1;
    }

    public interface VideoChatListener {

        void initSuccess();

        void initFail(int code);

        void initException();

        void stopVideo();

        void startVideo();

        void stopAudio();

        void startAudio();

        /**
         * The Agora callback reports both send and receive quality, while the Wangyi one reports
         * only send quality.
         */
        void onNetworkQualityToAgora(int txQuality, int rxQuality);

        void onNetworkQualityToWangyi(int txQuality);

        void joinChannelFail(int code);

        void joinChannelSuccess();

        void joinChannelException();

        void initLiveVideoFail();

        void questVideoShow(boolean isShown);

        void joinChannelYou(boolean isHasMaster);
    }
}
