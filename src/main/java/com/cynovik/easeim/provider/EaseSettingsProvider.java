/*
 * Lets the host decide, per message, whether to notify, play a sound or vibrate, and whether the
 * speaker is on.
 */
package com.cynovik.easeim.provider;

import com.hyphenate.chat.EMMessage;

/**
 * 消息提醒设置Provider
 */
public interface EaseSettingsProvider {

	boolean isMsgNotifyAllowed(EMMessage message);
	boolean isMsgSoundAllowed(EMMessage message);
	boolean isMsgVibrateAllowed(EMMessage message);
	boolean isSpeakerOpened();
}
