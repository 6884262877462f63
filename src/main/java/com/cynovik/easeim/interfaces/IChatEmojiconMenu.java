/*
 * Operations on an emoji menu: set its click listener, add one or many emoji groups, remove a
 * group by position, show or hide tabs.
 */
package com.cynovik.easeim.interfaces;

import com.cynovik.easeim.model.EaseEmojiconGroupEntity;

import java.util.List;

public interface IChatEmojiconMenu {

    void setEmojiconMenuListener(EaseEmojiconMenuListener listener);
    void addEmojiconGroup(EaseEmojiconGroupEntity emojiconGroup);
    void addEmojiconGroup(List<EaseEmojiconGroupEntity> emojiconGroupList);
    void removeEmojiconGroup(int position);

    void setTabBarVisibility(boolean visible);

}
