// Stand-in for the Easemob IM SDK (com.hyphenate): readable file sizes.
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {
    /** 512 → "512 B", 2048 → "2.0 KB", 3145728 → "3.0 MB". */
    public static String getDataSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB", size / 1024f / 1024f);
        }
        return String.format(Locale.US, "%.1f GB", size / 1024f / 1024f / 1024f);
    }
}
