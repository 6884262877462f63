package com.cynovik.wangyi.education.util;

import java.util.Random;

/**
 * Background colours given to chat senders.
 */
public class MessageUtil {
    public static final int[] COLOR_ARRAY = {0xFF629BF3, 0xFFFB5959, 0xFFFF7400, 0xFF3CB371, 0xFF9370DB};
    public static final Random RANDOM = new Random();
}
