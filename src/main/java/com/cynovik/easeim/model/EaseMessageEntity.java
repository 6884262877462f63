/*
 * Wraps a Hyphenate EMMessage with a send-success flag and an int messageType, and defines string
 * keys for course and homework notice kinds. The constructor sets the message and the flag.
 * messageType starts at 0 and changes only through its setter.
 */
package com.cynovik.easeim.model;

import com.hyphenate.chat.EMMessage;

/**
 *  包装一层EMMessage，加入发送状态
 * */
public class EaseMessageEntity {

    //课程开始消息
    public final static String COURSE_BEGIN = "COURSE_BEGIN";
    //课堂统计消息
    public final static String COURSE_COUNT = "COURSE_COUNT";
    //布置作业通知
    public final static String HOMEWORK_ASSIGN = "HOMEWORK_ASSIGN";
    //完成作业通知
    public final static String HOMEWORK_FINISH = "HOMEWORK_FINISH";
    //发布作业批改
    public final static String HOMEWORK_CHECK = "HOMEWORK_CHECK";
    //查看布置作业
    public final static String HOMEWORK_PREVIEW = "HOMEWORK_PREVIEW";
    //小组文件上传
    public final static String GROUP_FILE = "GROUP_FILE";

    private boolean isSendSuccess = true;

    private int messageType = 0;

    private EMMessage emMessage;

    public EaseMessageEntity(EMMessage emMessage, boolean isSendSuccess){
        this.emMessage = emMessage;
        this.isSendSuccess = isSendSuccess;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    public EMMessage getEmMessage(){
        return emMessage;
    }

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public void setSendSuccess(boolean sendSuccess) {
        isSendSuccess = sendSuccess;
    }

    /**
     * Unlike direct, this calls the wrapped message without a null check, so it throws when
     * emMessage is null.
     */
    public EMMessage.Type getType() {
        return emMessage.getType();
    }

    public EMMessage.Direct direct(){
        // A null message is treated as outgoing.
        return emMessage == null ? EMMessage.Direct.SEND : emMessage.direct();
    }
}
