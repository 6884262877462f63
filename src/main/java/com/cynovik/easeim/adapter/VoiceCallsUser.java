/*
 * Holds one voice-call participant: a member id, a member type, a room number, an RTC token, a
 * communication status and an avatar URL. The class is Serializable, so instances can be written
 * with Java serialization. The constructor fills all six fields, and each field has a plain getter
 * and setter.
 */
package com.cynovik.easeim.adapter;

import java.io.Serializable;

public class VoiceCallsUser implements Serializable {
    /**
     * The fields have package access, so classes in this package can read and write them without
     * going through the accessors.
     */
    int memberId;
    int memberType;
    String roomNo;
    String rtcToken;
    int communicationStatus;
    String avatarUrl;

    /**
     * Each argument is stored as given, with no checks on nulls or ranges.
     */
    public VoiceCallsUser(int memberId, int memberType, String roomNo, String rtcToken, int communicationStatus, String avatarUrl) {
        this.memberId = memberId;
        this.memberType = memberType;
        this.roomNo = roomNo;
        this.rtcToken = rtcToken;
        this.communicationStatus = communicationStatus;
        this.avatarUrl = avatarUrl;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public int getCommunicationStatus() {
        return communicationStatus;
    }

    public void setCommunicationStatus(int communicationStatus) {
        this.communicationStatus = communicationStatus;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
