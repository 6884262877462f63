/*
 * Keeps a room number, a file path, a video path, a course title and count, a server time, a
 * channel id and a list of strings in static fields shared across the process. Values are read and
 * written through plain static accessors with no checks. clearCache resets every one of these
 * fields to null or zero at once.
 */
package com.cynovik.wangyi;

import java.util.ArrayList;

public class EchoCache {
    /**
     * The list is stored by reference as passed to setArrayList, so changes made through the
     * caller's list show here until clearCache drops it.
     */
    private static ArrayList<String> arrayList;


    private static String roomNo;

    private static String filePath;

    private static String videoPath;

    private static String coursesTitle;

    private static int coursesCount;

    private static long serverTime;

    public static int getChannelId() {
        return channelId;
    }

    public static void setChannelId(int channelId) {
        EchoCache.channelId = channelId;
    }

    /**
     * Declared after its accessors but reset with the rest in clearCache.
     */
    private static int channelId;

    public static long getServerTime() {
        return serverTime;
    }

    public static void setServerTime(long serverTime) {
        EchoCache.serverTime = serverTime;
    }

    public static int getCoursesCount() {
        return coursesCount;
    }

    public static void setCoursesCount(int coursesCount) {
        EchoCache.coursesCount = coursesCount;
    }

    public static String getCoursesTitle() {
        return coursesTitle;
    }

    public static void setCoursesTitle(String coursesTitle) {
        EchoCache.coursesTitle = coursesTitle;
    }

    public static String getVideoPath() {
        return videoPath;
    }

    public static void setVideoPath(String videoPath) {
        EchoCache.videoPath = videoPath;
    }

    public static ArrayList<String> getArrayList() {
        return arrayList;
    }

    public static void setArrayList(ArrayList<String> arrayList) {
        EchoCache.arrayList = arrayList;
    }

    public static String getRoomNo() {
        return roomNo;
    }

    public static void setRoomNo(String roomNo) {
        EchoCache.roomNo = roomNo;
    }

    public static String getFilePath() {
        return filePath;
    }

    public static void setFilePath(String filePath) {
        EchoCache.filePath = filePath;
    }

    /**
     * Covers all eight fields: reference fields become null and numeric fields 0, so getters
     * return null or 0 until they are set again.
     */
    public static void clearCache() {
        arrayList = null;
        roomNo = null;
        filePath = null;
        videoPath = null;

        coursesTitle = null;
        coursesCount = 0;
        serverTime = 0;
        channelId = 0;
    }
}
