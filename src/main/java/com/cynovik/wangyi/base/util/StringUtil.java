package com.cynovik.wangyi.base.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Whiteboard text travels URL-encoded inside a step, so that its separators (space, ',', ';', ':')
     * can't split it; this turns it back into the text to show.
     */
    public static String parseSpecialChar(String str) {
        if (isEmpty(str)) {
            return "";
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return str;
        }
    }
}
