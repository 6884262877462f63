/*
 * Pairs a list of emojis with a type. EaseEmojiconMenu pages each group's list and uses the type
 * to pick the column count and to decide whether a delete cell is added.
 */
package com.cynovik.easeim.model;

import java.util.List;

/**
 * A group of emojis shown together in the emoji panel.
 */
public class EaseEmojiconGroupEntity {

    /**
     * Stores the list it was given; refreshPages copies sublists before appending the delete cell.
     */
    private List<EaseEmojicon> emojiconList;
    private EaseEmojicon.Type type;

    public EaseEmojiconGroupEntity(List<EaseEmojicon> emojiconList, EaseEmojicon.Type type) {
        this.emojiconList = emojiconList;
        this.type = type;
    }

    public List<EaseEmojicon> getEmojiconList() {
        return emojiconList;
    }

    public EaseEmojicon.Type getType() {
        return type;
    }
}
