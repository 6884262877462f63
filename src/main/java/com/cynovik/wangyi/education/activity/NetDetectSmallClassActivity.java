/*
 * Runs a pre-class network check for a small-class room and then either opens the class page or
 * offers a retry. onCreate starts an RTC last-mile probe and a 10-second watchdog timer; the
 * probe's quality report is turned into a good or bad message for the main-thread handler. A good
 * result opens the room; a bad result or a watchdog timeout shows the failure panel. From there,
 * "try later" asks React Native to check the order, and a usable-order reply starts a 10-second
 * countdown that reruns the probe. All timers, the probe callback and WangYiModule talk to the
 * page only through that handler.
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
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.MongoStage;
import com.cynovik.wangyi.WangYiModule;
import com.cynovik.wangyi.base.ui.TActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;

import java.util.Timer;
import java.util.TimerTask;

public class NetDetectSmallClassActivity extends TActivity {

    private static final String TAG = "NetDetectTAG:";
    private static final int HANDLE_CALLBACK_CODE_GOOD = 100;//网络好，进入解答室
    private static final int HANDLE_CALLBACK_CODE_BAD = 200;//网络差，提醒
    private static final int HANDLE_CALLBACK_CODE_RESTART = 300;//重新测试
    private static final int CHECK_ORDERID = 6;//发送给RN检测订单是否可用
    /**
     * Created while the activity is constructed on the main thread, so every message is handled
     * there and can touch views. Messages come from the probe callback, both timers and
     * WangYiModule, which gets this handler in initView.
     */
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 100 and 200 come from onLastmileQuality. Both cancel the watchdog, so a timely
            // probe result stops the 503 timeout from also firing.
            if(msg.what == HANDLE_CALLBACK_CODE_GOOD){
                Log.d(TAG, "handleMessage: 检测完毕 网络较好");
                //网络好，进入房间
                deleteTimer();
                WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"进入解答室",roomId);
                createRoom();

            }else if(msg.what == HANDLE_CALLBACK_CODE_BAD){
                //网络差提醒
                WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"提醒用户网络质量不好:",roomId);
                ClassCourseCache.saveSmallClassMongoLog(MongoStage.SHOW_NETBAD,"出现网络质量差提示页");
                relativeLayout_detect.setVisibility(View.GONE);
                relativeLayout_failure.setVisibility(View.VISIBLE);
                deleteTimer();
                isHasNet = false;

            }else if(msg.what == 300){
                button_back.setText("将在"+second+"秒后重新检测");
                WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"倒计时十秒:"+second,roomId);
                if(second<=0){
                    ClassCourseCache.saveSmallClassMongoLog(MongoStage.STOP_DOWNINT,"倒计时结束");
                    Log.d(TAG, "handleMessage: 300");
                    startNetDetect_return();
                    if(timer != null){
                        timer.cancel();
                    }
                    button_back.setEnabled(true);
                    button_back.setText(getResources().getString(R.string.try_it_later));
                }
            }else if(msg.what == 502){
                //订单收到关闭消息
                Log.d(TAG, "handleMessage: 502");
                // The order-closed reply ends the page instead of retrying.
                isHasNet = true;
                WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"服务订单已关闭:",roomId);
                Toast.makeText(NetDetectSmallClassActivity.this,"该服务已结束",Toast.LENGTH_SHORT).show();
                finish();
            }else if(msg.what == 501){
                //订单可用
                Log.d(TAG, "handleMessage: 501");
                // The order is still usable, so the 10-second wait before retesting starts here.
                isHasNet = true;
                timerDown();
            }else if(msg.what == 503){
                // Watchdog timeout: both pageTimer tasks send this when downInt runs out before
                // the probe reports.
                isHasNet = false;
                relativeLayout_detect.setVisibility(View.GONE);
                relativeLayout_failure.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Seconds left in the retry countdown. timerDown sets it to 10, and the timer task lowers it
     * after each tick.
     */
    int second;
    
    private Timer timer;
    private RelativeLayout relativeLayout_detect;
    private  RelativeLayout relativeLayout_failure;
    private TextView textView;
    private Button button_joinRoom;
    private Button button_back;
    ConnectivityManager mConnectivityManager;
    //声网
    private RtcEngine mRtcEngine;
    private static boolean isHasNet = true;
    private ImageView imageView;
    private String roomId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_detect);
        // Room id read from the "teamId" extra; it is only used to tag the log lines.
        roomId = getIntent().getStringExtra("teamId");
        WriteOperFile.saveLog(this,"进入网络探测：onCreat:",roomId);
        initView();
        //开始测网
        startNetDetectType();
        //检测超时计时
        pageTimer = new Timer();
        // Watchdog tick. The first run is immediate, so downInt goes 10→9 at 0 s and reaches 0 on
        // the tenth run, at about 9 s. It then cancels itself and posts 503.
        pageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                downInt--;
                if(downInt<=0){

                    deleteTimer();
                    handler.sendEmptyMessage(503);
                }
            }
        }, 0, 1000);
        // Assigned last; it is only read by the network checks in the "try later" click handler,
        // which run after onCreate has returned.
        mConnectivityManager = (ConnectivityManager)
                getSystemService(CONNECTIVITY_SERVICE);
    }

    /**
     * From Android M on, "online" means the active network has passed system validation. On older
     * versions the check always passes and only isNetworkConnected applies.
     */
    private boolean isNetworkOnline() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc =
                    mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
            result = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            Log.i("Avalible", "NetworkCapalbilities:" + nc.toString());
        }else{
            result = true;
        }
        return result;
    }


    /**
     * Only the watchdog is cancelled here; the countdown timer is stopped separately.
     */
    private void deleteTimer(){
        if(pageTimer!=null){
            pageTimer.cancel();
        }
    }
    public void startNetDetectType(){
        startNetDetect_Agora();
    }
    /**
     * Retry path from the countdown. It shows the detecting panel again and resets downInt to a
     * full 10 before arming a new watchdog, so each retry gets the same timeout as the first
     * attempt.
     */
    private void startNetDetect_return(){
        relativeLayout_detect.setVisibility(View.VISIBLE);
        relativeLayout_failure.setVisibility(View.GONE);
        //检测超时计时
        downInt = 10;
        // pageTimer is replaced on every retry. deleteTimer only cancels the current one.
        pageTimer = new Timer();
        pageTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                downInt--;
                if(downInt<=0){

                    deleteTimer();
                    handler.sendEmptyMessage(503);
                }
            }
        }, 0, 1000);
        //开始测网
        startNetDetect_Agora();

    }
    /**
     * The class page is started only when NewClassCoursesActivity.isFirstComing is set, but this
     * page always finishes. If a class is already open, closing this page returns the user to it.
     */
    private void createRoom(){
        if(NewClassCoursesActivity.isFirstComing){
            Intent intent = new Intent(NetDetectSmallClassActivity.this, NewClassCoursesActivity.class);
            // Needed when the page is started from this activity's context with a new-task flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        finish();
    }
    //声网回调函数
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // Runs on the RTC SDK's thread, so results are passed to the main thread through the
        // handler rather than acting on views.
        @Override
        public void onLastmileQuality(final int quality) {
            super.onLastmileQuality(quality);
            String result = "";
            // Only the log text depends on this switch; the routing below uses the raw number. For
            // example, 3 counts as good, while 4, 5, 6, 8 or any other value above 3 counts as
            // bad.
            switch(quality) {
                case 1:	result ="质量极好"; break;
                case 2:		result ="用户主观感觉和极好差不多，但码率可能略低于极好"; break;
                case 3:		result ="用户主观感受有瑕疵但不影响沟通"; break;
                case 4:			result ="勉强能沟通但不顺畅"; break;
                case 5:		result ="网络质量非常差，基本不能沟通"; break;
                case 6:		result ="完全无法沟通"; break;
                case 8:	result ="SDK 正在探测网络质量"; break;
                case 0:		result ="质量未知";break;
                default:break;
            }
            ClassCourseCache.saveSmallClassMongoLog(MongoStage.NETDETECT_RESULT,"收到检测结果:"+quality+":"+result);
            WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"声网检测完毕，网络质量:"+result,roomId);
            // Read once: onDestroy clears it when the page closed before the probe reported.
            Handler handler = NetDetectSmallClassActivity.this.handler;
            if (handler == null) {
                return;
            }
            // Unknown quality (0) is treated the same as a poor network, so the user gets the
            // retry page rather than entering the room.
            if (quality == 0) {
                //声网检测未知
                Message message = Message.obtain();
                message.what = HANDLE_CALLBACK_CODE_BAD;
                handler.sendMessage(message);
            }else if (quality < 4) {
                //声网检测良好
                Message message = Message.obtain();
                message.what = HANDLE_CALLBACK_CODE_GOOD;
                handler.sendMessage(message);
            } else {
                //声网检测较差
                Message message = Message.obtain();
                message.what = HANDLE_CALLBACK_CODE_BAD;
                handler.sendMessage(message);
            }
            // Stops the probe after the first report, so each started probe triggers at most one
            // good or bad message.
            mRtcEngine.stopLastmileProbeTest();
            Log.d(TAG, "onLastmileQuality: "+result);
        }
    };
    private Timer pageTimer;
    /**
     * Watchdog seconds left. It is shared by the onCreate and retry tasks and starts at 10 for the
     * first probe.
     */
    int downInt = 10;
    //构建界面组件
    private void initView() {
        //传入网络检测handler
        WangYiModule.setHandler(handler);
        textView = findViewById(R.id.text_show);
        imageView = findViewById(R.id.img_net_load);
        Glide.with(this).asGif().load(R.drawable.netdetect).into(imageView);
        relativeLayout_detect = findViewById(R.id.relativeLayout_NetDetect);
        relativeLayout_failure = findViewById(R.id.relativelayout_result);
        button_joinRoom = findViewById(R.id.btn_joinClassRoom);//"我要上课"按钮
        button_back = findViewById(R.id.btn_cancelClass);//"等一会再试"按钮
        initClickListener();
    }

    /**
     * "Try later" needs a connected and validated network before it asks for the order check.
     * Otherwise it only shows a toast and stays on the failure panel.
     */
    private void initClickListener(){
        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassCourseCache.saveSmallClassMongoLog(MongoStage.CLICK_WAIT,"点击等一会再试");
                if(isNetworkConnected(NetDetectSmallClassActivity.this)&&isNetworkOnline()){
                    WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"点击了等一会再试:",roomId);
                    check();
                }else{
                    WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"点击了等一会再试，当前网络状态不可用:",roomId);
                    Toast.makeText(NetDetectSmallClassActivity.this,"当前网络状态不可用",Toast.LENGTH_SHORT).show();
                }
            }
        });
        button_joinRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClassCourseCache.saveSmallClassMongoLog(MongoStage.CLICK_CLASS,"点击我要上课");

                WriteOperFile.saveLog(NetDetectSmallClassActivity.this,"点击了我要上课,进入解答室:",roomId);

                createRoom();

            }
        });
    }

    //倒计时十秒
    public void timerDown(){
        // Disabling the back button here keeps a second countdown from starting. The 300 branch
        // re-enables it once the retest begins.
        ClassCourseCache.saveSmallClassMongoLog(MongoStage.START_DOWNINT,"开始倒计时");
        WriteOperFile.saveLog(this,"倒计时十秒:"+10,roomId);
        second = 10;
        button_back.setEnabled(false);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The message is posted before second is decremented, and the handler reads second
                // when it runs. The value shown therefore depends on whether the decrement has
                // happened by then.
                handler.sendEmptyMessage(HANDLE_CALLBACK_CODE_RESTART);
                second--;
            }
        }, 0, 1000);
    }

    /**
     * Reports whether the active network is available. It returns false when the context is null
     * or when there is no active network.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * A new engine is created for every probe run. Both directions are probed with the same
     * expected bitrate.
     */
    private void startNetDetect_Agora(){
        ClassCourseCache.saveSmallClassMongoLog(MongoStage.NETDETECT_START,"开始调用解答前网络检测:声网");
        try {
            //开始网络探测
            mRtcEngine = RtcEngine.create(getBaseContext(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            LastmileProbeConfig config = new LastmileProbeConfig();
            config.probeUplink = true;
            config.probeDownlink = true;
            config.expectedUplinkBitrate = 5000;
            config.expectedDownlinkBitrate = 5000;
            mRtcEngine.startLastmileProbeTest(config);
            WriteOperFile.saveLog(this,"开始声网网络探测:",roomId);
        }catch (Exception e){
            // If the engine cannot be created or started, the probe is skipped and the flow goes
            // straight to the order check. The 501 or 502 reply then decides between counting down
            // and closing.
            WriteOperFile.saveLog(this,"声网初始化失败",roomId);
            check();
        }
    }
    /**
     * Sends key 6 to the React Native side through WangYiModule. The reply is expected back on the
     * registered handler as message 501 or 502.
     */
    public void check() {
        Log.d(TAG, "check: 调用check方法成功");
        WritableMap sendMapdata = Arguments.createMap();
        sendMapdata.putInt("key", CHECK_ORDERID);
        //获取上下文
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), sendMapdata);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消倒计时
       if( timer != null){
           timer.cancel();
       }
        
       //删除handler
        WangYiModule.deleteHandler(handler);
       // Both timers are cancelled so no task posts to the handler after the page is gone.
       deleteTimer();
        // The probe's engine is the process's one RTC engine. A class opened from here has taken it
        // over by now (isFirstComing false), so it is released only while no room is open.
        if (NewClassCoursesActivity.isFirstComing) {
            RtcEngine.destroy();
        }
        handler = null;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the page
        // cannot be left with the back key while a check is running.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

}
