/*
 * Lazily creates one shared MediaPlayer and returns that same instance to every caller;
 * synchronized so concurrent first calls cannot create two.
 */
package com.cynovik.wangyi.education.util;

import android.media.MediaPlayer;

public class MediaPlayerFactory {

    private static MediaPlayer mediaPlayer;

    private MediaPlayerFactory() {
    }

    public static synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
