/*
 * Turns incoming chat SDK callbacks into React Native events and local side effects. Every parse
 * method first hands its batch to the optional registered EMMessageListener. Normal messages are
 * grouped by recipient id, and sender profiles are fetched. Each message then becomes a map: it is
 * saved to the SQL store when no listener is set, and @-mentions of the current user are counted
 * in SharedPreferences. CMD messages are inserted into their group conversation and dispatched by
 * action: a voice call opens a call screen after a member lookup over HTTP, a revocation removes
 * the local message, and a notice edit is saved to preferences. The listener, the hand-up listener
 * and the in-class flag decide whether the device rings, messages are stored and call screens
 * open.
 */
package com.cynovik.easeim.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMGroupReadAck;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.exceptions.HyphenateException;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.easeim.activity.EaseVoiceCallsActivity;
import com.cynovik.easeim.adapter.VoiceCallsUser;
import com.cynovik.easeim.interfaces.VoiceCallsHandupListener;
import com.cynovik.easeim.model.EaseIM;
import com.cynovik.easeim.model.SqlMessageBean;
import com.cynovik.easeim.rn.EaseModule;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.cynovik.util.HTTPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分为两类消息:
 * 普通消息（EMMessage）：一般聊天中的消息
 * CMD消息（EMCmdMessage）：透传消息，用于发送控制命令
 * 对应事件通知：
 * {@link EMMessageListener#onMessageReceived(List)}/ {@link EMMessageListener#onCmdMessageReceived(List)}
 */
public class EaseMessageManager {

    /**
     * Built lazily by getInstance. The field initializers below read the EaseIM context, so the
     * first getInstance call must come after EaseIM has a context.
     */
    private static EaseMessageManager instance;
    /**
     * Keyed by group id. A stored value is split on '#', and a first part of "1" marks the group
     * as shielded, which silences ring and vibration.
     */
    private SharedPreferences groupShieldSp = EaseIM.getInstance().getContext().getSharedPreferences(EaseSharedPreferences.GROUP_SHIELD, Context.MODE_PRIVATE);    //群屏蔽信息
    /**
     * Single listener slot. When it is set, every parse method forwards to it first, and received
     * messages are neither rung for nor saved to the SQL store.
     */
    private EMMessageListener emMessageListener; //消息集合监听
    private VoiceCallsHandupListener voiceCallsHandupListener; //语音通话举手信息
    /**
     * When true, VOICE_CALLS commands are skipped before their map is built, so they produce
     * neither a React Native entry nor a call screen.
     */
    private boolean isInClass = false;  //是否已进入课堂
    /**
     * Holds "AllGroup", a '#'-joined list of group ids that mentioned the user, plus a per-group
     * int count of mentions.
     */
    private SharedPreferences groupAtMeSp = EaseIM.getInstance().getContext().getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME, Context.MODE_PRIVATE);

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a manager.
     */
    public static EaseMessageManager getInstance() {
        if (instance == null) {
            synchronized (EaseMessageManager.class) {
                if (instance == null) {
                    instance = new EaseMessageManager();
                }
            }
        }
        return instance;
    }

    public EMMessageListener getEmMessageListener() {
        return emMessageListener;
    }

    public void setEmMessageListener(EMMessageListener emMessageListener) {
        this.emMessageListener = emMessageListener;
    }

    /**
     * Clears the slot only when the caller's own listener is still the registered one, so a stale
     * caller cannot drop a newer listener.
     */
    public void removeEmMessageListener(EMMessageListener emMessageListener) {
        if (this.emMessageListener == emMessageListener) {
            this.emMessageListener = null;
        }
    }

    /**
     * Forwards the batch, then groups it by recipient. Everything sent to React Native is built
     * inside the asynchronous profile-fetch callback, so the event arrives after this method
     * returns.
     */
    public void parseMessagesReceived(List<EMMessage> messages) {
        if (null != emMessageListener) {
            emMessageListener.onMessageReceived(messages);
        }
        //如果该群种有人@你，则显示在消息列表中
        Map<String, List<EMMessage>> map = new HashMap<>();
        // Holds each distinct recipient id once, in first-seen order. The callback reuses it as
        // both the event's id list and the iteration order.
        WritableArray groupId = Arguments.createArray();
        // One message to a shielded group silences the whole batch.
        boolean isNotify = true;
        List<String> fromId = new ArrayList<>();
        for (EMMessage message : messages) {
            // The first lookup, with "null" as its default, checks that a record exists. The
            // second splits the record and tests its first field. For example, "1#x" sets isNotify
            // to false, "0#x" leaves it true, and a missing key is skipped.
            if (!groupShieldSp.getString(message.getTo(), "null").equals("null") && groupShieldSp.getString(message.getTo(), message.getTo()).split("#")[0].equals("1")) {
                isNotify = false;
            }
            if (!fromId.contains(message.getFrom())) {
                fromId.add(message.getFrom());
            }
            // Example: messages m1 to A, m2 to B and m3 to A give map {A:[m1,m3], B:[m2]} and
            // groupId [A, B].
            if (map.containsKey(message.getTo())) {
                map.get(message.getTo()).add(message);
            } else {
                List<EMMessage> list = new ArrayList<>();
                list.add(message);
                map.put(message.getTo(), list);
                groupId.pushString(message.getTo());
            }
        }
        // Rings and vibrates only when no listener is registered and no message in the batch went
        // to a shielded group.
        if (emMessageListener == null && isNotify) {
            EaseNotificationManager.phoneVibrates(EaseIM.getInstance().getContext());
            EaseNotificationManager.playRing(EaseIM.getInstance().getContext());
        }
        // Captured before the asynchronous call so the callback loop runs over exactly the ids
        // collected here.
        int size = groupId.size();
        // Adds the current user so that its nickname is in the result map for the @-mention checks
        // below.
        fromId.add(EMClient.getInstance().getCurrentUser());
        String[] ids = fromId.toArray(new String[fromId.size()]);
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(ids, new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> value) {

                WritableMap sendMap = Arguments.createMap();
                sendMap.putArray("groupId", groupId);
                WritableMap groupMessages = Arguments.createMap();
                // Builds one array per group in first-seen order, each entry carrying nickName,
                // time, msgId and the digest text.
                for (int i = 0; i < size; i++) {
                    WritableArray groupChatMessages = Arguments.createArray();
                    for (EMMessage emMessage : map.get(groupId.getString(i))) {
                        WritableMap writableMap = Arguments.createMap();
                        // String.valueOf turns a null nickname into the text "null".
                        writableMap.putString("nickName", String.valueOf(value.get(emMessage.getFrom()).getNickName()));
                        writableMap.putDouble("time", emMessage.getMsgTime());
                        writableMap.putString("msgId", emMessage.getMsgId());
                        writableMap.putString("message", getMessageDigest(emMessage));
                        groupChatMessages.pushMap(writableMap);
                        // Saves to the SQL store only when no listener is registered.
                        if (null == emMessageListener) {
                            SqlMessageBean sqlMessage = new SqlMessageBean
                                    (emMessage.getMsgTime(), value.get(emMessage.getFrom()).getNickName(), emMessage.getFrom(), emMessage.getTo(),
                                            emMessage.getMsgId(), getMessageType(emMessage), getMessageDigest(emMessage));
                            EaseSqlManager.getInstance().saveMessage(sqlMessage);
                        }

                        int msgType = getMessageType(emMessage);
                        // A text message counts as a mention when its text contains "@" plus the
                        // user's own nickname. For example, with nickname "Li", the text "hi @Li"
                        // in group g1 raises g1's counter by one and sends isShow=true.
                        if (msgType == 0) {
                            // 该消息为@你的消息
                            if (getMessageDigest(emMessage).contains("@" + value.get(EMClient.getInstance().getCurrentUser()).getNickName())) {
                                // Appends on every mention, so "" becomes "#g1" and then "#g1#g1"
                                // after two mentions in g1.
                                groupAtMeSp.edit().putString("AllGroup", groupAtMeSp.getString("AllGroup", "")+"#"+emMessage.getTo()).apply();
                                groupAtMeSp.edit().putInt(emMessage.getTo(), groupAtMeSp.getInt(emMessage.getTo(), 0) + 1).apply();
                                //发送@消息
                                WritableMap atTalkGroupMessage = Arguments.createMap();
                                atTalkGroupMessage.putString("groupNo", emMessage.getTo());
                                atTalkGroupMessage.putBoolean("isShow", true);
                                EaseModule.sendAtMessageToRn(atTalkGroupMessage);
                            }
                        } else if (msgType == 5) {
                            String remindStr = emMessage.getStringAttribute("remind", "");
                            if (remindStr.contains("@" + value.get(EMClient.getInstance().getCurrentUser()).getNickName())) {
                                groupAtMeSp.edit().putString("AllGroup", groupAtMeSp.getString("AllGroup", "")+"#"+emMessage.getTo()).apply();
                                groupAtMeSp.edit().putInt(emMessage.getTo(), groupAtMeSp.getInt(emMessage.getTo(), 0) + 1).apply();
                                //发送@消息
                                WritableMap atTalkGroupMessage = Arguments.createMap();
                                atTalkGroupMessage.putString("groupNo", emMessage.getTo());
                                atTalkGroupMessage.putBoolean("isShow", true);
                                EaseModule.sendAtMessageToRn(atTalkGroupMessage);
                            }
                        }
                    }
                    groupMessages.putArray(groupId.getString(i), groupChatMessages);
                }

                // The final payload has the shape {groupId: [ids], data: {id: [entries]}}.
                sendMap.putMap("data", groupMessages);
                Log.d("TestMessage", "onSuccess: " + sendMap.toString());
                EaseModule.sendMessageToRn(sendMap);
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Without the profiles the messages still go on, each sender named by its id.
                Map<String, EMUserInfo> value = new HashMap<>();
                // Example: id "u1" gets nickname "u1", so the mention check then looks for "@u1".
                for (String id : ids) {
                    EMUserInfo info = new EMUserInfo(id);
                    info.setNickName(id);
                    value.put(id, info);
                }
                onSuccess(value);
            }
        });
    }


    public boolean isInClass() {
        return isInClass;
    }

    public void setInClass(boolean inClass) {
        isInClass = inClass;
    }


    public VoiceCallsHandupListener getVoiceCallsHandupListener() {
        return voiceCallsHandupListener;
    }

    /**
     * Only one listener is held, so adding replaces the previous one. While it is set, new
     * VOICE_CALLS commands open no call screen.
     */
    public void addVoiceCallsHandupListener(VoiceCallsHandupListener voiceCallsHandupListener) {
        this.voiceCallsHandupListener = voiceCallsHandupListener;
    }

    public void removeVoiceCallsHandupListener() {
        this.voiceCallsHandupListener = null;
    }


    /**
     * Stores each command locally when it targets everyone or the current member, then builds one
     * map per command according to its action. All maps go to React Native in one array at the
     * end, while voice-call screens and revocation removals finish later in asynchronous
     * callbacks.
     */
    public void parseCmdMessageReceived(List<EMMessage> messages) {
        if (null != emMessageListener) {
            emMessageListener.onCmdMessageReceived(messages);
        }
        WritableArray writableArray = Arguments.createArray();
        for (EMMessage emMessage : messages) {
            WritableMap writableMap = Arguments.createMap();
            // A missing "invitee" attribute defaults to "1", which treats the command as meant for
            // every member.
            String invitee = emMessage.getStringAttribute("invitee", "1");
            if (invitee.equals("1")) {
                //全员
                if (!emMessage.getStringAttribute("msgTime", "").equals("")) {
                    // The sender-supplied time replaces the SDK time before insertion. A
                    // non-numeric value makes Long.parseLong throw NumberFormatException.
                    emMessage.setMsgTime(Long.parseLong(emMessage.getStringAttribute("msgTime", "")));
                }
                //保存到本地
                EMClient.getInstance().chatManager().getConversation(emMessage.getTo(), EMConversation.EMConversationType.GroupChat, true).insertMessage(emMessage);

            } else if (isInvited(invitee)) {
                //指定学员
                EMClient.getInstance().chatManager().getConversation(emMessage.getTo(), EMConversation.EMConversationType.GroupChat, true).insertMessage(emMessage);
            }
            // The cast assumes every message in this list carries a CMD body.
            EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) emMessage.getBody();
            if ("VOICE_CALLS".equals(cmdMessageBody.action())) {
                // continue skips the map push too, so no React Native entry is produced for this
                // call.
                if (isInClass) continue;
                //语音通话
                long messageTime = new Date().getTime() - emMessage.getMsgTime();
                String initiator = "";
                String roomNo = "";
                String nickName = "";
                String invitees = "";
                // A missing attribute throws here. Values read before it are kept and the rest
                // stay "", so a missing invitee list leaves all four empty.
                try {
                    invitees = emMessage.getStringAttribute("invitee");
                    roomNo = emMessage.getStringAttribute("roomNo");
                    initiator = emMessage.getStringAttribute("initiator");
                    nickName = emMessage.getStringAttribute("nickName");
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                String finalInitiator = initiator;
                String finalRoomNo = roomNo;
                String finalNickName = nickName;
                //消息发出不超过15秒,且自己在邀请名单里，且当前没有语音通话监听
                if (messageTime < 15000 && isInvited(invitees) && voiceCallsHandupListener == null) {
                    //API获取成员信息
                    JSONObject jsonObject = new JSONObject();
                    // Request body for the member lookup. Member type 2 is sent as a fixed value.
                    try {
                        jsonObject.put("roomNo", finalRoomNo);
                        jsonObject.put("memberId", AliyunOssManager.getMemberId());
                        jsonObject.put("memberType", 2);
                        jsonObject.put("groupNo", emMessage.getTo());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String groupNo = emMessage.getTo();
                    // The React Native entry is pushed before the HTTP reply, so React Native sees
                    // the call start even if the lookup later fails.
                    writableMap.putString("groupNo", groupNo);
                    writableMap.putString("action", cmdMessageBody.action());
                    writableMap.putString("msg", nickName + "班主任发起了语音通话");
                    writableMap.putDouble("time", emMessage.getMsgTime());
                    writableArray.pushMap(writableMap);
                    HTTPUtil.postTo(EaseIM.getInstance().getContext(), "https://api.example/q/im/conference/getConferenceMembers.jhtml", jsonObject.toString(), new HttpCallBack() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                JSONObject resultJson = new JSONObject(response.body().string());
                                // Only resultCode 200 opens the call screen. Any other code is
                                // dropped silently.
                                if (resultJson.getInt("resultCode") == 200) {
                                    // 处理数据。启动语音通话界面
                                    ArrayList<VoiceCallsUser> userList = new ArrayList<>();
                                    JSONArray jsonArray = resultJson.getJSONArray("extResult");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        int memberId = object.getInt("memberId");  //成员ID
                                        int memberType = object.getInt("memberType");  //成员类型
                                        String memberRoomNo = object.getString("roomNo"); //会议房间号
                                        String rtcToken = object.getString("rtcToken"); //实时音视频鉴权令牌
                                        int communicationStatus = object.getInt("communicationStatus"); //连麦状态
                                        // The initiator and the current member always get status
                                        // 3, whatever the server sent.
                                        if (finalInitiator.equals("" + memberId) || AliyunOssManager.getMemberId().equals("" + memberId)) {
                                            communicationStatus = 3;
                                        }
                                        String avatarUrl = object.getString("avatarUrl");
                                        userList.add(new VoiceCallsUser(memberId, memberType, memberRoomNo, rtcToken, communicationStatus, avatarUrl));
                                    }
                                    Intent intent = new Intent(EaseIM.getInstance().getContext(), EaseVoiceCallsActivity.class);
                                    // Required when starting an activity from a context that is
                                    // not an Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("userList", userList);
                                    intent.putExtra("nickName", finalNickName);
                                    intent.putExtra("roomNo", finalRoomNo);
                                    intent.putExtra("groupNo", groupNo);
                                    intent.putExtra("initiator", finalInitiator);
                                    EaseIM.getInstance().getContext().startActivity(intent);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Server errors and transport failures end here with no call screen. The
                        // entry for React Native was already sent.
                        @Override
                        public void onError(Response response) {
                        }

                        @Override
                        public void onFailure(Request request, Exception ex) {
                        }
                    });
                }
            } else if ("VOICE_CLOSE".equals(cmdMessageBody.action())) {
                writableMap.putString("groupNo", emMessage.getTo());
                writableMap.putString("action", cmdMessageBody.action());
                writableMap.putString("msg", "语音通话结束");
                writableMap.putDouble("time", emMessage.getMsgTime());
                writableArray.pushMap(writableMap);

                // Tells an open call screen to finish, passing the group name or "all" when the
                // attribute is missing.
                if (voiceCallsHandupListener != null) {
                    voiceCallsHandupListener.finishVoiceCalls(emMessage.getTo(), emMessage.getStringAttribute("groupName", "all"));
                }
            } else if ("MSG_REVOCATION".equals(cmdMessageBody.action())) {
                // 撤回消息

                String msgId = "";
                // The attribute reads without defaults throw when missing. The entry is then not
                // pushed, and msgId stays "" if its own read failed.
                try {
                    msgId = emMessage.getStringAttribute("msgId");
                    writableMap.putString("groupNo", emMessage.getStringAttribute("groupNo", emMessage.getTo()));
                    writableMap.putString("action", cmdMessageBody.action());
                    writableMap.putDouble("time", emMessage.getMsgTime());
                    writableMap.putString("revocationMsgId", emMessage.getStringAttribute("msgId", ""));
                    // Reports the message as unread when the local SQL store still holds the
                    // revoked id.
                    writableMap.putBoolean("unread", EaseSqlManager.getInstance().isHasMessage(emMessage.getStringAttribute("msgId", "")));
                    writableMap.putString("msg", "\"" + emMessage.getStringAttribute("nickName") + "\" 撤回了一条消息");
                    writableArray.pushMap(writableMap);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
                String[] id = new String[1];
                id[0] = EMClient.getInstance().getCurrentUser();
                final String finalMsgId = msgId;
                // Fetches the user's own profile to check whether the revoked message had
                // mentioned them, so React Native can hide the mention marker with isShow=false.
                EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(id, new EMValueCallBack<Map<String, EMUserInfo>>() {
                    @Override
                    public void onSuccess(Map<String, EMUserInfo> value) {
                        // A local lookup that can return null. getMessageType then gives -1, so
                        // neither mention branch runs.
                        EMMessage revocationMessage = EMClient.getInstance().chatManager().getConversation(emMessage.getTo(), EMConversation.EMConversationType.GroupChat, true).getMessage(finalMsgId, false);
                        if (EaseMessageManager.getMessageType(revocationMessage) == 0) {
                            // 该消息为@你的消息
                            if (getMessageDigest(revocationMessage).contains("@" + value.get(EMClient.getInstance().getCurrentUser()).getNickName())) {
                                //发送@消息
                                WritableMap atTalkGroupMessage = Arguments.createMap();
                                atTalkGroupMessage.putString("groupNo", revocationMessage.getTo());
                                atTalkGroupMessage.putBoolean("isShow", false);
                                EaseModule.sendAtMessageToRn(atTalkGroupMessage);
                            }
                        } else if (EaseMessageManager.getMessageType(revocationMessage) == 5) {
                            String remindStr = revocationMessage.getStringAttribute("remind", "");
                            if (remindStr.contains("@" + value.get(EMClient.getInstance().getCurrentUser()).getNickName())) {
                                //发送@消息
                                WritableMap atTalkGroupMessage = Arguments.createMap();
                                atTalkGroupMessage.putString("groupNo", revocationMessage.getTo());
                                atTalkGroupMessage.putBoolean("isShow", false);
                                EaseModule.sendAtMessageToRn(atTalkGroupMessage);
                            }
                        }
                        // The local removal happens only inside onSuccess, so if the profile fetch
                        // fails the revoked message stays in the conversation.
                        EMClient.getInstance().chatManager().getConversation(emMessage.getTo(), EMConversation.EMConversationType.GroupChat, true).removeMessage(finalMsgId);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                    }
                });
            } else {

                try {
                    // REMOVE_USERS adds the removed member id to the entry. Every action that
                    // falls through to this branch still gets the common fields below.
                    if ("REMOVE_USERS".equals(cmdMessageBody.action())) {
                        writableMap.putString("memberId", emMessage.getStringAttribute("memberId"));
                    } else if ("MODIFY_GROUP_NOTICE".equals(cmdMessageBody.action())) {
                        //修改公告
                        EaseIM.getInstance()
                                .getContext()
                                .getSharedPreferences(EaseSharedPreferences.GROUP_NOTIFICATION, Context.MODE_PRIVATE)
                                .edit()
                                .putString(emMessage.getStringAttribute("groupNo", emMessage.getTo()) + "_content", emMessage.getStringAttribute("msg", ""))
                                .putString(emMessage.getStringAttribute("groupNo", emMessage.getTo()) + "_writer", emMessage.getFrom())
                                .putLong(emMessage.getStringAttribute("groupNo", emMessage.getTo()) + "_time", emMessage.getMsgTime())
                                .apply();
                    }
                    // Unlike the notice keys above, this read has no fallback. A missing groupNo
                    // throws and the entry is skipped.
                    writableMap.putString("groupNo", emMessage.getStringAttribute("groupNo"));
                    writableMap.putString("action", cmdMessageBody.action());
                    writableMap.putString("msg", emMessage.getStringAttribute("msg"));
                    writableMap.putDouble("time", emMessage.getMsgTime());
                    writableArray.pushMap(writableMap);
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sends the array even when every command was skipped and it is empty.
        EaseModule.sendCMDMessageToRn(writableArray);
    }


    /**
     * Like the four methods after it, this only forwards to the listener when one is set.
     */
    public void parseMessageRead(List<EMMessage> messages) {
        if (null != emMessageListener) {
            emMessageListener.onMessageRead(messages);
        }
    }


    public void parseMessageDelivered(List<EMMessage> messages) {
        if (null != emMessageListener) {
            emMessageListener.onMessageDelivered(messages);
        }
    }


    public void parseMessageRecalled(List<EMMessage> messages) {
        if (null != emMessageListener) {
            emMessageListener.onMessageRecalled(messages);
        }
    }


    public void parseMessageChanged(EMMessage message, Object o) {
        if (null != emMessageListener) {
            emMessageListener.onMessageChanged(message, o);
        }
    }


    public void parseGroupMessageRead(List<EMGroupReadAck> groupReadAcks) {
        if (null != emMessageListener) {
            emMessageListener.onGroupMessageRead(groupReadAcks);
        }
    }


    /** Whether my member id is one of the ids the invitee list holds, not a part of one. */
    public static boolean isInvited(String invitees) {
        // Splits on runs of non-digits. For example, "12,345" gives ["12","345"], so member "345"
        // matches but "34" does not.
        return Arrays.asList(invitees.split("\\D+")).contains(AliyunOssManager.getMemberId());
    }

    /**
     * 显示的消息
     *
     * @param message
     * @return
     */
    public static String getMessageDigest(EMMessage message) {
        // Gives a bracketed label for media types and the body text for text messages. CMD
        // messages use their "msg" attribute.
        String digest = "";
        switch (message.getType()) {
            case IMAGE:
                digest = "[图片]";
                break;
            case VOICE:
                digest = "[语音]";
                break;
            case VIDEO:
                digest = "[视频]";
                break;
            case TXT:
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                if (txtBody != null) {
                    digest = txtBody.getMessage();
                } else {
                    digest = "";
                }
                break;
            case CUSTOM:
                EMCustomMessageBody customBody = (EMCustomMessageBody) message.getBody();
                // The four homework events map to one label, and GROUP_FILE shares the file label.
                // Every other custom event falls to the last label.
                if (customBody.event().equals("HOMEWORK_PREVIEW") || customBody.event().equals("HOMEWORK_FINISH") || customBody.event().equals("HOMEWORK_CHECK") || customBody.event().equals("HOMEWORK_ASSIGN")) {
                    digest = "[作业]";
                } else if (customBody.event().equals("GROUP_FILE")) {
                    digest = "[文件]";
                } else {
                    digest = "[VIP通知]";
                }
                break;
            case FILE: //如果是文件
                digest = "[文件]";
                break;
            case CMD:
                digest = message.getStringAttribute("msg", "[通知]");
                break;
            // Unlisted types return "" directly and skip the log below.
            default:
                return "";
        }
        Log.e("TAG", "message text = " + digest);

        return digest;
    }


    /**
     * 消息类型
     *
     * @param message
     * @return 0:文本 1：图片 2：语音 3：视频 4：文件 5：自定义
     */
    public static int getMessageType(EMMessage message) {
        // Null gives -1, which callers match to neither text nor custom. Unlisted types such as
        // CMD return 0, the same code as text.
        if (message == null) return -1;
        int messageType = 0;
        switch (message.getType()) {
            case IMAGE:
                messageType = 1;
                break;
            case VOICE:
                messageType = 2;
                break;
            case VIDEO:
                messageType = 3;
                break;
            case TXT:
                messageType = 0;
                break;
            case CUSTOM:
                messageType = 5;
                break;
            case FILE: //如果是文件
                messageType = 4;
                break;
            default:
                return 0;
        }
        return messageType;
    }


    /**
     * Echoes commands for a group the caller names. Unlike parseCmdMessageReceived, it inserts
     * every message without checking invitees and branches only to add revocation or
     * removed-member fields.
     */
    public static void sendLocalCmdMessageToRn(List<EMMessage> messages, String groupId) {
        WritableArray writableArray = Arguments.createArray();
        for (EMMessage emMessage : messages) {
            WritableMap writableMap = Arguments.createMap();
            if (!emMessage.getStringAttribute("msgTime", "").equals("")) {
                // As with received commands, a "msgTime" attribute replaces the message time and
                // must be numeric.
                emMessage.setMsgTime(Long.parseLong(emMessage.getStringAttribute("msgTime", "")));
            }
            //保存到本地
            EMClient.getInstance().chatManager().getConversation(groupId, EMConversation.EMConversationType.GroupChat, true).insertMessage(emMessage);


            EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) emMessage.getBody();
            try {
                // Both groupNo and msg are read without defaults. If either is missing, the
                // exception skips this entry while the message stays inserted.
                writableMap.putString("groupNo", emMessage.getStringAttribute("groupNo"));
                writableMap.putString("action", cmdMessageBody.action());
                writableMap.putDouble("time", emMessage.getMsgTime());
                writableMap.putString("msg", emMessage.getStringAttribute("msg"));
                if ("MSG_REVOCATION".equals(cmdMessageBody.action())) {
                    writableMap.putString("revocationMsgId", emMessage.getStringAttribute("msgId", ""));
                    // Replaces the msg set above. The user's own revocation is always reported
                    // with unread false.
                    writableMap.putString("msg", "你撤回了一条消息");
                    writableMap.putBoolean("unread", false);
                } else if ("REMOVE_USERS".equals(cmdMessageBody.action())) {
                    writableMap.putString("memberId", emMessage.getStringAttribute("memberId"));
                }
                writableArray.pushMap(writableMap);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        EaseModule.sendCMDMessageToRn(writableArray);
    }
}
