// Stand-in for Qiyu Unicorn (com.qiyukf.unicorn), a customer-service SDK whose server can't be had here.
// openServiceActivity records what was opened (readable through getLastOpenedTitle/getLastOpenedSource) and shows
// the title in a Toast in place of the chat screen; the unread count is kept here (0 unless setUnreadCount sets it).
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Unicorn {
    private static volatile int sUnreadCount;
    private static volatile String sLastOpenedTitle;
    private static volatile ConsultSource sLastOpenedSource;

    public static void openServiceActivity(final Context context, final String title, ConsultSource source) {
        sLastOpenedTitle = title;
        sLastOpenedSource = source;
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(context.getApplicationContext(), title, Toast.LENGTH_SHORT).show());
    }

    public static int getUnreadCount() {
        return sUnreadCount;
    }

    public static void setUnreadCount(int count) {
        sUnreadCount = count;
    }

    public static String getLastOpenedTitle() {
        return sLastOpenedTitle;
    }

    public static ConsultSource getLastOpenedSource() {
        return sLastOpenedSource;
    }
}
