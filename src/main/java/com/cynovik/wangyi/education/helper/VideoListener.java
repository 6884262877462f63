/*
 * Callback for video-session events: accept confirmation, a tab change with a show-all flag,
 * per-account video on, off, kick-out and leave, and a speaker map keyed by string.
 */
package com.cynovik.wangyi.education.helper;

import java.util.Map;

public interface VideoListener {
    void onAcceptConfirm();

    void onTabChange(boolean showAll);

    void onVideoOn(String account);

    void onVideoOff(String account);

    void onReportSpeaker(Map<String, Integer> speakers);

    void onKickOutSuccess(String account);

    void onUserLeave(String account);
}
