// Stand-in for the Easemob IM SDK (com.hyphenate): fetches user profiles from this process's "server"
// (set with EMServer.setUserInfo; a user never set has an empty profile).
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EMUserInfoManager {
    final Map<String, EMUserInfo> users = new ConcurrentHashMap<>();

    public void fetchUserInfoByUserId(String[] userIds, EMValueCallBack<Map<String, EMUserInfo>> callBack) {
        if (EMClient.getInstance().getCurrentUser() == null) {
            callBack.onError(EMError.USER_NOT_LOGIN, "not logged in");
            return;
        }
        Map<String, EMUserInfo> result = new HashMap<>();
        for (String id : userIds) {
            EMUserInfo info = users.get(id);
            result.put(id, info != null ? info : new EMUserInfo(id));
        }
        callBack.onSuccess(result);
    }
}
