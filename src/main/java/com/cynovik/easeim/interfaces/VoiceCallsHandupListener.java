package com.cynovik.easeim.interfaces;

/**
 * Called when a voice call ends, with the room number and member id.
 */
public interface VoiceCallsHandupListener {
    /**
     * 结束语音通话回调
     * @param trtcRoomId 房间号
     * @param memberId  会员ID
     */
    void finishVoiceCalls(String trtcRoomId,String memberId);
}
