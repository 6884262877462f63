/*
 * Keeps the state of a one-to-one session in static fields that the whole process shares: order
 * and course details, the question and answer parties' RTC and RTM tokens and uids, a room number,
 * profile data, fault lists, and the React and Android contexts. Callers fill the fields through
 * the setters and read them back anywhere, and clear() resets only four of them. The two log
 * methods build a React Native map stamped with the device time and hand it to WangYiModule. They
 * read mcontext, and saveMongoLog also reads roomNo, so setMcontext and setRoomNo need to run
 * before logging for those values to be present.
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

public class OneToOneCache {

    private static boolean isAnswerImmediately;
    private static int orderType;
    private static int answerType;
    private static int avType;
    private static long serverTime;
    /**
     * Stored and returned by reference, not copied. A caller that changes the list after
     * setQusFaults changes what getQusFaults returns, and the same holds for ansFaults.
     */
    private static List<MalfunctionInfo> qusFaults;
    private static List<MalfunctionInfo> ansFaults;
    private static String aMode;
    /**
     * Public and not final, so any code can reassign MODE_ONE and MODE_TWO. setaMode takes any
     * String and does not check it against them.
     */
    public static String MODE_ONE = "Communication";
    public static String MODE_TWO = "LiveBroadcasting";
    private static int time;
    private static String qtype;
    /**
     * The React context that both log methods pass to WangYiModule. It is null until setMcontext
     * runs, and clear() does not reset it.
     */
    private static ReactApplicationContext mcontext;
    /**
     * setContext stores the argument exactly as given, unlike NIMDemoCache.setContext, which keeps
     * only the application context.
     */
    private static Context context;
    /**
     * Held until it is replaced or until clear() sets it back to null.
     */
    private static Activity activity;
    private static String remoteRec;
    /**
     * Starts true, and clear() restores true rather than false, so after a reset the flag reads
     * the same as at process start.
     */
    private static boolean loginFlag = true;
    private static String subjectName;
    private static String gradeName;
    private static boolean isScreenOn;
    private static String orderId;
    private static String courseId;
    private static String orderNo;
    private static String courseTitle;
    /**
     * courseSection, time, orderType, answerType, avType and the RTC uids are primitives. They
     * read 0 until set, and clear() does not reset them.
     */
    private static int courseSection;
    private static String audioFileLast;
    private static String ansRtcToken;
    private static String qusRtcToken;
    private static String ansRtmToken;
    private static String qusRtmToken;
    private static String roomNo;
    private static int ansRtcUid;
    private static int qusRtcUid;
    private static String ansRtmUid;
    private static String qusRtmUid;

    /**
     * These profile fields are separate from the same-named fields in NIMDemoCache, so writing one
     * class leaves the other unchanged.
     */
    private static int answerSex;
    private static String answerNickName;
    private static int questSex;
    private static String questNickName;
    private static String answerPhoto;
    private static String questionPhoto;

    public static boolean isIsAnswerImmediately() {
        return isAnswerImmediately;
    }

    public static void setIsAnswerImmediately(boolean isAnswerImmediately) {
        OneToOneCache.isAnswerImmediately = isAnswerImmediately;
    }

    public static int getOrderType() {
        return orderType;
    }

    public static void setOrderType(int orderType) {
        OneToOneCache.orderType = orderType;
    }

    public static void setAnswerType(int answerType) {
        OneToOneCache.answerType = answerType;
    }

    public static int getAnswerType() {
        return answerType;
    }

    public static int getAvType() {
        return avType;
    }

    public static void setAvType(int avType) {
        OneToOneCache.avType = avType;
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        OneToOneCache.serverTime = serverTime;
    }

    public static List<MalfunctionInfo> getQusFaults() {
        return qusFaults;
    }

    public static void setQusFaults(List<MalfunctionInfo> qusFaults) {
        OneToOneCache.qusFaults = qusFaults;
    }

    public static List<MalfunctionInfo> getAnsFaults() {
        return ansFaults;
    }

    public static void setAnsFaults(List<MalfunctionInfo> ansFaults) {
        OneToOneCache.ansFaults = ansFaults;
    }

    public static String getaMode() {
        return aMode;
    }

    public static void setaMode(String aMode) {
        OneToOneCache.aMode = aMode;
    }

    public static int getTime() {
        return time;
    }

    public static void setTime(int time) {
        OneToOneCache.time = time;
    }

    public static String getQtype() {
        return qtype;
    }

    public static void setQtype(String qtype) {
        OneToOneCache.qtype = qtype;
    }

    public static ReactApplicationContext getMcontext() {
        return mcontext;
    }

    public static void setMcontext(ReactApplicationContext mcontext) {
        OneToOneCache.mcontext = mcontext;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        OneToOneCache.context = context;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        OneToOneCache.activity = activity;
    }

    public static String getRemoteRec() {
        return remoteRec;
    }

    public static void setRemoteRec(String remoteRec) {
        OneToOneCache.remoteRec = remoteRec;
    }

    public static boolean isLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean loginFlag) {
        OneToOneCache.loginFlag = loginFlag;
    }

    public static String getSubjectName() {
        return subjectName;
    }

    public static void setSubjectName(String subjectName) {
        OneToOneCache.subjectName = subjectName;
    }

    public static String getGradeName() {
        return gradeName;
    }

    public static void setGradeName(String gradeName) {
        OneToOneCache.gradeName = gradeName;
    }

    public static boolean isIsScreenOn() {
        return isScreenOn;
    }

    public static void setIsScreenOn(boolean isScreenOn) {
        OneToOneCache.isScreenOn = isScreenOn;
    }

    public static String getOrderId() {
        return orderId;
    }

    public static void setOrderId(String orderId) {
        OneToOneCache.orderId = orderId;
    }

    public static String getCourseId() {
        return courseId;
    }

    public static void setCourseId(String courseId) {
        OneToOneCache.courseId = courseId;
    }

    public static String getOrderNo() {
        return orderNo;
    }

    public static void setOrderNo(String orderNo) {
        OneToOneCache.orderNo = orderNo;
    }

    public static String getCourseTitle() {
        return courseTitle;
    }

    public static void setCourseTitle(String courseTitle) {
        OneToOneCache.courseTitle = courseTitle;
    }

    public static int getCourseSection() {
        return courseSection;
    }

    public static void setCourseSection(int courseSection) {
        OneToOneCache.courseSection = courseSection;
    }

    public static String getAudioFileLast() {
        return audioFileLast;
    }

    public static void setAudioFileLast(String audioFileLast) {
        OneToOneCache.audioFileLast = audioFileLast;
    }

    public static String getAnsRtcToken() {
        return ansRtcToken;
    }

    public static void setAnsRtcToken(String ansRtcToken) {
        OneToOneCache.ansRtcToken = ansRtcToken;
    }

    public static String getQusRtcToken() {
        return qusRtcToken;
    }

    public static void setQusRtcToken(String qusRtcToken) {
        OneToOneCache.qusRtcToken = qusRtcToken;
    }

    public static String getAnsRtmToken() {
        return ansRtmToken;
    }

    public static void setAnsRtmToken(String ansRtmToken) {
        OneToOneCache.ansRtmToken = ansRtmToken;
    }

    public static String getQusRtmToken() {
        return qusRtmToken;
    }

    public static void setQusRtmToken(String qusRtmToken) {
        OneToOneCache.qusRtmToken = qusRtmToken;
    }

    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        OneToOneCache.roomNo = roomNo;
    }

    public static int getAnsRtcUid() {
        return ansRtcUid;
    }

    public static void setAnsRtcUid(int ansRtcUid) {
        OneToOneCache.ansRtcUid = ansRtcUid;
    }

    public static int getQusRtcUid() {
        return qusRtcUid;
    }

    public static void setQusRtcUid(int qusRtcUid) {
        OneToOneCache.qusRtcUid = qusRtcUid;
    }

    public static String getAnsRtmUid() {
        return ansRtmUid;
    }

    public static void setAnsRtmUid(String ansRtmUid) {
        OneToOneCache.ansRtmUid = ansRtmUid;
    }

    public static String getQusRtmUid() {
        return qusRtmUid;
    }

    public static void setQusRtmUid(String qusRtmUid) {
        OneToOneCache.qusRtmUid = qusRtmUid;
    }

    public static int getAnswerSex() {
        return answerSex;
    }

    public static void setAnswerSex(int answerSex) {
        OneToOneCache.answerSex = answerSex;
    }

    public static String getAnswerNickName() {
        return answerNickName;
    }

    public static void setAnswerNickName(String answerNickName) {
        OneToOneCache.answerNickName = answerNickName;
    }

    public static int getQuestSex() {
        return questSex;
    }

    public static void setQuestSex(int questSex) {
        OneToOneCache.questSex = questSex;
    }

    public static String getQuestNickName() {
        return questNickName;
    }

    public static void setQuestNickName(String questNickName) {
        OneToOneCache.questNickName = questNickName;
    }

    public static String getAnswerPhoto() {
        return answerPhoto;
    }

    public static void setAnswerPhoto(String answerPhoto) {
        OneToOneCache.answerPhoto = answerPhoto;
    }

    public static String getQuestionPhoto() {
        return questionPhoto;
    }

    public static void setQuestionPhoto(String questionPhoto) {
        OneToOneCache.questionPhoto = questionPhoto;
    }

    /**
     * Resets activity, audioFileLast and ansRtmToken to null and loginFlag to true. qusRtmToken,
     * both RTC tokens and uids, roomNo, the contexts and every order, course and profile field
     * keep their values.
     */
    public static void clear() {
        activity = null;
        loginFlag = true;
        audioFileLast = null;
        ansRtmToken = null;

    }

    //发送日志
    public static void saveMongoLog(int operate,String target) {

        // A new SimpleDateFormat is built on each call because the class is not thread-safe, and a
        // shared instance could garble output when logs are written from several threads. The
        // pattern puts a colon, not a dot, before the three millisecond digits and uses the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

        // Arguments.createMap gives a fresh WritableMap on each call, so no entries carry over
        // between log messages.
        WritableMap map = Arguments.createMap();
        // The key is 17 here and 6 in saveMongoLogSmallClass.
        map.putInt("key", 17);
        // operate and target are passed through unchanged, with no checks on their values.
        map.putInt("operate", operate);
        // roomNo is read at send time, and clear() does not reset it. A log sent before setRoomNo,
        // or in a later session where it was not updated, carries whatever value the field still
        // holds.
        map.putString("roomNo", OneToOneCache.getRoomNo());
        map.putString("target", target);
        // The timestamp comes from the device clock via new Date(), not from the cached
        // serverTime.
        map.putString("requestTm", sdf.format(new Date()));
        // mcontext is passed as it stands, so this relies on setMcontext having been called
        // earlier.
        WangYiModule.sendMsgToRN(OneToOneCache.getMcontext(), map);

    }

    //发送日志
    public static void saveMongoLogSmallClass(int operate, String target) {

        // Same pattern as saveMongoLog, with a new instance on each call for the same reason.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

        WritableMap map = Arguments.createMap();
        // Unlike saveMongoLog, this map has no roomNo and goes through sendMsgSmallClassToRN.
        map.putInt("key", 6);
        map.putInt("operate", operate);
        map.putString("target", target);
        // Timestamped with the device clock in the same format as saveMongoLog.
        map.putString("requestTm", sdf.format(new Date()));
        WangYiModule.sendMsgSmallClassToRN(OneToOneCache.getMcontext(), map);
    }

}
