/*
 * Plays the two incoming-message cues: a one-shot vibration pattern and a ringtone. The ringtone
 * comes from one shared MediaPlayer that is created on first use and reused by every later call.
 */
package com.cynovik.easeim.manager;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.cynovik.R;

/**
 * 响铃
 * 震动
 */
public class EaseNotificationManager {
    private static MediaPlayer mediaPlayer;

    // 震动
    public static void phoneVibrates(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Waits 150 ms, vibrates 250, pauses 150, vibrates 250; -1 means no repeat.
        vibrator.vibrate(new long[]{150, 250, 150, 250}, -1);
    }

    // 响铃
    public static void playRing(Context context) {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, R.raw.ringing);
        }
        mediaPlayer.start();
    }


}
