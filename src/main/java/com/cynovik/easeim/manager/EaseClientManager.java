/*
 * Process-wide singleton that logs the user into the chat SDK and then notifies the React Native
 * side. login chooses token or password login. Success, or an "already logged in" error, runs
 * loginSuccess. That step sends a jump-to-group event when a notification group id is pending,
 * loads groups and conversations, and replays pending @-mention markers from SharedPreferences as
 * events. logout ends the SDK session.
 */
package com.cynovik.easeim.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.cynovik.easeim.rn.EaseModule;
import com.cynovik.easeim.utils.EaseSharedPreferences;

public class EaseClientManager {

    /**
     * Group to open after login, set from a notification; null means no jump.
     */
    private String groupId=null;

    private static EaseClientManager instance;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads from both creating one.
     */
    public static EaseClientManager getInstance() {
        if (instance == null) {
            synchronized (EaseClientManager.class) {
                if (instance == null) {
                    instance = new EaseClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取通知跳转的群聊ID
     * @return  groupId
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 通知跳转的群聊ID
     * @param groupId
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 登录Ease
     */
    public void login(String uid, String pwd,boolean isToken, Activity activity) {
        // A missing id or password returns silently, and no callback or event follows.
        if (uid == null || pwd == null) {
            return;
        }
        Log.d("TestLog", "login: " + uid);
        if (isToken){
            // In token mode pwd is passed as the login token.
            EMClient.getInstance().loginWithToken(uid, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    loginSuccess(activity);
                }

                @Override
                public void onError(int code, String error) {
                    // An existing session counts as success so the post-login steps still run;
                    // every other error code is dropped without further action.
                    if (code==EMError.USER_ALREADY_LOGIN){
                        loginSuccess(activity);
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }else{
            EMClient.getInstance().login(uid, pwd, new EMCallBack() {
                @Override
                public void onSuccess() {
                    loginSuccess(activity);
                }

                @Override
                public void onError(int code, String error) {
                    Log.d("TestLog", "login: "+"error "+code +":"+error);
                    if (code==EMError.USER_ALREADY_LOGIN){
                        loginSuccess(activity);
                    }
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

    }
    private void loginSuccess(Activity activity) {
        // groupId is not reset here, so each later successful login sends the jump event again
        // until setGroupId changes it.
        if (groupId!=null){

            jumpToGroupPage(groupId);
        }
        // Loads the SDK's groups and conversations before any mention events are sent to React
        // Native.
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();
        getAtGroupCache(activity);
    }

    /**
     * activity serves only to open the SharedPreferences file and must not be null.
     */
    private void getAtGroupCache(Activity activity) {
        SharedPreferences at_me = activity.getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME,Activity.MODE_PRIVATE);
        // "AllGroup" holds group numbers each prefixed by "#", e.g. "#g1#g2" sends two events with
        // isShow true. An empty value means nothing is pending.
        String allGroup = at_me.getString("AllGroup", "");
        if (!allGroup.equals("")){
            // substring(1) drops the leading "#", so split yields no empty first element; a
            // trailing "#" is ignored too, since split removes trailing empty strings.
            String[] split = allGroup.substring(1).split("#");
            for (String groupNo : split){
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("groupNo",groupNo);
                writableMap.putBoolean("isShow",true);
                EaseModule.sendAtMessageToRn(writableMap);
            }
        }
    }

    /**
     * Only the group id is sent; React Native performs the page change.
     */
    private void jumpToGroupPage(String groupId) {
        Log.d("TestPushLog", "jumpToGroupPage: " + groupId);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId",groupId);
        EaseModule.sendGotoGroupToRn(writableMap);
    }


    /**
     * 退出登录
     */
    public void logout() {
        // Also called by EaseChatPresenter when the account logs in on another device.
        EMClient.getInstance().logout(true);
    }
}
