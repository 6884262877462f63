/*
 * React Native module for device checks: a network-quality probe, microphone level monitoring
 * through RecordThread, a camera and microphone permission check, and a jump to the app's settings
 * screen. Results reach JavaScript as "Network" and "Microphone" events via EquipmentEvent, so
 * startDetect must run first or those events are dropped. startNetDetect creates the engine,
 * starts the last-mile probe and starts a countdown. The quality callback cancels the countdown
 * and reports the score. If no score arrives by the tenth tick, the timer reports -1 instead.
 */
package com.cynovik.detection;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.Timer;
import java.util.TimerTask;

public class EquipmentModule extends ReactContextBaseJavaModule {

    /**
     * Replaced by each microphoneDetect_start and cleared by microphoneDetect_stop.
     */
    RecordThread recordThread;
    /**
     * Tick count for the network timeout, reset in timeDown and incremented on the Timer thread.
     */
    int seconds;
    /**
     * Created by each startNetDetect; the quality callback stops its probe.
     */
    private RtcEngine mRtcEngine;

    //调用通話质量回调-检测设备网络质量
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        // Cancels the pending countdown before anything else, so a real score is not followed by a
        // timeout -1.
        @Override
        public void onLastmileQuality(int quality) {

            super.onLastmileQuality(quality);

            stopTimeDown();

            mRtcEngine.stopLastmileProbeTest();

            //质量 1 到 4 原样发送，其余视为未知
            switch (quality) {

                case 4:

                    WritableMap map = Arguments.createMap();
                    map.putInt("key", 4);
                    EquipmentEvent.sendEventToRn("Network", map);
                    break;

                case 3:

                    WritableMap map2 = Arguments.createMap();
                    map2.putInt("key", 3);
                    EquipmentEvent.sendEventToRn("Network", map2);
                    break;

                case 2:

                    WritableMap map3 = Arguments.createMap();
                    map3.putInt("key", 2);
                    EquipmentEvent.sendEventToRn("Network", map3);
                    break;

                case 1:
                    WritableMap map4 = Arguments.createMap();
                    map4.putInt("key", 1);
                    EquipmentEvent.sendEventToRn("Network", map4);
                    break;
                // Example: quality 0, 5 or 6 all reach JavaScript as key -1, the same value the
                // timeout sends.
                default:
                    WritableMap mapUn = Arguments.createMap();
                    mapUn.putInt("key", -1);
                    EquipmentEvent.sendEventToRn("Network", mapUn);
                    break;
            }
        }
    };
    private ReactApplicationContext mcontext;
    /**
     * Recreated by every timeDown; stopTimeDown cancels it but keeps the reference.
     */
    private Timer timer;

    public EquipmentModule(ReactApplicationContext mcontext) {
        super(mcontext);
        this.mcontext = mcontext;
    }

    //获取RN端上下文
    @ReactMethod
    private void startDetect() {

      // Call this before any detection, because events sent while the shared context is null are
      // discarded.
      EquipmentEvent.setReactContext (mcontext);
    }

    //开始声网-网测
    @ReactMethod
    private void startNetDetect() {

        try {

            //声网初始化
            mRtcEngine = RtcEngine.create(mcontext, "YOUR_AGORA_APP_ID", mRtcEventHandler);

            // Probes both directions at 5000 Kbps, the top of the range given in the inline
            // comments.
            LastmileProbeConfig config = new LastmileProbeConfig();
            config.probeUplink = true;//是否探测上行网络质量
            config.probeDownlink = true;//是否探测下行网络质量
            config.expectedUplinkBitrate = 5000;//指定的上行网络预期码率范围。取值范围为 100 到 5000 Kbps。
            config.expectedDownlinkBitrate = 5000;//指定的下行网络预期码率范围。取值范围为 100 到 5000 Kbps。

            //开启通話质量检测
            mRtcEngine.startLastmileProbeTest(config);

            //开始计时
            if (timer != null) {
                // Cancels a countdown left from an earlier probe, so two timers do not both report
                // -1.
                stopTimeDown();
            }
            // Starts the countdown that reports -1 if no quality callback comes in time.
            timeDown();
        } catch (Exception e) {

            // The failure is only logged, so if it happens before timeDown, JavaScript receives no
            // Network event at all.
            Log.d("#####", "startNetDetect_Agora: 声网检测异常");
        }

    }

    //开始检查麦克风音量大小
    @ReactMethod
    private void microphoneDetect_start() {

        // A new thread is built on each call because a Thread object can be started only once.
        recordThread = new RecordThread();
        recordThread.start();
    }

    //停止查看麦克风音量大小
    @ReactMethod
    private void microphoneDetect_stop() {

        if (recordThread != null) {
            // pause only clears the loop flag. The thread exits after its current read, then stops
            // and releases the recorder itself.
            recordThread.pause();
            recordThread = null;
        }
    }

    @ReactMethod
    private void goIntentSetting() {

        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // Needed because mcontext is not an Activity, and starting an activity from another
        // context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", mcontext.getPackageName(), null);
        intent.setData(uri);
        try {
            mcontext.startActivity(intent);
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //麦克风&&相机权限
    @ReactMethod
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPromission(Promise promise) {

        String[] permissionList = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        //检测麦克风视频录制权限
        int per_audio = mcontext.checkSelfPermission(permissionList[0]);
        //检测相机权限
        int per_camera = mcontext.checkSelfPermission(permissionList[1]);

        // Resolves 1 only when neither check returned PERMISSION_DENIED; for example, microphone
        // granted but camera denied resolves 0.
        if (PackageManager.PERMISSION_DENIED != per_audio && PackageManager.PERMISSION_DENIED != per_camera) {

            promise.resolve(1);
        } else {

            promise.resolve(0);
        }
    }

    //RN端调用的模块名
    @Override
    public String getName() {
        return "EquipmentModule";
    }

    /**
     * The first tick runs at once, so seconds reaches 10 about 9 s later. It then sends -1
     * (unknown) as the network result. This runs on the Timer thread.
     */
    private void timeDown() {
        timer = new Timer();
        seconds = 0;

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                seconds++;
                if (seconds >= 10) {
                    WritableMap mapUn = Arguments.createMap();
                    mapUn.putInt("key", -1);
                    EquipmentEvent.sendEventToRn("Network", mapUn);
                    // Cancelling from inside the task ends the schedule after this run.
                    stopTimeDown();
                }
            }
        }, 0, 1000);
    }

    /**
     * A second cancel on a Timer has no effect, so both the callback and the timeout can call
     * this.
     */
    private void stopTimeDown() {
        if (timer != null) {
            timer.cancel();
        }
    }


}
