/*
 * Plays the video file named by the "path" extra in a VideoView with a MediaController;
 * actionStart builds the intent that carries that path.
 */
package com.cynovik.easeim.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cynovik.R;

/**
 * Plays a local video file.
 */
public class EaseShowLocalVideoActivity extends AppCompatActivity {

    public static void actionStart(Context context, String path) {
        Intent intent = new Intent(context, EaseShowLocalVideoActivity.class);
        intent.putExtra("path", path);
        // A context that is not an Activity, such as an application or service context, has no
        // task to join. startActivity needs FLAG_ACTIVITY_NEW_TASK there, or it throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Playback is requested at once; VideoView prepares the file asynchronously and begins
        // when ready.
        videoView.start();
    }
}
