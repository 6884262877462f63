/*
 * Connects React Native JavaScript to the native classroom screens, registered to JS under the
 * name returned by getName. Join calls (questJoinRoom, joinOneToOneRoom, joinOneToManyRoom) first
 * end any voice call in progress and skip entry when the target screen is already on top. They
 * then copy the JS map into the static caches OneToOneCache or ClassCourseCache, start EchoUtils'
 * timer from the server time, and launch an activity. Later JS calls reach the open screen through
 * the static listener, or through the static Handler as 501–503 messages. Native code sends events
 * back to JS through the static sendMsg* emitters.
 */
package com.cynovik.wangyi;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.NoSuchKeyException;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.util.LocaleHelper;
import com.cynovik.util.UploadUtil;
import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.base.util.string.MD5;
import com.cynovik.wangyi.education.activity.ChatRoom1v1Activity;
import com.cynovik.wangyi.education.activity.ChatRoomSpecialtActivity;
import com.cynovik.wangyi.education.activity.EchoActivity;
import com.cynovik.wangyi.education.activity.NetDetectActivity;
import com.cynovik.wangyi.education.activity.NetDetectSmallClassActivity;
import com.cynovik.wangyi.education.activity.NewClassCoursesActivity;
import com.cynovik.wangyi.education.fragment.WangYiModuleListener;
import com.cynovik.wangyi.education.model.MalfunctionInfo;
import com.cynovik.wangyi.education.util.EchoUtils;
import com.cynovik.wangyi.education.util.SmallClassTeacherBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供对数据和方法接口给RN
 * 网易云信事件传输给RN组件
 */

public class WangYiModule extends ReactContextBaseJavaModule {
    /**
     * Static, so every module instance shares it and screen code can register it through
     * setOnDataListener; justClose, closeJust, closeForSpectator, reportOrder, getProps' caller
     * path and checkEffective test it for null before use, other forwarders call it directly.
     */
    private static WangYiModuleListener listener;
    private String TAG = "WangYiModule";
    private String account;
    /**
     * 登录失败次数
     */
    private int loginCount = 0;
    private ReactApplicationContext mcontext;                   //上下文

    /**
     * Passes the context to DemoCache, OneToOneCache and ClassCourseCache so those static caches
     * can reach it without holding a module reference.
     */
    public WangYiModule(ReactApplicationContext context) {
        super(context);
        mcontext = context;
        DemoCache.setMcontext(context);
        OneToOneCache.setMcontext(context);
        ClassCourseCache.setMcontext(context);
    }

    public static void setOnDataListener(WangYiModuleListener listener) {
        WangYiModule.listener = listener;
    }

    /**
     * 关闭课堂课程
     */
    @ReactMethod
    public void closeChatRoom(String flag) {
        // Nothing happens while DemoCache has no activity; with one, only flag "1" closes the room
        // through the listener and any other flag just shows the error toast on that activity.
        if (DemoCache.getActivity() != null)
            if ("1".equals(flag)) {
                listener.closeRoom();
            } else {
                Toast.makeText(DemoCache.getActivity(), "结束解答室异常", Toast.LENGTH_SHORT).show();
            }
    }


    /**
     * 购买课程
     */
    @ReactMethod
    public void goPay(ReadableMap map) {
        Log.e(TAG, "goPay: map" + map.getString("code"));
        listener.goPay(map);
    }

    /**
     * 仅关闭界面
     */
    @ReactMethod
    public void justClose() {
        if (null != listener) {
            listener.justClose();
        }
    }

    /**
     * 主动触顶
     */
    @ReactMethod
    public void closeJust() {
        if (null != listener) {
            // Uses the two-argument listener overload with true and "0000", unlike justClose and
            // closeForSpectator which use the no-argument and order-number overloads.
            listener.justClose(true, "0000");
        }
    }

    /**
     * 触顶的回调
     */
    @ReactMethod
    public void closeForSpectator(String orderNo) {
        if (null != listener) {
            listener.justClose(orderNo);
        }
    }

