/*
 * Runs an Agora voice-only call: joinVoiceCalls creates the RtcEngine, turns off video, routes
 * audio by headset state and joins the channel, after which muteVoice, setSpeakerphone and
 * exitVoiceCalls act on that engine. One shared instance keeps the engine and the last mute and
 * speaker flags. Each control method returns false or does nothing until an engine exists.
 * getHeadsetStatus is static and starts Bluetooth SCO as a side effect when it finds a connected
 * Bluetooth device.
 */
package com.cynovik.easeim.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class EaseVoiceCallsManager extends IRtcEngineEventHandler {

    private static EaseVoiceCallsManager instance;

    /**
     * True means the local microphone is not muted; it starts true.
     */
    private boolean voiceState = true;
    /**
     * Mirrors the last setSpeakerphone request and starts false.
     */
    private boolean speakerState = false;

    private Context context;

    private RtcEngine mRtcEngine;

    public static EaseVoiceCallsManager getInstance() {
        if (instance == null) {
            synchronized (EaseVoiceCallsManager.class) {
                if (instance == null) {
                    instance = new EaseVoiceCallsManager();
                }
            }
        }
        return instance;
    }

    //加入语音频道
    public  boolean joinVoiceCalls(Context context, String channelKey, String channelName, int uid, IRtcEngineEventHandler iRtcEngineEventHandler) {
        this.context = context;
        try {
            mRtcEngine = RtcEngine.create(context, "YOUR_AGORA_APP_ID", iRtcEngineEventHandler);
        } catch (Exception e) {
            // No engine (e.g. a bad app id or a missing native library): the join fails.
            return false;
        }

        mRtcEngine.disableVideo();
        mRtcEngine.enableAudio();

        //检测耳机
        int headsetType = getHeadsetStatus(context);
        // Only -2 switches to the speaker. A wired or Bluetooth headset keeps its route, and -1
        // (no Bluetooth adapter) also leaves routing unchanged.
        if (headsetType == -2) {
            Log.d("TestLog", "joinVoiceCalls:检测到未插入耳机 设置扬声器");
            setSpeakerphone(true);
        }

        int result = mRtcEngine.joinChannel(channelKey, channelName, "Extra Optional Data", uid);
        if (result != 0) {
            return false;
        }
        return true;
    }

    //静音
    public boolean muteVoice(boolean mute) {
        if (mRtcEngine != null) {
            if (mute) {
                // The flag is set before the engine call, so it changes even when that call
                // returns nonzero.
                voiceState = false;
                return mRtcEngine.muteLocalAudioStream(true) == 0;
            }else {
                voiceState = true;
                return mRtcEngine.muteLocalAudioStream(false) == 0;
            }
        }
        return false;
    }

    public boolean setSpeakerphone(boolean enabled) {
        if (mRtcEngine != null) {
            if (enabled) {
                // As in muteVoice, speakerState follows the request whatever the engine returns.
                speakerState = true;
                return mRtcEngine.setEnableSpeakerphone(true) == 0;
            }else {
                speakerState = false;
                return mRtcEngine.setEnableSpeakerphone(false) == 0;
            }
        }
        return false;
    }

    //离开语音频道
    public void exitVoiceCalls() {
        // Leaves the channel but keeps the engine reference, so later mute or speaker calls still
        // reach it.
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    public boolean isSpeakerState() {
        return speakerState;
    }

    public boolean isVoiceState() {
        return voiceState;
    }





    //检测外设状态  -1 无蓝牙适配器 -2 未检测到耳机 1 有线耳机 2 蓝牙耳机
    public static int getHeadsetStatus(Context context) {
        int ret = -1;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // A wired headset wins over any Bluetooth device and skips the adapter checks.
        if (audioManager.isWiredHeadsetOn()) {
            return 1;
        } else {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return -1;
            } else {
                if (bluetoothAdapter.isEnabled()) {
                    int a2dp = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                    int headset = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                    int health = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
                    // Profiles are checked in the order A2DP, headset, health. ret takes the
                    // STATE_CONNECTED value, which differs from -1, so any one connected profile
                    // leads to a return of 2.
                    if (a2dp == BluetoothProfile.STATE_CONNECTED) {
                        ret = a2dp;
                    } else if (headset == BluetoothProfile.STATE_CONNECTED) {
                        ret = headset;
                    } else if (health == BluetoothProfile.STATE_CONNECTED) {
                        ret = health;
                    }
                    if(ret != -1){
                        //开启蓝牙SCO通道
                        audioManager.startBluetoothSco();
                        audioManager.setBluetoothScoOn(true);
                        return 2;
                    }
                }
            }
        }
        return -2;
    }
}
