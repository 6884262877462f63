/*
 * Keeps the state of one small-class session in static fields, so a single copy is shared by the
 * whole process and read or written through paired static getters and setters. Nothing is
 * synchronized, and each value persists until it is overwritten or until clear() resets the
 * session fields. On read, the room-number and rtmUid getters replace null with an empty string.
 * saveSmallClassMongoLog packs an operate code and a text with the current room number and a
 * timestamp, and hands the map to WangYiModule for the React Native side.
 */
package com.cynovik.wangyi;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.cynovik.wangyi.education.util.SmallClassTeacherBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClassCourseCache {

    private static String coursesTitle;

    private static int coursesCount;
    private static long serverTime;
    private static String roomNo;

    private static int coursesSum;

    private static int courseId;

    private static boolean open;

    /**
     * rtcUid is an int while rtmUid is a String; clear() sets the int uids to zero and the String
     * ones to null.
     */
    private static int rtcUid;

    private static String rtcToken;

    private static String rtmUid;

    private static String ansRtmUid;

    private static int rtcVideoUid;

    private static String rtcVideoToken;

    private static String rtmToken;

    private static int classMasterRtcUid;

    private static int teacherRtcUid;

    /**
     * Written only through setMute(int), which turns an int flag into this boolean.
     */
    private static boolean mute;

    /**
     * Kept here for callers, but saveSmallClassMongoLog below sends through the context held in
     * DemoCache instead of this one.
     */
    private static ReactApplicationContext mcontext;

    private static String className;

    private static int startTime;


    public static boolean isMute() {
        return mute;
    }

    /**
     * Any non-zero value, negatives included, means muted. For example, setMute(2) makes isMute()
     * return true and setMute(0) makes it false.
     */
    public static void setMute(int mut) {
        if(mut==0){
            mute=false;
        }else{
            mute=true;
        }
    }

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        ClassCourseCache.serverTime = serverTime;
    }

    public static String getNickName() {
        return nickName;
    }

    public static void setNickName(String nickName) {
        ClassCourseCache.nickName = nickName;
    }

    private  static String nickName;

    /**
     * The list is stored by reference, so later changes made through the caller's list show here.
     * clear() drops the reference to null.
     */
    private static List<SmallClassTeacherBean> studentInfoList;

    public static ReactApplicationContext getMcontext() {
        return mcontext;
    }

    public static void setMcontext(ReactApplicationContext mcontext) {
        ClassCourseCache.mcontext = mcontext;
    }




    public static String getClassName() {
        return className;
    }

    public static void setClassName(String className) {
        ClassCourseCache.className = className;
    }

    public static int getStartTime() {
        return startTime;
    }

    public static void setStartTime(int startTime) {
        ClassCourseCache.startTime = startTime;
    }

    public static String getCoursesTitle() {
        return coursesTitle;
    }

    public static void setCoursesTitle(String coursesTitle) {
        ClassCourseCache.coursesTitle = coursesTitle;
    }

    public static int getCoursesCount() {
        return coursesCount;
    }

    public static void setCoursesCount(int coursesCount) {
        ClassCourseCache.coursesCount = coursesCount;
    }

    public static String getRoomNo() {
        // A null room number is replaced by the empty string and kept, so this getter never
        // returns null. After clear() nulls the field, the next call stores the empty string
        // again.
        if(roomNo==null){
            roomNo="";
        }
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        ClassCourseCache.roomNo = roomNo;
    }

    public static int getCoursesSum() {
        return coursesSum;
    }

    public static void setCoursesSum(int coursesSum) {
        ClassCourseCache.coursesSum = coursesSum;
    }

    public static int getCourseId() {
        return courseId;
    }

    public static void setCourseId(int courseId) {
        ClassCourseCache.courseId = courseId;
    }

    public static boolean isOpen() {
        return open;
    }

    public static void setOpen(boolean open) {
        ClassCourseCache.open = open;
    }

    public static List<SmallClassTeacherBean> getStudentInfoList() {
        return studentInfoList;
    }

    public static void setStudentInfoList(List<SmallClassTeacherBean> studentInfoList) {
        ClassCourseCache.studentInfoList = studentInfoList;
    }

    public static int getRtcUid() {
        return rtcUid;
    }

    public static void setRtcUid(int rtcUid) {
        ClassCourseCache.rtcUid = rtcUid;
    }

    public static String getRtcToken() {
        return rtcToken;
    }

    public static void setRtcToken(String rtcToken) {
        ClassCourseCache.rtcToken = rtcToken;
    }

    public static String getRtmUid() {
        // Same null-to-empty rule as the room number. ansRtmUid has no such rule and can still
        // return null.
        if(rtmUid==null){
            rtmUid = "";
        }
        return rtmUid;
    }

    public static void setRtmUid(String rtmUid) {
        ClassCourseCache.rtmUid = rtmUid;
    }

    public static String getAnsRtmUid() {
        return ansRtmUid;
    }

    public static void setAnsRtmUid(String ansRtmUid) {
        ClassCourseCache.ansRtmUid = ansRtmUid;
    }

    public static int getRtcVideoUid() {
        return rtcVideoUid;
    }

    public static void setRtcVideoUid(int rtcVideoUid) {
        ClassCourseCache.rtcVideoUid = rtcVideoUid;
    }

    public static String getRtcVideoToken() {
        return rtcVideoToken;
    }

    public static void setRtcVideoToken(String rtcVideoToken) {
        ClassCourseCache.rtcVideoToken = rtcVideoToken;
    }

    public static String getRtmToken() {
        return rtmToken;
    }

    public static void setRtmToken(String rtmToken) {
        ClassCourseCache.rtmToken = rtmToken;
    }

    public static int getClassMasterRtcUid() {
        return classMasterRtcUid;
    }

    public static void setClassMasterRtcUid(int classMasterRtcUid) {
        ClassCourseCache.classMasterRtcUid = classMasterRtcUid;
    }

    public static int getTeacherRtcUid() {
        return teacherRtcUid;
    }

    public static void setTeacherRtcUid(int teacherRtcUid) {
        ClassCourseCache.teacherRtcUid = teacherRtcUid;
    }

    /**
     * Resets the session fields only. mute, serverTime, nickName, mcontext, className, startTime
     * and rtmToken keep their values across a clear.
     */
    public static void clear(){
        coursesTitle=null;
        coursesCount=0;
        roomNo=null;
        coursesSum=0;
        courseId=0;
        open=false;
        rtcUid=0;
        rtcToken=null;
        rtmUid=null;
        ansRtmUid=null;
        rtcVideoUid=0;
        rtcVideoToken=null;
        classMasterRtcUid=0;
        teacherRtcUid=0;
        studentInfoList=null;
    }

    /**
     * 日志
     *
     * @param operate 操作阶段
     * @param target  说明信息
     */
    public static void saveSmallClassMongoLog(int operate, String target) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads. The pattern puts milliseconds after a third colon.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        //创建WritableMap对象
        WritableMap map = Arguments.createMap();
        // Fixed key 3 marks these entries apart from DemoCache's logs, which use 17 and 6.
        map.putInt("key", 3);
        map.putInt("operate", operate);
        map.putString("target", target);
        // Read through getRoomNo, so the map gets an empty string rather than null when no room is
        // set or after clear().
        map.putString("roomNo", ClassCourseCache.getRoomNo());
        map.putString("requestTm", sdf.format(new Date()));
        // Relies on DemoCache.setMcontext having been called; the mcontext stored in this class is
        // not used here.
        WangYiModule.sendMsgToRN(DemoCache.getMcontext(), map);
    }
}