    /**
     * 提交投诉
     */
    @ReactMethod
    public void reportOrder(boolean close) {
        // A true flag forwards the complaint to the listener when one is set; false shows the
        // error toast on the activity cached in OneToOneCache.
        if (close) {
            if (null != listener) {
                listener.reportOrder();
            }
        } else {
            Toast.makeText(OneToOneCache.getActivity(), "投诉异常！", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 接受RN裁剪完成后的通知
     */
    @ReactMethod
    public void returnImage(String path, int from, int where) {
        listener.returnImage(path, from, where);
    }

    /**
     * app触发接管，进入课堂
     */
    @ReactMethod
    public void questJoinRoom(ReadableMap map) {
        //app提问端拉起解答室
        closeVoiceCalling();
        // The parameters are logged through paramsForLog, so any key containing "Token" appears as
        // *** in the log.
        WriteOperFile.saveLog(mcontext, "进入解答室，进入原生：params:" + paramsForLog(map), map.getString("roomNo"));
        // If either the answer-room screen or the network-check screen is already the top activity
        // of a recent task, the request is dropped before any cache is overwritten.
        if (isActivityOnTop(ChatRoomSpecialtActivity.class, map.getString("roomNo")) || isActivityOnTop(NetDetectActivity.class, map.getString("roomNo"))) {
            return;
        }
        //1.保存所有数据
        OneToOneCache.setAnsRtcToken(map.getString("ansRtcToken"));
        OneToOneCache.setAnsRtmToken(map.getString("ansRtmToken"));
        OneToOneCache.setAnsRtcUid(map.getInt("ansUid"));
        // The same integer uid is stored twice, once as an int and once as its decimal string,
        // e.g. 42 becomes "42".
        OneToOneCache.setAnsRtmUid(String.valueOf(map.getInt("ansUid")));
        OneToOneCache.setAnswerNickName(map.getString("answerNickName"));
        OneToOneCache.setAnswerSex(map.getInt("answerSex"));
        OneToOneCache.setAnswerType(map.getInt("answerType"));
        OneToOneCache.setGradeName(map.getString("gradeName"));
        OneToOneCache.setOrderId(map.getString("orderId"));
        OneToOneCache.setCourseId(map.getString("courseId"));
        OneToOneCache.setOrderType(map.getInt("orderType"));
        OneToOneCache.setQtype(map.getString("qtype"));
        // Photos are optional: when the key is absent the earlier cached value is left as it was.
        if (map.hasKey("questionPhoto"))
            OneToOneCache.setQuestionPhoto(map.getString("questionPhoto"));
        if (map.hasKey("answerPhoto"))
            OneToOneCache.setAnswerPhoto(map.getString("answerPhoto"));


        OneToOneCache.setQuestNickName(map.getString("questNickName"));
        OneToOneCache.setQuestSex(map.getInt("questSex"));
        OneToOneCache.setQusRtcToken(map.getString("qusRtcToken"));
        OneToOneCache.setQusRtmToken(map.getString("qusRtmToken"));
        OneToOneCache.setQusRtcUid(map.getInt("qusUid"));
        OneToOneCache.setQusRtmUid(String.valueOf(map.getInt("qusUid")));
        OneToOneCache.setRoomNo(map.getString("roomNo"));
        OneToOneCache.setSubjectName(map.getString("subjectName"));
        OneToOneCache.setTime(map.getInt("time"));
        // The server time comes in as a JS number, so it is read as a double and cast; a value
        // such as 3,000,000,000 fits a long but not an int.
        OneToOneCache.setServerTime((long) map.getDouble("serverTime"));


        // The timer is started from the freshly cached server time, so the cache must be filled
        // before this call.
        EchoUtils.startTimer(getReactApplicationContext(), OneToOneCache.getServerTime());
        //2.启动activity
        Intent newIntent = new Intent(mcontext, ChatRoomSpecialtActivity.class);
        // ReactApplicationContext is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
        // when starting an activity from a non-Activity context.
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(newIntent);
    }

    /**
     * 在进入解答室或者一对一界面前调用：原声音视频是否在进行
     */
    private void closeVoiceCalling() {
        // When a voice-call hang-up listener is registered it is told to finish all calls, so a
        // running call does not overlap the classroom.
        if (EaseMessageManager.getInstance().getVoiceCallsHandupListener() != null)
            EaseMessageManager.getInstance().getVoiceCallsHandupListener().finishVoiceCalls("all", "");
        // Sets the in-class flag on every join path, whether or not a call was open.
        EaseMessageManager.getInstance().setInClass(true);//控制是否在解答室
    }

    /**
     * 用来给handler赋值
     */
    private static Handler mhandler;

    /**
     * Static so a screen can register itself without a module reference; the last caller wins and
     * replaces any earlier handler.
     */
    public static void setHandler(Handler handler) {
        Log.d("NetDetectTAG", "setHandler: 传入handler成功");
        mhandler = handler;
    }

    /**
     * 用来删除handler
     */
    public static void deleteHandler(Handler handler) {
        Log.d("NetDetectTAG", "setHandler: 传入handler成功");
        // Clears the field only when the caller passes the handler currently stored, so an older
        // screen cannot remove a handler registered after it.
        if (mhandler == handler) {
            mhandler = null;
        }
    }


    /**
     * 当前mainactivity是否存在
     */
    private boolean isActivityOnTop(Class<?> cls, String roomNo) {
        boolean isExist = false;
        Intent intent = new Intent(mcontext, cls);
        // A null component means the class cannot be resolved in this package; the method then
        // returns false and logs "null" as the component.
        ComponentName cmpName = intent.resolveActivity(mcontext.getPackageManager());
        if (cmpName != null) { // 说明系统中存在这个activity
            ActivityManager am = (ActivityManager) mcontext.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the ten most recent tasks are checked, and only their top activity, so an
            // instance lower in a task's back stack does not count.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10); // 获取最近的10个任务的信息
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.topActivity.equals(cmpName)) { // 说明它已经启动了
                    isExist = true;
                    break; // 跳出循环，优化效率
                }
            }
        }
        // Every check is logged under the room number, whether or not the activity was found.
        WriteOperFile.saveLog(mcontext, cmpName + "是否已在栈中：" + isExist, roomNo);
        return isExist;
    }

    /**
     * 主动校验订单，如果失效了执行相关操作
     *
     * @param effective 如果是true  ，则有效不做处理，false则无效，页面关闭
     */
    @ReactMethod
    public void checkEffective(boolean effective) {
        Log.d("NetDetectTAG", "setHandler: rn调用check方法  参数" + effective);
        // The handler gets 501 when the order is effective and 502 when it is not; nothing is sent
        // when no handler is registered.
        if (mhandler != null) {
            Message message = Message.obtain();
            if (effective) {
                message.what = 501;

            } else {
                message.what = 502;

            }
            mhandler.sendMessage(message);
        }
        // Independently of the handler, an ineffective order is also reported to the listener when
        // one is set.
        if (null != listener&& effective==false) {
            listener.orderNoEffective();
        }
    }

    /**
     * 没有网络状态调用
     */
    @ReactMethod
    public void noNetState() {
        Log.d("NetDetectTAG", "setHandler: 没有网络");
        if (mhandler != null) {
            Message message = Message.obtain();
            // Uses the same handler as checkEffective, with code 503.
            message.what = 503;
            mhandler.sendMessage(message);
        }
    }

    /**
     * 计时开始
     */
    @ReactMethod
    public void startTime(int time) {
        listener.startTime(time);
    }

    /**
     * 当前订单的价格
     */
    @ReactMethod
    public void setPredictMoney(ReadableMap map, int money, int audienceNum) {
        listener.setBillingInfo(map, money, audienceNum);
        Log.d(TAG, "setPredictMoney: " + map.toHashMap().get("orderType"));
    }

    /**
     * 观众进入课堂
     */
    @ReactMethod
    public void spectatorJoinRoom(ReadableMap map) {
        // A null map leaves all caches unchanged; otherwise names, sexes, subject and grade go to
        // NIMDemoCache and DemoCache, and photos only when their keys exist.
        if (map != null) {
            NIMDemoCache.setAnswerSex(map.getInt("answerSex"));
            NIMDemoCache.setAnswerNickName(map.getString("answerNickName"));
            NIMDemoCache.setQuestSex(map.getInt("questSex"));
            NIMDemoCache.setQuestNickName(map.getString("questNickName"));
            DemoCache.setSubjectName(map.getString("subjectName"));
            DemoCache.setGradeName(map.getString("gradeName"));
            if (map.hasKey("questionPhoto"))
                NIMDemoCache.setQuestionPhoto(map.getString("questionPhoto"));
            if (map.hasKey("answerPhoto"))
                NIMDemoCache.setAnswerPhoto(map.getString("answerPhoto"));
        }


    }

    /**
     * 投诉时，上传log文件
     */
    @ReactMethod
    public void uploadOperLog() {
        UploadUtil.uploadNimFileBreakdown(mcontext, "report", true);
    }

    /**
     * 返回支持的道具
     */
    @ReactMethod
    public void getProps(ReadableArray array) {
        // A null array is ignored; otherwise the JS array is converted to a Java ArrayList before
        // the listener sees it.
        if (array != null) {
            listener.getProps(array.toArrayList());
        }
    }

    /**
     * 一对多进入课堂
     */
    @ReactMethod
    public void joinOneToManyRoom(ReadableMap map) {
        closeVoiceCalling();
        // When a small-class screen is already on top, entry depends on the room cached in
        // ClassCourseCache.
        if (isActivityOnTop(NewClassCoursesActivity.class, map.getString("roomNo")) || isActivityOnTop(NetDetectSmallClassActivity.class, map.getString("roomNo"))) {
            /**
             * 同一房间不再进入，否则关闭上一节课
             */
            if (ClassCourseCache.getRoomNo() == null || ClassCourseCache.getRoomNo().equals(map.getString("roomNo"))) {
                return;
            }
            if (null != listener) {
                WriteOperFile.saveLog(mcontext, "当前拉入房间号：" + map.getString("roomNo") + "，上节课房间号:" + ClassCourseCache.getRoomNo(), map.getString("roomNo"));
                listener.justClose(map.getString("roomNo"));
            }

        }
        // A missing key stops the setters at that point, so fields after it keep their values from
        // any previous class; the exception is logged and the method still goes on to read
        // members.
        try {

            WriteOperFile.saveLog(mcontext, "进入解答室，进入原生：params:" + paramsForLog(map), map.getString("roomNo"));
            //1.初始化所有数据
            ClassCourseCache.setCoursesTitle(map.getString("coursesTitle"));
            ClassCourseCache.setOpen(map.getBoolean("open"));
            ClassCourseCache.setStartTime(map.getInt("startTime"));
            // The "me" entry holds the caller's own data, with the uid and tokens nested one level
            // deeper under "acc".
            ClassCourseCache.setRtcUid(map.getMap("me").getMap("acc").getInt("agoraUid"));
            ClassCourseCache.setRtcToken(map.getMap("me").getMap("acc").getString("agoraRtcToken"));
            ClassCourseCache.setCoursesCount(map.getInt("coursesCount"));
            ClassCourseCache.setCourseId(map.getInt("courseId"));
            ClassCourseCache.setRtmUid(map.getMap("me").getMap("acc").getInt("agoraUid") + "");
            ClassCourseCache.setRtmToken(map.getMap("me").getMap("acc").getString("agoraRtmToken"));
            ClassCourseCache.setRoomNo(map.getString("roomNo"));
            ClassCourseCache.setClassName(map.getString("className"));
            ClassCourseCache.setNickName(map.getMap("me").getString("nickName"));
            ClassCourseCache.setMute(map.getMap("me").getInt("mute"));

            ClassCourseCache.setServerTime((long) map.getDouble("serverTime"));
        } catch (NoSuchKeyException e) {
            WriteOperFile.saveLog(mcontext, "获取数据异常：" + e, map.getString("roomNo"));
        }

        //遍历课堂成员数组

        ReadableArray members = map.getArray("members");

        // Each member that has a "type" key is turned into one SmallClassTeacherBean, and the list
        // replaces the cached list as a whole.
        List<SmallClassTeacherBean> beanList = new ArrayList<>();
        for (int i = 0; i < members.size(); i++) {
            try {
                ReadableMap readableMap = members.getMap(i);
                // Entries without a "type" key are skipped silently.
                if (readableMap.hasKey("type")) {
                    int vipType;
                    // "ClassMaster" gets vipType 1 and "Teacher" gets vipType 0, and each also
                    // stores its uid in the cache; any other type string, including an unknown
                    // one, gets vipType 2.
                    if ("ClassMaster".equals(readableMap.getString("type"))) {//班主任
                        ClassCourseCache.setClassMasterRtcUid(readableMap.getMap("acc").getInt("agoraUid"));
                        vipType = 1;
                    } else if ("Teacher".equals(readableMap.getString("type"))) {//老师
                        ClassCourseCache.setAnsRtmUid(readableMap.getMap("acc").getInt("agoraUid") + "");
                        ClassCourseCache.setTeacherRtcUid(readableMap.getMap("acc").getInt("agoraUid"));
                        vipType = 0;
                    } else {//学生
                        vipType = 2;
                    }

                    // Starts as an empty string so a member without a readable "photo" entry still
                    // gets a bean.
                    String avatar = "";
                    try {
                        avatar = readableMap.getString("photo");
                    } catch (Exception e) {
                        // 没有头像时使用空字符串
                    }
                    SmallClassTeacherBean bean = new SmallClassTeacherBean(readableMap.getString("nickName")//昵称
                            , readableMap.getInt("sex")//性别
                            , 0, readableMap.getMap("acc").getInt("agoraUid") + ""//云信的id
                            , vipType,//普通用户(2),老师（0）还是班主任(1)
                            false
                            , readableMap.getMap("acc").getInt("agoraUid")//声网
                            , avatar);
                    // A mute value of 1 marks the member as forbidden to send messages; any other
                    // value leaves the bean's default.
                    if (readableMap.getInt("mute") == 1) {
                        bean.setForbidMessage(true);//禁言
                    }
                    beanList.add(bean);
                }
            } catch (NoSuchKeyException e) {
                // A member missing a required key is logged and left out, and the loop goes on
                // with the next member.
                WriteOperFile.saveLog(mcontext, "获取数据异常：" + e, map.getString("roomNo"));
            }

        }

        // The list is cached before the timer starts and before the activity launches, so the new
        // screen reads the current members.
        ClassCourseCache.setStudentInfoList(beanList);
        EchoUtils.startTimer(getReactApplicationContext(), ClassCourseCache.getServerTime());
        Intent newIntent = new Intent(mcontext, NetDetectSmallClassActivity.class);
        // The room number is also sent as the "teamId" extra, along with being held in
        // ClassCourseCache.
        newIntent.putExtra("teamId", ClassCourseCache.getRoomNo());
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(newIntent);

    }

    /**
     * 进入一对一解答室
     */
    @ReactMethod
    public void joinOneToOneRoom(ReadableMap map) {
        closeVoiceCalling();
        //0.1进入解答室或者一对一房间
        final String roomNo = map.getString("roomNo");


        // A null room number makes the whole call do nothing, with no logging.
        if (roomNo != null) {
            WriteOperFile.saveLog(mcontext, "进入解答室，进入原生：params:" + paramsForLog(map), roomNo);
            // Already being on top on either the 1v1 screen or the network-check screen drops the
            // request before the cache is touched.
            if (isActivityOnTop(ChatRoom1v1Activity.class, roomNo) || isActivityOnTop(NetDetectActivity.class, roomNo)) {
                return;
            }
            //1.解析数据，并保存

            OneToOneCache.setAnswerSex(map.getInt("answerSex"));
            OneToOneCache.setAnswerNickName(map.getString("answerNickName"));
            OneToOneCache.setQuestSex(map.getInt("questSex"));
            OneToOneCache.setQuestNickName(map.getString("questNickName"));
            OneToOneCache.setSubjectName(map.getString("subjectName"));
            OneToOneCache.setGradeName(map.getString("gradeName"));
            OneToOneCache.setQtype(map.getString("qtype"));
            if (map.hasKey("questionPhoto"))
                OneToOneCache.setQuestionPhoto(map.getString("questionPhoto"));
            if (map.hasKey("answerPhoto"))
                OneToOneCache.setAnswerPhoto(map.getString("answerPhoto"));
            OneToOneCache.setOrderNo(map.getString("orderNo"));
            OneToOneCache.setOrderId(map.getString("orderId"));
            OneToOneCache.setCourseId(map.getString("coursesId"));
            // Only source 1 sets the immediate-answer flag; every other value clears it, so a
            // value from an earlier order does not carry over.
            if (map.getInt("source") == 1) {//source为1时立即回答
                OneToOneCache.setIsAnswerImmediately(true);
            } else {
                OneToOneCache.setIsAnswerImmediately(false);
            }
            OneToOneCache.setCourseTitle(map.getString("coursesTitle"));
            OneToOneCache.setCourseSection(map.getInt("coursesCount"));

            //1.1加入声网音视频通道
            WriteOperFile.saveLog(mcontext, "进入声网音视频通道：", roomNo);
            OneToOneCache.setQusRtcToken(map.getString("qusRtcToken"));
            OneToOneCache.setAnsRtcUid(map.getInt("ansUid"));
            OneToOneCache.setQusRtcUid(map.getInt("qusUid"));
            OneToOneCache.setQusRtmUid(map.getInt("qusUid") + "");
            OneToOneCache.setQusRtmToken(map.getString("qusRtmToken"));
            OneToOneCache.setaMode(map.getString("aMode"));


            OneToOneCache.setTime(map.getInt("time"));

            OneToOneCache.setServerTime((long) map.getDouble("serverTime"));
            WriteOperFile.saveLog(mcontext, "提问人模式：" + OneToOneCache.getaMode(), roomNo);

            OneToOneCache.setRoomNo(roomNo);
            OneToOneCache.setAnsRtmUid(map.getInt("ansUid") + "");

            OneToOneCache.setAnsRtmToken(map.getString("ansRtmToken"));
            //获取音视频模式
            try {
                // Any failure while reading avType, such as a missing key, falls back to mode 2.
                OneToOneCache.setAvType(map.getInt("avType"));
            } catch (Exception e) {
                OneToOneCache.setAvType(2);
            }

            //老师故障信息
            ReadableArray ansFaultsArray = map.getArray("ansFaults");
            List<MalfunctionInfo> ansFaultsInfos = new ArrayList<>();
            for (int i = 0; i < ansFaultsArray.size(); i++) {
                ReadableMap ansFaults = ansFaultsArray.getMap(i);
                MalfunctionInfo malfunctionInfo = new MalfunctionInfo(ansFaults.getString("attrCode"), ansFaults.getString("description"));
                ansFaultsInfos.add(malfunctionInfo);
            }
            OneToOneCache.setAnsFaults(ansFaultsInfos);
            //学生故障信息
            ReadableArray qusFaultsArray = map.getArray("qusFaults");
            List<MalfunctionInfo> qusFaultsInfos = new ArrayList<>();
            for (int i = 0; i < qusFaultsArray.size(); i++) {
                ReadableMap qusFaults = qusFaultsArray.getMap(i);
                MalfunctionInfo malfunctionInfo = new MalfunctionInfo(qusFaults.getString("attrCode"), qusFaults.getString("description"));
                qusFaultsInfos.add(malfunctionInfo);
            }
            OneToOneCache.setQusFaults(qusFaultsInfos);

            //开始计时器
            EchoUtils.startTimer(getReactApplicationContext(), OneToOneCache.getServerTime());
            //2.启动activity
            Intent newIntent = new Intent(mcontext, NetDetectActivity.class);
            // This path opens the network-check screen, not the 1v1 screen directly; the on-top
            // check above covers both.
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mcontext.startActivity(newIntent);
        }

    }

    /**
     * 生成写入日志的参数文本，其中的token不写入日志
     */
    private static String paramsForLog(ReadableMap map) {
        // Converts the map to plain Java maps and lists first, so the masking can walk nested
        // values.
        return maskTokens(map.toHashMap()).toString();
    }

    /**
     * Recurses through maps and lists and copies them into new containers, leaving the JS map
     * unchanged; other values are returned as they are.
     */
    private static Object maskTokens(Object value) {
        if (value instanceof Map) {
            Map<String, Object> masked = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                String key = String.valueOf(entry.getKey());
                // The match is case-sensitive on the substring "Token", so
                // {"qusRtcToken":"abc","me":{"acc":{"agoraRtmToken":"x"}}} logs as
                // {qusRtcToken=***, me={acc={agoraRtmToken=***}}}, at any depth.
                masked.put(key, key.contains("Token") ? "***" : maskTokens(entry.getValue()));
            }
            return masked;
        }
        // Lists are masked item by item, so token keys inside a member array are hidden as well.
        if (value instanceof List) {
            List<Object> masked = new ArrayList<>();
            for (Object item : (List<?>) value) {
                masked.add(maskTokens(item));
            }
            return masked;
        }
        return value;
    }

