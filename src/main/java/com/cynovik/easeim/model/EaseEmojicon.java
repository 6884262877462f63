package com.cynovik.easeim.model;

/**
 * One emoji of the emoji panel. A NORMAL emoji is inserted into the text as its emoji text.
 */
public class EaseEmojicon {

    public enum Type {
        NORMAL,
        BIG_EXPRESSION
    }

    private int icon;
    private String iconPath;
    private String name;
    private String emojiText;
    private Type type;

    public EaseEmojicon(int icon, String emojiText, Type type) {
        this.icon = icon;
        this.emojiText = emojiText;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public Type getType() {
        return type;
    }
}
