// Stand-in for the Easemob IM SDK (com.hyphenate): a chat message. Attributes keep their type: a
// getter of another type sees no value. Parcelling writes only the id: the receiving side gets the same
// message object back (everything runs in this process).
package com.hyphenate.chat;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Registers every message made in this process in a static map keyed by id, and setMsgId re-keys
 * it, which is how the id read from a parcel finds the same object. Sent messages start with the
 * current user as sender, received ones start unread, and ids count up from the start time in
 * milliseconds times 1000.
 */
public class EMMessage implements Parcelable {
    public enum Type {TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD, CUSTOM}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    public enum ChatType {Chat, GroupChat, ChatRoom}

    private static final Map<String, EMMessage> ALL = new ConcurrentHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private final Type type;
    Direct direct;
    Status status = Status.CREATE;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private EMMessageBody body;
    boolean acked;
    boolean listened;
    boolean unread;
    EMCallBack callback;
    private final Map<String, Object> attributes = new ConcurrentHashMap<>();

    EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
        this.unread = direct == Direct.RECEIVE;
        this.from = direct == Direct.SEND ? EMClient.getInstance().getCurrentUser() : null;
        setMsgId(String.valueOf(IDS.incrementAndGet()));
    }

    public static EMMessage createSendMessage(Type type) {
        return new EMMessage(type, Direct.SEND);
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    private static EMMessage create(Type type, EMMessageBody body, String to) {
        EMMessage message = createSendMessage(type);
        message.addBody(body);
        message.setTo(to);
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return create(Type.TXT, new EMTextMessageBody(content), to);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return create(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), to);
    }

    public static EMMessage createImageSendMessage(Uri imageUri, boolean sendOriginalImage, String to) {
        EMImageMessageBody body = new EMImageMessageBody(imageUri);
        body.setSendOriginalImage(sendOriginalImage);
        return create(Type.IMAGE, body, to);
    }

    public static EMMessage createVideoSendMessage(Uri videoUri, String thumbPath, int timeLength, String to) {
        return create(Type.VIDEO, new EMVideoMessageBody(videoUri, thumbPath, timeLength, 0), to);
    }

    public static EMMessage createFileSendMessage(Uri fileUri, String to) {
        return create(Type.FILE, new EMNormalFileMessageBody(fileUri), to);
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        if (this.msgId != null) {
            ALL.remove(this.msgId);
        }
        this.msgId = msgId;
        ALL.put(msgId, this);
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public boolean isAcked() {
        return acked;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    /** The id of the conversation this message belongs to: the group for group chats, else the peer. */
    String conversationId() {
        return chatType != ChatType.Chat || direct == Direct.SEND ? to : from;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, long value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public Map<String, Object> ext() {
        return attributes;
    }

    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (!(value instanceof String)) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "no string attribute " + key);
        }
        return (String) value;
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public long getLongAttribute(String key, long defaultValue) {
        Object value = attributes.get(key);
        return value instanceof Long || value instanceof Integer ? ((Number) value).longValue() : defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            return ALL.get(source.readString());
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + type + "}";
    }
}
