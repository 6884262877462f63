package com.cynovik.easeim.utils;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;

/**
 * Screen and storage helpers.
 */
public class EaseCommonUtils {

    public static boolean isSdcardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Screen width and height in pixels, then the density.
     */
    public static float[] getScreenInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new float[]{dm.widthPixels, dm.heightPixels, dm.density};
    }

    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
