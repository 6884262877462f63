package com.cynovik.easeim.interfaces;

/**
 * Emoji menu callbacks. Handling the delete icon is optional and does nothing by default.
 */
public interface EaseEmojiconMenuListener {
    /**
     * on emojicon app clicked
     * @param emojicon
     */
    void onExpressionClicked(Object emojicon);
    /**
     * on emojicon delete image(the last icon of each page) clicked
     */
    default void onDeleteImageClicked(){};

}
