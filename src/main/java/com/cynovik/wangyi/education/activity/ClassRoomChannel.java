/*
 * Wraps the Agora RTM and RTC clients of one class room and forwards their events to a single
 * Callback, which the room screen implements. joinRtm runs three asynchronous steps in a chain: it
 * creates the client, logs in, then creates and joins the channel named by the room number, and it
 * reports the outcome through onRtmJoined. joinRtc creates the engine, optionally enables video
 * and joins the same room number. videoView, the mute calls and switchCamera act only once joinRtc
 * has created the engine. leave tears down both sides and nulls the fields, so calling it again
 * does nothing; props is a static helper that turns the gift maps from JS into Prop objects.
 */
package com.cynovik.wangyi.education.activity;

import android.content.Context;
import android.util.Log;
import android.view.SurfaceView;

import com.cynovik.wangyi.Prop;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A room's two channels, shared by the class-room screens: the RTM channel named by the room
 * number (chat, files, whiteboard, class commands as JSON text) and the RTC channel (audio, video,
 * network quality). Once joined, the room sends through TActivity.sendIMMessage.
 */
class ClassRoomChannel {
    /**
     * Passed to both RtmClient.createInstance and RtcEngine.create, so the RTM and RTC sides are
     * created with the same app id.
     */
    static final String APP_ID = "YOUR_AGORA_APP_ID";
    private static final String TAG = "ClassRoomChannel";
    /** The room screen open now: the one WangYiModule's listener is. */
    static Object openRoom;

    /**
     * The room screen posts each of these events to the UI thread before touching views, so an
     * implementation cannot rely on being called on the main thread.
     */
    interface Callback {
        /**
         * Receives false when createInstance throws, when login fails or when the channel join
         * fails; it receives true only after the channel join succeeds.
         */
        void onRtmJoined(boolean success);

        void onRtmMessage(String text, RtmChannelMember from);

        void onRtcUserJoined(int uid);

        void onRtcUserOffline(int uid);

        void onNetworkQuality(int uid, int txQuality, int rxQuality);
    }

    private final Callback callback;
    private RtmClient rtmClient;
    private RtmChannel rtmChannel;
    /**
     * Stays null until RtcEngine.create returns inside joinRtc, and is null again after leave;
     * every method that uses it checks for null first.
     */
    RtcEngine rtcEngine;

    ClassRoomChannel(Callback callback) {
        this.callback = callback;
    }

    /**
     * rtmChannel is assigned only inside the login success, so rtmChannel() returns null until
     * login has finished, even if this method has already returned.
     */
    void joinRtm(Context context, final String roomNo, String uid, String token) {
        try {
            // The client-level callbacks are left empty, so peer-to-peer messages, connection
            // changes and token expiry are ignored; only channel messages reach the Callback.
            rtmClient = RtmClient.createInstance(context, APP_ID, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String peerId) {
                }

                @Override
                public void onTokenExpired() {
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "joinRtm: " + e);
            callback.onRtmJoined(false);
            return;
        }
        // Reached only when createInstance did not throw, because the catch block returns early
        // after reporting failure.
        rtmClient.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                rtmChannel = rtmClient.createChannel(roomNo, new RtmChannelListener() {
                    @Override
                    public void onMemberCountUpdated(int i) {
                    }

                    @Override
                    public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
                        // Only the raw text goes to the callback, and the callback does any JSON
                        // parsing; non-text content is not handled here.
                        callback.onRtmMessage(message.getText(), fromMember);
                    }

                    @Override
                    public void onMemberJoined(RtmChannelMember member) {
                    }

                    @Override
                    public void onMemberLeft(RtmChannelMember member) {
                    }
                });
                rtmChannel.join(new ResultCallback<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        callback.onRtmJoined(true);
                    }

                    @Override
                    public void onFailure(ErrorInfo errorInfo) {
                        callback.onRtmJoined(false);
                    }
                });
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                callback.onRtmJoined(false);
            }
        });
    }

    /**
     * Both accessors return null before the join chain has got far enough and after leave; the
     * room screen copies them only once onRtmJoined(true) has arrived.
     */
    RtmClient rtmClient() {
        return rtmClient;
    }

    RtmChannel rtmChannel() {
        return rtmChannel;
    }

    /**
     * No failure is reported to the Callback here: if create throws, the error is only logged and
     * rtcEngine keeps its previous value, which is null on a first call, so later video and mute
     * calls do nothing.
     */
    void joinRtc(Context context, String roomNo, int uid, String token, boolean video) {
        try {
            rtcEngine = RtcEngine.create(context, APP_ID, new IRtcEngineEventHandler() {
                @Override
                public void onUserJoined(int uid, int elapsed) {
                    callback.onRtcUserJoined(uid);
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    callback.onRtcUserOffline(uid);
                }

                @Override
                public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                    callback.onNetworkQuality(uid, txQuality, rxQuality);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "joinRtc: " + e);
            return;
        }
        // Video must be enabled before joinChannel so the engine joins with video on; with false
        // the engine is left in its default state and no video is enabled.
        if (video) {
            rtcEngine.enableVideo();
        }
        // Uses the same room number as joinRtm, so the RTM and RTC channels of one room share a
        // name.
        rtcEngine.joinChannel(token, roomNo, "", uid);
    }

    /** A view that shows the video of uid (the own camera when local). */
    SurfaceView videoView(Context context, int uid, boolean local) {
        if (rtcEngine == null) {
            return null;
        }
        // RENDER_MODE_HIDDEN fills the whole view and crops whatever overflows, so no black bars
        // appear around the video.
        SurfaceView view = RtcEngine.CreateRendererView(context);
        if (local) {
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        } else {
            rtcEngine.setupRemoteVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        }
        return view;
    }

    void muteLocalVideo(boolean mute) {
        if (rtcEngine != null) rtcEngine.muteLocalVideoStream(mute);
    }

    void muteLocalAudio(boolean mute) {
        if (rtcEngine != null) rtcEngine.muteLocalAudioStream(mute);
    }

    void switchCamera() {
        if (rtcEngine != null) rtcEngine.switchCamera();
    }

    /** The props JS hands to a room (WangYiModuleListener.getProps): maps of id, propName, images and maxnum. */
    static List<Prop> props(ArrayList rewardGifts) {
        List<Prop> list = new ArrayList<>();
        // Each element must be a Map, or the cast throws; id and maxnum arrive as Number (for
        // example 3.0) and intValue truncates them to 3, while a missing key becomes null instead
        // of failing.
        for (Object o : rewardGifts) {
            Map m = (Map) o;
            Object id = m.get("id");
            Object max = m.get("maxnum");
            list.add(new Prop(id == null ? null : ((Number) id).intValue(), (String) m.get("propName"), (String) m.get("propImageUrl"),
                    (String) m.get("propImageGifUrl"), max == null ? null : ((Number) max).intValue()));
        }
        return list;
    }

    /**
     * Tears down the RTM channel before the client that owns it, then the RTC side; null callbacks
     * mean the leave and logout results are not awaited, and the static RtcEngine.destroy releases
     * the engine.
     */
    void leave() {
        if (rtmChannel != null) {
            rtmChannel.leave(null);
            rtmChannel.release();
            rtmChannel = null;
        }
        if (rtmClient != null) {
            rtmClient.logout(null);
            rtmClient.release();
            rtmClient = null;
        }
        if (rtcEngine != null) {
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }
}
