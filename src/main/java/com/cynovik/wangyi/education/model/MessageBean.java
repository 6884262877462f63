/*
 * Carries one chat row between the sender, the list that shows it and the stored history. Four
 * constructors cover text rows, text rows with a content type, file rows and file rows with sender
 * details; the shorter ones chain to the longer. Only state, fileSize, background, nickName and
 * jobType can change after construction, through their setters. Implementing Serializable lets a
 * row go through Java serialization.
 */
package com.cynovik.wangyi.education.model;

import java.io.Serializable;

/**
 * One chat row of a class room. type 0 is text, 1 a file (message holds its URL or local path); state 0
 * received, 1 sent, 2 failed, -1 in progress; fileSize in KB; jobType 0 teacher, 1 class master, 2 student;
 * contentType 0 plain, 1 fault report, 2 technical feedback. Stored as JSON in the room's chat history.
 */
public class MessageBean implements Serializable {
    private int type;
    private String account;
    private String message;
    private boolean beSelf;
    private int state;
    private String fileName;
    private float fileSize;
    private int background;
    private String nickName;
    private int jobType;
    private int contentType;

    /**
     * Leaves type and state at 0, so the row is a received-state text row with plain content.
     */
    public MessageBean(String account, String message, boolean beSelf) {
        this(account, message, beSelf, 0);
    }

    /**
     * Sets no type or state, so both stay 0 whatever contentType is given.
     */
    public MessageBean(String account, String message, boolean beSelf, int contentType) {
        this.account = account;
        this.message = message;
        this.beSelf = beSelf;
        this.contentType = contentType;
    }

    /**
     * contentType stays 0, and nickName stays null until set; jobType stays 0, which the class
     * comment lists as teacher.
     */
    public MessageBean(int type, String account, String message, boolean beSelf, int state, String fileName) {
        this.type = type;
        this.account = account;
        this.message = message;
        this.beSelf = beSelf;
        this.state = state;
        this.fileName = fileName;
    }

    public MessageBean(int type, String account, String message, boolean beSelf, int state, String fileName,
                       String nickName, int jobType) {
        // Reuses the six-argument constructor so the file fields are set in one place.
        this(type, account, message, beSelf, state, fileName);
        this.nickName = nickName;
        this.jobType = jobType;
    }

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getMessage() {
        return message;
    }

    public boolean isBeSelf() {
        return beSelf;
    }

    public int getState() {
        return state;
    }

    /**
     * Moves a row between in progress, sent and failed after it was built.
     */
    public void setState(int state) {
        this.state = state;
    }

    public String getFileName() {
        return fileName;
    }

    public float getFileSize() {
        return fileSize;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public int getContentType() {
        return contentType;
    }
}
