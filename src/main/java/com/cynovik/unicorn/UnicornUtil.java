/*
 * Opens the Unicorn customer-service screen scoped to a FAQ group id, and reports Unicorn's unread
 * message count.
 */
package com.cynovik.unicorn;

import android.content.Context;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

/**
 * 注释：人工客服
 */
public class UnicornUtil {

    public static void startUnicornActivity(Context context, String unicornId) {
        ConsultSource source = new ConsultSource(null, "提问人", "custom information string");
        // A null or non-numeric unicornId throws NumberFormatException here.
        source.faqGroupId = Long.parseLong(unicornId);
        Unicorn.openServiceActivity(context, "客服", source);
    }

    public static int getTotalMessage() {
        return Unicorn.getUnreadCount();
    }
}
