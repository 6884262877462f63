/*
 * Keeps process-wide state for a one-to-one session in static fields. It holds the Android
 * activity and contexts, a login flag, course and subject details, and matching values for the
 * asking side (qus, quest) and the answering side (ans, answer), such as RTC and RTM tokens and
 * uids, nicknames, photos and fault lists. Callers write through setters and read through getters,
 * with no synchronization or copying, so the last write wins. clear() resets only a few fields and
 * leaves the rest until they are overwritten. The two log methods stamp an operate code and text
 * with the current time and send them to React Native through WangYiModule, using the stored
 * mcontext.
 */
package com.cynovik.wangyi;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.cynovik.wangyi.education.model.MalfunctionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Demo缓存类，在内存中缓存数据
 */
public class DemoCache {
    /**
     * Public mode names that are not final. The current mode is held separately in aMode, and
     * setaMode does not check it against these names.
     */
    public static String MODE_ONE = "Communication";
    public static String MODE_TWO = "LiveBroadcasting";
    /**
     * Static reference set by setActivity; clear() sets it back to null.
     */
    private static Activity activity;
    /**
     * The context that both log methods here and ClassCourseCache.saveSmallClassMongoLog pass to
     * WangYiModule. It must be set before any log call, and clear() leaves it in place.
     */
    private static ReactApplicationContext mcontext;
    private static Context context;
    /**
     * Starts as true, and clear() sets it back to true rather than false.
     */
    private static boolean loginFlag = true;
    private static String remoteRec;
    private static String orderId;
    /**
     * Held as a String here, independent of the int courseId in ClassCourseCache; setting one does
     * not change the other.
     */
    private static String courseId;
    private static String courseNum;
    private static String courseTitle;
    private static String gradeName;
    private static String subjectName;
    private static boolean isScreenOn;

    private static int answerType;

    public static void setAnswerType(int answerType) {
        DemoCache.answerType = answerType;
    }

    public static int getAnswerType() {
        return answerType;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        DemoCache.serverTime = serverTime;
    }

    /**
     * Separate from the serverTime fields in ClassCourseCache and EchoCache. Each class keeps its
     * own value.
     */
    private static long serverTime;

    public static List<MalfunctionInfo> getQusFaults() {
        return qusFaults;
    }

    public static void setQusFaults(List<MalfunctionInfo> qusFaults) {
        DemoCache.qusFaults = qusFaults;
    }

    public static List<MalfunctionInfo> getAnsFaults() {
        return ansFaults;
    }

    public static void setAnsFaults(List<MalfunctionInfo> ansFaults) {
        DemoCache.ansFaults = ansFaults;
    }

    /**
     * Fault lists for the asking and the answering side, stored by reference as passed in and not
     * reset by clear().
     */
    private static List<MalfunctionInfo> qusFaults;
    private static List<MalfunctionInfo> ansFaults;

    private static int time;

    public static String getaMode() {
        return aMode;
    }

    public static void setaMode(String aMode) {
        DemoCache.aMode = aMode;
    }

    private static String aMode;


    public static int getTime() {
        return time;
    }

    public static void setTime(int time) {
        DemoCache.time = time;
    }

    public static String getQtype() {
        return qtype;
    }

    public static void setQtype(String qtype) {
        DemoCache.qtype = qtype;
    }

    private static String qtype;




    public static ReactApplicationContext getMcontext() {
        return mcontext;
    }

    public static void setMcontext(ReactApplicationContext mcontext) {
        DemoCache.mcontext = mcontext;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        DemoCache.loginFlag = loginFlag;
    }

    // 上下文
    public static void setContext(Context context) {
        DemoCache.context = context;
    }

    public static Context getContext() {
        return context;
    }

    // Activity
    public static void setActivity(Activity activity) {
        DemoCache.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static String getRemoteRec() {
        return remoteRec;
    }

    public static void setRemoteRec(String remoteRec) {
        DemoCache.remoteRec = remoteRec;
    }

    public static String getSubjectName() {
        return subjectName;
    }

    public static void setSubjectName(String subjectName) {
        DemoCache.subjectName = subjectName;
    }

    public static String getGradeName() {
        return gradeName;
    }

    public static void setGradeName(String gradeName) {
        DemoCache.gradeName = gradeName;
    }

    public static boolean isIsScreenOn() {
        return isScreenOn;
    }

    public static void setIsScreenOn(boolean isScreenOn) {
        DemoCache.isScreenOn = isScreenOn;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        DemoCache.orderId = orderId;
    }

    public static String getCourseId() {
        return courseId;
    }

    public static void setCourseId(String courseId) {
        DemoCache.courseId = courseId;
    }

    public static String getCourseNum() {
        return courseNum;
    }

    public static void setCourseNum(String courseNum) {
        DemoCache.courseNum = courseNum;
    }

    public static String getCourseTitle() {
        return courseTitle;
    }

    public static void setCourseTitle(String courseTitle) {
        DemoCache.courseTitle = courseTitle;
    }

    public static int getCourseSection() {
        return courseSection;
    }

    public static void setCourseSection(int courseSection) {
        DemoCache.courseSection = courseSection;
    }

    /**
     * An int, while courseNum above is a String; the two are set independently.
     */
    private static int courseSection;

    public static String getAudioFileLast() {
        return audioFileLast;
    }

    public static void setAudioFileLast(String audioFileLast) {
        DemoCache.audioFileLast = audioFileLast;
    }

    private static String audioFileLast;

    /**
     * The ans/qus fields below pair the same kind of value for the answering and the asking side.
     * Each half of a pair has its own setter, so one side can be set while the other is still null
     * or zero.
     */
    private static String ansRtcToken;

    public static String getAnsRtcToken() {
        return ansRtcToken;
    }

    public static void setAnsRtcToken(String ansRtcToken) {
        DemoCache.ansRtcToken = ansRtcToken;
    }

    public static String getQusRtcToken() {
        return qusRtcToken;
    }

    public static void setQusRtcToken(String qusRtcToken) {
        DemoCache.qusRtcToken = qusRtcToken;
    }

    private static String qusRtcToken;

    public static String getAnsRtmToken() {
        return ansRtmToken;
    }

    public static void setAnsRtmToken(String ansRtmToken) {
        DemoCache.ansRtmToken = ansRtmToken;
    }

    public static String getQusRtmToken() {
        return qusRtmToken;
    }

    public static void setQusRtmToken(String qusRtmToken) {
        DemoCache.qusRtmToken = qusRtmToken;
    }

    private static String ansRtmToken;
    private static String qusRtmToken;

    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        DemoCache.roomNo = roomNo;
    }

