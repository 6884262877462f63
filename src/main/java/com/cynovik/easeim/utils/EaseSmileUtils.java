package com.cynovik.easeim.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.cynovik.easeim.model.EaseEmojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * The emojis of the emoji panel. They are Unicode characters, so a text with emojis shows them as
 * it is.
 */
public class EaseSmileUtils {

    private static final String[] EMOJIS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE09",
            "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE0E", "\uD83D\uDE0F",
            "\uD83D\uDE14", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83D\uDCAA", "\u2764\uFE0F", "\uD83C\uDF39",
            "\uD83C\uDF89", "\uD83D\uDCDA", "\u270D\uFE0F", "\uD83D\uDC4C"
    };

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text);
    }

    public static List<EaseEmojicon> getDefaultEmojicons() {
        List<EaseEmojicon> list = new ArrayList<>();
        for (String emoji : EMOJIS) {
            EaseEmojicon emojicon = new EaseEmojicon(0, emoji, EaseEmojicon.Type.NORMAL);
            emojicon.setName(emoji);
            list.add(emojicon);
        }
        return list;
    }
}