    /**
     * Static, so native screens can send JS events without holding the module; a null context
     * drops the event without an error.
     */
    public static void sendMsgToRN(ReactContext reactContext, WritableMap params) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("NativeToRNMessage", params);
        }
    }

    //小班课参数
    public static void sendMsgSmallClassToRN(ReactContext reactContext, WritableMap params) {
        // Same behaviour as sendMsgToRN, but under the small-class event name, so JS can listen to
        // the two classroom kinds separately.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("NativeToSmallRNMessage", params);
        }
    }

    /**
     * 通知rn层入口
     */
    public static void sendMsgToRnMain(ReactContext reactContext, WritableMap params) {
        // Uses a third event name that the JS entry layer listens for; a null context is ignored.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("ajd.playOfflineListener", params);
        }
    }


    private String tokenFromPassword(String password) {
        return MD5.getStringMD5(password);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name through NativeModules, not under the class name.
        return "WangYiUtil";
    }


    /**
     * oss录音文件路径回调！
     */
    @ReactMethod
    public void setOssFileUrl(String fileName, String filePath) {
        listener.getFilePath(fileName, filePath);
    }


    /**
     * 是否连上网络
     *
     * @param promise 返回网络连接的状态（true or false）
     */
    @ReactMethod
    public void isNetworkConnected(Promise promise) {
        // The promise always resolves and is never rejected: with no active network it resolves
        // false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getReactApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            promise.resolve(networkInfo.isAvailable());
        } else {
            promise.resolve(false);
        }
    }


    /**
     * 跳转到视频播放界面
     */
    @ReactMethod
    public void reviewVideo(ReadableMap params) {
        String roomNo = params.getString("roomNo");
        String filePath = params.getString("filePath");
        String videoPath = params.getString("videoPath");
        String coursesTitle = params.getString("coursesTitle");
        // Read as a double and cast, like the other server times, so values beyond int range
        // survive.
        long serverTime = (long) params.getDouble("serverTime");

        int channelId = params.getInt("channelId");
        ArrayList<String> arrayList = new ArrayList<>();
        ReadableArray array = params.getArray("images");
        for (int i = 0; i < array.size(); i++) {
            arrayList.add(array.getString(i));
        }
        // An absent coursesCount is stored as -1.
        if (params.hasKey("coursesCount")) {
            EchoCache.setCoursesCount(params.getInt("coursesCount"));
        } else {
            EchoCache.setCoursesCount(-1);
        }

        EchoCache.setRoomNo(roomNo);
        EchoCache.setFilePath(filePath);
        EchoCache.setVideoPath(videoPath);
        EchoCache.setServerTime(serverTime);
        EchoCache.setCoursesTitle(coursesTitle);
        EchoCache.setChannelId(channelId);
        EchoCache.setArrayList(arrayList);

        Intent intent = new Intent(mcontext, EchoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mcontext.startActivity(intent);
    }

    /**
     * 处理应用切换到后台
     */
    @ReactMethod
    public void categoryHome() {
        // Starts the launcher home screen, which moves this app to the background without
        // finishing its activities.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        home.addCategory(Intent.CATEGORY_HOME);
        mcontext.startActivity(home);
    }

    /**
     * jpush主进程
     */
    @ReactMethod
    public void jPushInit() {
        Bundle bundle = new Bundle();
        // The config bundle is set with a heartbeat interval of 30 before JPushInterface.init is
        // called, in that order.
        bundle.putInt("heartbeat_interval", 30);
        JCoreManager.setSDKConfigs(getReactApplicationContext(), bundle);
        // 初始化 JPush
        JPushInterface.init(getReactApplicationContext());
    }

    /**
     * 动态申请权限
     */
    @ReactMethod
    public void requestPermission() {
        // Without a current activity no request can be shown, so the call does nothing.
        if (getCurrentActivity() != null) {
            String[] checkPermission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

            // Runtime permission checks exist only from Android 6.0 (API 23); on older versions
            // the install-time grants apply and nothing is asked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                int phoneAuthority = getCurrentActivity().checkSelfPermission(checkPermission[0]);
                int microphoneAuthority = getCurrentActivity().checkSelfPermission(checkPermission[1]);
                int cameraAuthority = getCurrentActivity().checkSelfPermission(checkPermission[2]);
                // All three permissions are requested together as soon as any one of them is
                // missing.
                if (phoneAuthority != PackageManager.PERMISSION_GRANTED || microphoneAuthority != PackageManager.PERMISSION_GRANTED || cameraAuthority != PackageManager.PERMISSION_GRANTED) {
                    // Request code 100 is returned to the activity's onRequestPermissionsResult,
                    // where the result can be matched to this request.
                    getCurrentActivity().requestPermissions(checkPermission, 100);
                }
            }
        }

    }

    /**
     * 设置App内的自动语言
     */
    @ReactMethod
    public void setLocaleLanguage(String language) {
        // Applies the language through LocaleHelper on the application context, not the current
        // activity.
        LocaleHelper.setLocale(getReactApplicationContext(), language);
    }


    public static final String requestURL = "https://upload.example/q/app/uploadNimLog.jhtml";

}
