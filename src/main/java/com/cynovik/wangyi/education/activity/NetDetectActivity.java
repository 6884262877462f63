/*
 * Runs a network-quality check before a one-to-one session and then either opens the room or shows
 * a failure page. onCreate starts an RTC last-mile probe and a ten-second watchdog timer. The
 * probe callback and both timers only post message codes to one handler, which does all UI work on
 * the main thread. A good result leaves through createRoom, while a bad result or watchdog expiry
 * swaps the detecting layout for the failure layout, where the user can join anyway or ask for a
 * recheck through check().
 */
package com.cynovik.wangyi.education.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.cynovik.R;
import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.MongoStage;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.WangYiModule;
import com.cynovik.wangyi.base.ui.TActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.Timer;
import java.util.TimerTask;

public class NetDetectActivity extends TActivity {

    private TextView textView;
    private ImageView imageView;

    private Button button_joinRoom;
    private Button button_back;

    ConnectivityManager mConnectivityManager;

    private Timer pageTimer;
    private Timer timer;
    private RelativeLayout relativeLayout_detect;
    private RelativeLayout relativeLayout_failure;

    private static final String TAG = "NetDetectTAG:";
    /**
     * Static, so it is shared by every instance of this page; it is set false on a bad result or
     * watchdog expiry and true on codes 501 and 502.
     */
    private static boolean isHasNet = true;
    private RtcEngine mRtcEngine;
    /**
     * Message codes posted to handler: 100 for a good probe result, 200 for a bad one, 300 for
     * each countdown tick; 501 to 503 are handled as bare numbers.
     */
    private static final int HANDLE_CALLBACK_CODE_GOOD = 100;
    private static final int HANDLE_CALLBACK_CODE_BAD = 200;
    private static final int HANDLE_CALLBACK_CODE_RESTART = 300;
    /**
     * Value sent under "key" by check().
     */
    private static final int CHECK_ORDERID = 24;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_detect);
        WriteOperFile.saveLog(this, "进入网络探测：onCreat:", OneToOneCache.getRoomNo());
        initView();
        startNetDetectType();
        pageTimer = new Timer();
        // Delay 0 and period 1000 mean the first tick runs at once, taking downInt from 10 to 9.
        // It reaches 0 about nine seconds later and posts 503, unless a probe result has cancelled
        // pageTimer first.
        pageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                downInt--;
                if (downInt <= 0) {
                    deleteTimer();
                    handler.sendEmptyMessage(503);
                }
            }
        }, 0, 1000);
        // Set after the probe has started; only the click-driven network checks read it, so they
        // run after onCreate has finished.
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    /**
     * From API 23 on, requires the active network to carry NET_CAPABILITY_VALIDATED. Older
     * versions always report online.
     */
    private boolean isNetworkOnline() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager
                    .getActiveNetwork());
            result = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Log.i("Avalible", "NetworkCapalbilities:" + networkCapabilities.toString());
        } else {
            result = true;
        }

        return result;
    }


    /**
     * Only cancels the timer and keeps the cancelled instance in the field. A cancelled Timer
     * cannot take new tasks, so startNetDetect_return builds a new one before scheduling.
     */
    private void deleteTimer() {
        if (pageTimer != null) {
            pageTimer.cancel();
        }
    }

    public void startNetDetectType() {
        startNetDetect_Agora();
    }

    /**
     * Restores the detecting layout and resets downInt to 10 before the new watchdog starts. Only
     * then does it probe again, so a fast result cannot race an old countdown value.
     */
    private void startNetDetect_return() {
        relativeLayout_detect.setVisibility(View.VISIBLE);
        relativeLayout_failure.setVisibility(View.GONE);
        downInt = 10;
        pageTimer = new Timer();
        // Same watchdog as in onCreate, restarted from 10 seconds.
        pageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                downInt--;
                if (downInt <= 0) {
                    deleteTimer();
                    handler.sendEmptyMessage(503);
                }
            }
        }, 0, 1000);
        startNetDetect_Agora();
    }

    /**
     * Opens the room page only while ChatRoom1v1Activity.isFirstComing is true, but always
     * finishes this page.
     */
    private void createRoom() {
        if (ChatRoom1v1Activity.isFirstComing) {
            startActivity(new Intent(this, ChatRoom1v1Activity.class));
        }
        finish();
    }

    private void initView() {

        // Hands the handler to WangYiModule; onDestroy removes it again.
        WangYiModule.setHandler(handler);

        textView = findViewById(R.id.text_show);

        imageView = findViewById(R.id.img_net_load);
        // Plays the animated GIF resource in the loading image while detection runs.
        Glide.with(this).asGif().load(R.drawable.netdetect).into(imageView);

        relativeLayout_detect = findViewById(R.id.relativeLayout_NetDetect);
        relativeLayout_failure = findViewById(R.id.relativelayout_result);

        button_joinRoom = findViewById(R.id.btn_joinClassRoom);
        button_back = findViewById(R.id.btn_cancelClass);
        initClickListener();
    }

    private void initClickListener() {

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneToOneCache.saveMongoLog(MongoStage.CLICK_WAIT,"点击等一会再试");
                // Asks for a recheck only when an active network is available and, from API 23 on,
                // also validated. Otherwise it only shows a toast.
                if (isNetworkConnected(NetDetectActivity.this) && isNetworkOnline()) {
                    WriteOperFile.saveLog(NetDetectActivity.this, "点击了等一会再试:", OneToOneCache.getRoomNo());
                    check();
                } else {
                    WriteOperFile.saveLog(NetDetectActivity.this, "点击了等一会再试，当前网络状态不可用:", OneToOneCache.getRoomNo());
                    Toast.makeText(NetDetectActivity.this, "当前网络状态不可用", Toast.LENGTH_SHORT).show();
                }

            }

        });
        button_joinRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OneToOneCache.saveMongoLog(MongoStage.CLICK_CLASS,"点击我要上课");
                WriteOperFile.saveLog(NetDetectActivity.this, "点击了我要上课,进入解答室:", OneToOneCache.getRoomNo());
                createRoom();
            }
        });
    }


    /**
     * Watchdog seconds left, decremented on the timer thread.
     */
    int downInt = 10;

    /**
     * Starts a ten-second countdown before the next probe and disables the back button so no
     * second check starts meanwhile. Each tick posts 300 and then decrements second.
     */
    public void timerDown() {
        OneToOneCache.saveMongoLog(MongoStage.START_DOWNINT,"开始倒计时");
        WriteOperFile.saveLog(this, "倒计时十秒:" + "10", OneToOneCache.getRoomNo());
        second = 10;
        button_back.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLE_CALLBACK_CODE_RESTART);
                second--;
            }
        }, 0, 1000);

    }

    /**
     * Built with no Looper argument during activity construction, so it binds to the main thread.
     * Messages from timer threads and the RTC callback are therefore handled where views may be
     * touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == HANDLE_CALLBACK_CODE_GOOD) {

                Log.d(TAG, "handleMessage: 检测完毕 网络较好");
                // Cancels the watchdog first so it cannot show the failure page after the room was
                // chosen.
                deleteTimer();

                WriteOperFile.saveLog(NetDetectActivity.this, "进入解答室", OneToOneCache.getRoomNo());
                createRoom();

            } else if (msg.what == HANDLE_CALLBACK_CODE_BAD) {

                WriteOperFile.saveLog(NetDetectActivity.this, "提醒用户网络质量不好:", OneToOneCache.getRoomNo());
                OneToOneCache.saveMongoLog(MongoStage.SHOW_NETBAD,"出现网络质量差提示页");
                relativeLayout_detect.setVisibility(View.GONE);
                relativeLayout_failure.setVisibility(View.VISIBLE);
                deleteTimer();
                isHasNet = false;
            } else if (msg.what == HANDLE_CALLBACK_CODE_RESTART) {
                button_back.setText("将在" + second + "秒后重新检测");
                WriteOperFile.saveLog(NetDetectActivity.this, "倒计时十秒:" + second, OneToOneCache.getRoomNo());
                // When the countdown hits zero, it reruns detection with a fresh watchdog, stops
                // the countdown timer and restores the button.
                if (second <= 0) {
                    OneToOneCache.saveMongoLog(MongoStage.STOP_DOWNINT,"倒计时结束");
                    Log.d(TAG, "handleMessage: 300");
                    startNetDetect_return();
                    if (timer != null) {
                        timer.cancel();
                    }
                    button_back.setEnabled(true);
                    button_back.setText(getString(R.string.try_it_later));
                }
            } else if (msg.what == 502) {
                Log.d(TAG, "handleMessage: 502");
                isHasNet = true;
                WriteOperFile.saveLog(NetDetectActivity.this, "服务订单已关闭:", OneToOneCache.getRoomNo());
                Toast.makeText(NetDetectActivity.this, "该服务已结束", Toast.LENGTH_SHORT).show();
                NetDetectActivity.this.finish();
            } else if (msg.what == 501) {
                Log.d(TAG, "handleMessage: 501");
                isHasNet = true;
                timerDown();
            } else if (msg.what == 503) {
                isHasNet = false;
                relativeLayout_detect.setVisibility(View.GONE);
                relativeLayout_failure.setVisibility(View.VISIBLE);
            }
        }
    };


    /**
     * The context is only null-checked; the lookup uses the mConnectivityManager field set in
     * onCreate.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    private void startNetDetect_Agora() {
        OneToOneCache.saveMongoLog(MongoStage.NETDETECT_START,"开始调用解答前网络检测:声网");
        try {

            // Each call creates the engine with mRtcEventHandler as its callback. Any exception
            // here skips the probe and goes straight to check().
            mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            LastmileProbeConfig config = new LastmileProbeConfig();
            config.probeUplink = true; // The SDK probes the uplink network.
            config.probeDownlink = true;
            config.expectedUplinkBitrate = 5000;
            config.expectedDownlinkBitrate = 5000;
            mRtcEngine.startLastmileProbeTest(config);
            WriteOperFile.saveLog(this, "开始声网网络探测:", OneToOneCache.getRoomNo());
        } catch (Exception e) {
            WriteOperFile.saveLog(this, "声网初始化失败", OneToOneCache.getRoomNo());
            check();
        }
    }

    /**
     * Countdown seconds shown on the back button, decremented on the timer thread.
     */
    int second;

    /**
     * 1.好网络建房间，进入页面
     * 2.差网络弹出网络提示
     */

    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            String qualityText = "";
            switch (quality) {
                case 0:
                    qualityText = "质量未知";
                    break;
                case 1:
                    qualityText = "质量极好";
                    break;
                case 2:
                    qualityText = "用户主观感觉和极好差不多，但码率可能略低于极好";
                    break;
                case 3:
                    qualityText = "用户主观感受有瑕疵但不影响沟通";
                    break;
                case 4:
                    qualityText = "勉强能沟通但不顺畅";
                    break;
                case 5:
                    qualityText = "网络质量非常差，基本不能沟通";
                    break;
                case 6:
                    qualityText = "完全无法沟通";
                    break;
                case 8:
                    qualityText = "SDK 正在探测网络质量";
                    break;
            }
            OneToOneCache.saveMongoLog(MongoStage.NETDETECT_RESULT,"收到检测结果:"+quality+":"+qualityText);
            WriteOperFile.saveLog(NetDetectActivity.this, "声网检测完毕，网络质量:" + qualityText, OneToOneCache.getRoomNo());
            // Read once: onDestroy clears it when the page closed before the probe reported.
            Handler handler = NetDetectActivity.this.handler;
            if (handler == null) {
                return;
            }
            // Quality 1 to 3 counts as good; 0 and anything from 4 up, including 8, counts as bad.
            // For example, 3 posts 100 and opens the room, while 4 posts 200 and shows the failure
            // page.
            if (quality == 0) {
                Message msg = Message.obtain();
                msg.what = HANDLE_CALLBACK_CODE_BAD;
                handler.sendMessage(msg);
            } else if (quality < 4) {
                Message msg = Message.obtain();
                msg.what = HANDLE_CALLBACK_CODE_GOOD;
                handler.sendMessage(msg);
            } else {
                Message msg = Message.obtain();
                msg.what = HANDLE_CALLBACK_CODE_BAD;
                handler.sendMessage(msg);
            }
            // Stops probing after the first report, so each probe yields at most one decision.
            mRtcEngine.stopLastmileProbeTest();
            Log.d(TAG, "onLastmileQuality: " + qualityText);
        }
    };

    /**
     * Sends a map with "key" set to 24 to the React Native side through WangYiModule. No reply is
     * awaited here.
     */
    public void check() {
        Log.d(TAG, "check: 调用check方法成功");
        WritableMap data = Arguments.createMap();
        data.putInt("key", CHECK_ORDERID);
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown timer if one was started; pageTimer is cancelled by deleteTimer
        // below.
        if (timer != null) {
            timer.cancel();
        }
        WangYiModule.deleteHandler(handler);
        deleteTimer();
        // The probe's engine is the process's one RTC engine. A room opened from here has taken it
        // over by now (isFirstComing false), so it is released only while no room is open.
        if (ChatRoom1v1Activity.isFirstComing) {
            RtcEngine.destroy();
        }
        // Clearing the field makes any later probe callback return early instead of posting to a
        // destroyed page.
        handler = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns without calling super, so the default back handling never runs and the page
        // cannot be left with the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
