// Stand-in for Agora RTC's RtcEngine (a voice/video device and Agora's servers, neither of which can be had
// here): a plain engine that lets the code run. It keeps the audio/video/speaker state it is given, reports
// onJoinChannelSuccess / onLeaveChannel for joinChannel / leaveChannel, and answers a last-mile probe with
// onLastmileQuality, on a background thread after a short delay, with the quality set by the system property
// "agora.lastmile.quality" (default 1 = excellent), so runs and tests can pick a good or a bad network.
// Engines of this process that join the same channel see each other join (onUserJoined) and leave
// (onUserOffline); a joined engine reports its network as onNetworkQuality(0, q, q) with q from the system
// property "agora.network.quality" (default 1). Video views are plain SurfaceViews; nothing is captured.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    private static final long CALLBACK_DELAY_MS = 200;
    private static final ScheduledExecutorService CALLBACKS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "RtcEngine-callbacks");
        t.setDaemon(true);
        return t;
    });

    /** channel name -> the engines of this process in it */
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private final IRtcEngineEventHandler mHandler;
    private int mUid;
    private boolean mLocalVideoMuted;
    private boolean mFrontCamera = true;
    private VideoCanvas mLocalCanvas;
    private boolean mAudioEnabled = true;
    private boolean mVideoEnabled;
    private boolean mLocalAudioMuted;
    private boolean mSpeakerphoneEnabled;
    private String mChannel;
    private long mJoinedAt;
    private ScheduledFuture<?> mProbe;

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    public int enableAudio() {
        mAudioEnabled = true;
        return 0;
    }

    public int disableVideo() {
        mVideoEnabled = false;
        return 0;
    }

    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        mChannel = channelName;
        mJoinedAt = System.currentTimeMillis();
        final int uid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mUid = uid;
        CALLBACKS.schedule(() -> mHandler.onJoinChannelSuccess(channelName, uid,
                (int) (System.currentTimeMillis() - mJoinedAt)), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
        List<RtcEngine> others;
        synchronized (CHANNELS) {
            List<RtcEngine> in = CHANNELS.get(channelName);
            if (in == null) CHANNELS.put(channelName, in = new ArrayList<>());
            others = new ArrayList<>(in);
            in.add(this);
        }
        for (RtcEngine other : others) {
            CALLBACKS.schedule(() -> other.mHandler.onUserJoined(uid, 0), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
            CALLBACKS.schedule(() -> mHandler.onUserJoined(other.mUid, 0), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        final int quality = Integer.parseInt(System.getProperty("agora.network.quality", "1"));
        CALLBACKS.schedule(() -> mHandler.onNetworkQuality(0, quality, quality), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mChannel != null) {
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinedAt) / 1000);
            List<RtcEngine> others;
            synchronized (CHANNELS) {
                List<RtcEngine> in = CHANNELS.get(mChannel);
                in.remove(this);
                others = new ArrayList<>(in);
            }
            mChannel = null;
            CALLBACKS.schedule(() -> mHandler.onLeaveChannel(stats), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
            for (RtcEngine other : others) {
                CALLBACKS.schedule(() -> other.mHandler.onUserOffline(mUid, 0), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        }
        return 0;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setupLocalVideo(VideoCanvas local) {
        mLocalCanvas = local;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    /** The view the own camera shows in, or null. */
    public VideoCanvas getLocalVideo() {
        return mLocalCanvas;
    }

    public int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return 0;
    }

    public boolean isLocalVideoMuted() {
        return mLocalVideoMuted;
    }

    public int switchCamera() {
        mFrontCamera = !mFrontCamera;
        return 0;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }

    public static void destroy() {
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        mSpeakerphoneEnabled = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return mSpeakerphoneEnabled;
    }

    public boolean isLocalAudioMuted() {
        return mLocalAudioMuted;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    /** The channel joined and not yet left, or null. */
    public synchronized String getChannel() {
        return mChannel;
    }

    public synchronized int startLastmileProbeTest(LastmileProbeConfig config) {
        final int quality = Integer.parseInt(System.getProperty("agora.lastmile.quality", "1"));
        if (mProbe != null) {
            mProbe.cancel(false);
        }
        mProbe = CALLBACKS.schedule(() -> mHandler.onLastmileQuality(quality), CALLBACK_DELAY_MS,
                TimeUnit.MILLISECONDS);
        return 0;
    }

    public synchronized int stopLastmileProbeTest() {
        if (mProbe != null) {
            mProbe.cancel(false);
            mProbe = null;
        }
        return 0;
    }
}
