package com.cynovik.easeim.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A message of a group that arrived while its chat was not open (the unread store).
 */
@Table(name = "SqlMessageBean")
public class SqlMessageBean {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "msgTime")
    private long msgTime;
    @Column(name = "nickName")
    private String nickName;
    @Column(name = "fromId")
    private String fromId;
    @Column(name = "groupId")
    private String groupId;
    @Column(name = "msgId")
    private String msgId;
    @Column(name = "messageType")
    private int messageType;
    @Column(name = "message")
    private String message;

    public SqlMessageBean() {
    }

    public SqlMessageBean(long msgTime, String nickName, String fromId, String groupId, String msgId, int messageType, String message) {
        this.msgTime = msgTime;
        this.nickName = nickName;
        this.fromId = fromId;
        this.groupId = groupId;
        this.msgId = msgId;
        this.messageType = messageType;
        this.message = message;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMsgId() {
        return msgId;
    }
}
