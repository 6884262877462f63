// Stand-in for Agora RTC's RtcEngine (a voice/video device and Agora's servers, neither of which can be had
// here): a plain engine that lets the code run. It keeps the audio/video/speaker state it is given, reports
// onJoinChannelSuccess / onLeaveChannel for joinChannel / leaveChannel, and answers a last-mile probe with
// onLastmileQuality, on a background thread after a short delay, with the quality set by the system property
// "agora.lastmile.quality" (default 1 = excellent), so runs and tests can pick a good or a bad network.
package io.agora.rtc;

import android.content.Context;

import io.agora.rtc.internal.LastmileProbeConfig;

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

    private final IRtcEngineEventHandler mHandler;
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
        CALLBACKS.schedule(() -> mHandler.onJoinChannelSuccess(channelName, uid,
                (int) (System.currentTimeMillis() - mJoinedAt)), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mChannel != null) {
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((System.currentTimeMillis() - mJoinedAt) / 1000);
            mChannel = null;
            CALLBACKS.schedule(() -> mHandler.onLeaveChannel(stats), CALLBACK_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return 0;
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
