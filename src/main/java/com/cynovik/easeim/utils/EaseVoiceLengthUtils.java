/*
 * Maps a voice length to a pixel width that grows linearly up to 20 and is capped beyond it.
 */
package com.cynovik.easeim.utils;

import android.content.Context;

public class EaseVoiceLengthUtils {
    public static int getVoiceLength(Context context, int length ) {

        float maxWidth = (float) EaseCommonUtils.getScreenInfo(context)[0] / 4 - EaseCommonUtils.dip2px(context, 10);
        int voiceLength =0;
        // Example: if the first screen-info value is 1080 and 10dp is 30px, maxWidth is 240, so
        // length 10 gives 150 and any length above 20 gives 270.
        if (length <= 20) {
            voiceLength = (int) (length / 20f * maxWidth + EaseCommonUtils.dip2px(context, 10));
        } else
            voiceLength = (int) (maxWidth  + EaseCommonUtils.dip2px(context, 10));

        return voiceLength;
    }
}
