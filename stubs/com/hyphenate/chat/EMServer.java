// Part of the stand-in for the Easemob IM SDK (com.hyphenate); no such class is in the SDK. It plays the
// IM server for tests and runs, the only way in from outside:
//   createGroup(...)      a group with owner, admins, members and extension (JSON text)
//   setUserInfo(...)      a user's nickname, avatar and ext
//   deliverMessage(msgs)  messages reach the client: stored in their conversation (not CMD ones), then
//                         the listeners' onMessageReceived / onCmdMessageReceived. Build them with the
//                         EMMessage factories, setFrom(sender) and setTo(group); files become "remote".
//   recallMessage(id)     removes it and calls onMessageRecalled
//   setSendError(code)    every send then fails with this EMError code (0: sends succeed again)
//   disconnect(code)      the connection drops (e.g. EMError.USER_LOGIN_ANOTHER_DEVICE)
//   reset()               logs out and forgets conversations, groups, users and the send error
package com.hyphenate.chat;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMMessageListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EMServer {
    private EMServer() {
    }

    public static EMGroup createGroup(String groupId, String groupName, String owner, List<String> admins,
                                      List<String> members, String extension) {
        EMGroup group = new EMGroup(groupId, groupName, owner, admins, members, extension);
        EMClient.getInstance().groupManager().groups.put(groupId, group);
        return group;
    }

    public static EMUserInfo setUserInfo(String userId, String nickName, String avatarUrl, String ext) {
        EMUserInfo info = new EMUserInfo(userId);
        info.setNickName(nickName);
        info.setAvatarUrl(avatarUrl);
        info.setExt(ext);
        EMClient.getInstance().userInfoManager().users.put(userId, info);
        return info;
    }

    /** Messages to a known group are group chat messages. */
    public static void deliverMessage(EMMessage... messages) {
        for (EMMessage message : messages) {
            if (EMClient.getInstance().groupManager().groups.containsKey(String.valueOf(message.getTo()))) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
        }
        EMClient.getInstance().chatManager().deliver(Arrays.asList(messages));
    }

    public static void recallMessage(String msgId) {
        EMChatManager chat = EMClient.getInstance().chatManager();
        EMMessage message = chat.getMessage(msgId);
        if (message == null) {
            return;
        }
        chat.getConversation(message.conversationId()).removeMessage(msgId);
        for (EMMessageListener listener : chat.listeners) {
            listener.onMessageRecalled(Collections.singletonList(message));
        }
    }

    public static void setSendError(int errorCode) {
        EMClient.getInstance().chatManager().sendError = errorCode;
    }

    public static void disconnect(int errorCode) {
        EMClient.getInstance().setConnected(false);
        for (EMConnectionListener listener : EMClient.getInstance().connectionListeners) {
            listener.onDisconnected(errorCode);
        }
    }

    public static void reset() {
        EMClient client = EMClient.getInstance();
        client.logout(false);
        client.chatManager().conversations.clear();
        client.chatManager().sendError = 0;
        client.groupManager().groups.clear();
        client.userInfoManager().users.clear();
    }
}
