/*
 * Wangyi-engine subclass of VideoChat that keeps the context, layouts, channel id and listener
 * passed in, though most overrides are empty or only call the base defaults. Opening video records
 * a MongoStage.OPEN_VIDEO entry through DemoCache and appends a line to this channel's operation
 * log. A helper moves a SurfaceView into a target layout.
 */
package com.cynovik.videoChat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.MongoStage;

public class WangYiVideoChat extends VideoChat {


    /**
     * Own copy of the listener, needed because the base class field is private; setListener fills
     * both.
     */
    private VideoChatListener listener;
    private final String TAG = "WangYiVideoChat";

    private Context mContext;
    private String channelId;

    private ViewGroup questVideoLayout;
    private ViewGroup masterVideoLayout;
    private ViewGroup spectatorVideoLayout;

    private int createChannelCount = 0;
    private int joinChannelCount = 0;

    public WangYiVideoChat(Context context, ViewGroup questVideoLayout, ViewGroup masterVideoLayout, ViewGroup spectatorVideoLayout, final String channelId) {
        super(context, questVideoLayout, masterVideoLayout, spectatorVideoLayout, channelId);
        this.mContext = context;
        this.channelId = channelId;
        this.questVideoLayout = questVideoLayout;
        this.masterVideoLayout = masterVideoLayout;
        this.spectatorVideoLayout = spectatorVideoLayout;

        // This runs before setListener can be called, so nothing registered here can rely on
        // listener.
        registerObserver(true);
    }

    @Override
    public void setListener(VideoChatListener listener) {
        super.setListener(listener);
        this.listener = listener;
    }


    @Override
    public void init() {
        initLiveVideo();
    }

    @Override
    public void initVideoAndAudio() {
        super.initVideoAndAudio();
    }

    private void initLiveVideo() {
    }

    @Override
    public void clearChatRoom(String channelId) {
        super.clearChatRoom(channelId);
    }

    @Override
    public void registerObserver(boolean isRegister) {
    }

    /**
     * The log line goes to ajdFile/OperFile/<channelId>.log through WriteOperFile, the same folder
     * UploadUtil bundles. It is written on WriteOperFile's single background thread, so it may
     * reach disk after this method returns.
     */
    @Override
    public void openVideo() {
        super.openVideo();
        DemoCache.saveMongoLog(MongoStage.OPEN_VIDEO, "");
        WriteOperFile.saveLog(mContext, "打开视频", channelId);
    }

    public void joinChannel() {
    }

    @Override
    public void setAudioState() {
    }

    @Override
    public void setVideoState() {
    }

    private void onMasterJoin(String s) {
        Log.d(TAG, "onMasterJoin: s:" + s);
    }

    private boolean setupMasterRender(String s, int state) {
        if (TextUtils.isEmpty(s)) {
        }
        return false;
    }

    /**
     * A View can have only one parent, and ViewGroup.addView throws if it already has one, so the
     * view is detached first. A null view is ignored.
     */
    private void addIntoPreviewLayout(SurfaceView s, ViewGroup layout) {
        if (s == null) {
            return;
        }
        if (s.getParent() != null) {
            ViewGroup parent = (ViewGroup) s.getParent();
            parent.removeView(s);
        }
        layout.addView(s);
    }


    @Override
    public void onVideoOn(String channelId) {
    }
}
