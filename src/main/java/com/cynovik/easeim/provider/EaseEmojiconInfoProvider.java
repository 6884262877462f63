/*
 * Supplies emoji details for an identity code and a mapping of text keys to emoji values.
 */
package com.cynovik.easeim.provider;

import com.cynovik.easeim.model.EaseEmojicon;

import java.util.Map;

/**
 * 表情Provider
 */
public interface EaseEmojiconInfoProvider {
	
	EaseEmojicon getEmojiconInfo(String emojiconIdentityCode);

	Map<String,Object>getTextEmojiconMapping();
	
}
