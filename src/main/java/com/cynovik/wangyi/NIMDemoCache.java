/*
 * Holds chat session state in static fields that the whole process shares: the signed-in account,
 * the question and answer parties' accounts, nicknames, sex codes and photos, a name map, a class
 * master account and some flags. All members are static, so callers write values through the
 * setters and read them back through the getters. A value written anywhere is read everywhere
 * until it is overwritten or cleared. clear() resets the account ids and photos between sessions,
 * and setContext keeps only the application context. QUICK_LANGUAGE is a fixed list of preset
 * phrases.
 */
package com.cynovik.wangyi;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NIMDemoCache {

    /**
     * Defaults to false, and only setMainTaskLaunching changes it.
     */
    private static boolean mainTaskLaunching;
    /**
     * Set only through setContext, which keeps the application context rather than the argument
     * itself. Holding it in a static field therefore does not keep an Activity alive. It stays
     * null until setContext runs.
     */
    private static Context context;
    //个人信息
    private static String account;
    private static String spectatorAccount;
    //答疑信息
    private static String questAccount;
    private static String answerAccount;
    private static String answerNickName;
    private static int answerSex;

    private static String questNickName;
    private static int questSex;

    private static String answerPhoto;

    private static String questionPhoto;

    private static boolean isMessageShow = false;


    //小班课单聊提示信息
    private static String classMasterAccount;

    /**
     * Null until setNameMap is called. The setter keeps the caller's map itself and the getter
     * returns that same object, so edits made through either reference are seen by every reader.
     */
    private static HashMap<String,String> nameMap;

    public static HashMap<String, String> getNameMap() {
        return nameMap;
    }

    public static void setNameMap(HashMap<String, String> nameMap) {
        NIMDemoCache.nameMap = nameMap;
    }

    public static String getClassMasterAccount() {
        return classMasterAccount;
    }

    public static void setClassMasterAccount(String classMasterAccount) {
        NIMDemoCache.classMasterAccount = classMasterAccount;
    }

    // Intentionally does not store the value.
    public static void setSpectatorAccount(String spectatorAccount) {
    }

    public static String getAnswerPhoto() {
        return answerPhoto;
    }

    public static void setAnswerPhoto(String answerPhoto) {
        NIMDemoCache.answerPhoto = answerPhoto;
    }

    public static String getQuestionPhoto() {
        return questionPhoto;
    }

    public static void setQuestionPhoto(String questionPhoto) {
        NIMDemoCache.questionPhoto = questionPhoto;
    }

    public static boolean getIsMessageShow() {
        return isMessageShow;
    }

    public static void setIsMessageShow(boolean isMessageShow) {
        NIMDemoCache.isMessageShow = isMessageShow;
    }

    public static String getQuestAccount() {
        return questAccount;
    }

    public static void setQuestAccount(String questAccount) {
        NIMDemoCache.questAccount = questAccount;
    }

    public static String getAnswerAccount() {
        return answerAccount;
    }

    public static void setAnswerAccount(String answerAccount) {
        NIMDemoCache.answerAccount = answerAccount;
    }

    public static String getSpectatorAccount() {
        return spectatorAccount;
    }

    public static int getAnswerSex() {
        return answerSex;
    }

    public static void setAnswerSex(int answerSex) {
        NIMDemoCache.answerSex = answerSex;
    }

    public static String getAnswerNickName() {
        return answerNickName;
    }

    public static void setAnswerNickName(String answerNickName) {
        NIMDemoCache.answerNickName = answerNickName;
    }

    public static int getQuestSex() {
        return questSex;
    }

    public static void setQuestSex(int questSex) {
        NIMDemoCache.questSex = questSex;
    }

    public static String getQuestNickName() {
        return questNickName;
    }

    public static void setQuestNickName(String questNickName) {
        NIMDemoCache.questNickName = questNickName;
    }

    /**
     * Resets only the account ids and the two photos. Nicknames, sex values, isMessageShow,
     * nameMap, classMasterAccount, context and mainTaskLaunching keep their values.
     */
    public static void clear() {
        account = null;
        questAccount = null;
        answerAccount = null;
        spectatorAccount = null;
        answerPhoto = null;
        questionPhoto = null;

    }

    /**
     * ***************************************** 帐号登录、注销 ********************************************
     */

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NIMDemoCache.account = account;
    }

    /**
     * ********************************* 缓存 **************************************
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Calls getApplicationContext on the argument, so a null argument throws NullPointerException
     * and nothing is stored.
     */
    public static void setContext(Context context) {
        NIMDemoCache.context = context.getApplicationContext();
    }

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        NIMDemoCache.mainTaskLaunching = mainTaskLaunching;
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }


    /**
     * Arrays.asList gives a fixed-size list backed by an array. Its eight phrases can be replaced
     * with set, but add or remove throws UnsupportedOperationException. final fixes only the
     * reference, not the entries.
     */
    public static final List<String> QUICK_LANGUAGE = Arrays.asList(
            "听不见你说话",
            "看不到白板上的内容",
            "稍等，我离开一会儿",
            "我回来了",
            "稍等，我在重新连接",
            "是否能听见我说话",
            "是否能看到我上传的图片",
            "是否能看到我的摄像头"
    );

}