    private static String roomNo;

    private static int ansRtcUid;

    public static int getAnsRtcUid() {
        return ansRtcUid;
    }

    public static void setAnsRtcUid(int ansRtcUid) {
        DemoCache.ansRtcUid = ansRtcUid;
    }

    public static int getQusRtcUid() {
        return qusRtcUid;
    }

    public static void setQusRtcUid(int qusRtcUid) {
        DemoCache.qusRtcUid = qusRtcUid;
    }

    private static int qusRtcUid;

    public static String getAnsRtmUid() {
        return ansRtmUid;
    }

    public static void setAnsRtmUid(String ansRtmUid) {
        DemoCache.ansRtmUid = ansRtmUid;
    }

    public static String getQusRtmUid() {
        return qusRtmUid;
    }

    public static void setQusRtmUid(String qusRtmUid) {
        DemoCache.qusRtmUid = qusRtmUid;
    }

    private static String ansRtmUid;
    private static String qusRtmUid;


    public static int getAnswerSex() {
        return answerSex;
    }

    public static void setAnswerSex(int answerSex) {
        DemoCache.answerSex = answerSex;
    }

    public static String getAnswerNickName() {
        return answerNickName;
    }

    public static void setAnswerNickName(String answerNickName) {
        DemoCache.answerNickName = answerNickName;
    }

    public static int getQuestSex() {
        return questSex;
    }

    public static void setQuestSex(int questSex) {
        DemoCache.questSex = questSex;
    }

    public static String getQuestNickName() {
        return questNickName;
    }

    public static void setQuestNickName(String questNickName) {
        DemoCache.questNickName = questNickName;
    }

    public static String getAnswerPhoto() {
        return answerPhoto;
    }

    public static void setAnswerPhoto(String answerPhoto) {
        DemoCache.answerPhoto = answerPhoto;
    }

    public static String getQuestionPhoto() {
        return questionPhoto;
    }

    public static void setQuestionPhoto(String questionPhoto) {
        DemoCache.questionPhoto = questionPhoto;
    }

    private static int answerSex;
    private static String answerNickName;
    private static int questSex;
    private static String questNickName;
    private static String answerPhoto;
    private static String questionPhoto;

    /**
     * Resets four fields only: activity, loginFlag back to true, the last audio file record, and
     * ansRtmToken. qusRtmToken, the RTC tokens, uids, names, photos, course details and mcontext
     * all survive, so a new session must overwrite them itself.
     */
    public static void clear() {
        activity = null;
        loginFlag = true;
        //清除录音文件记录
        audioFileLast = null;

        ansRtmToken = null;
    }

    /**
     * 日志
     *
     * @param operate 操作阶段
     * @param target  说明信息
     */
    public static void saveMongoLog(int operate, String target) {
        // Created per call so no formatter is shared between threads. It uses the same millisecond
        // pattern as the small-class log.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        //创建WritableMap对象
        WritableMap map = Arguments.createMap();
        // Key 17 with no room number; the ClassCourseCache variant adds roomNo under key 3.
        map.putInt("key", 17);
        map.putInt("operate", operate);
        map.putString("target", target);
        map.putString("requestTm", sdf.format(new Date()));
        WangYiModule.sendMsgToRN(getMcontext(), map);
    }

    /**
     * Same map shape as saveMongoLog but with key 6, and it goes through sendMsgSmallClassToRN
     * instead of sendMsgToRN.
     */
    public static void saveMongoLogSmallClass(int operate, String target) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        //创建WritableMap对象
        WritableMap map = Arguments.createMap();
        map.putInt("key", 6);
        map.putInt("operate", operate);
        map.putString("target", target);
        map.putString("requestTm", sdf.format(new Date()));
        WangYiModule.sendMsgSmallClassToRN(getMcontext(), map);
    }
}
