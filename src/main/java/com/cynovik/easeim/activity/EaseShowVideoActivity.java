/*
 * Plays the attachment of the video message passed as "msg". If EaseFileUtils finds the local file
 * already on the device, it plays at once with no callback registered. Otherwise it shows the
 * progress bar, downloads through the Hyphenate chat manager, and then plays on success or shows a
 * toast and closes on error. Both paths end in play(), which shares the view fields with onCreate.
 */
package com.cynovik.easeim.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.cynovik.R;
import com.cynovik.easeim.utils.EaseFileUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

/**
 * Plays a video message (extra msg), downloading it first when it is not on the device.
 */
public class EaseShowVideoActivity extends AppCompatActivity {

    /**
     * Kept as fields because play() can run later, from the download callback, after onCreate has
     * returned.
     */
    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_video);
        videoView = findViewById(R.id.video_view);
        progressBar = findViewById(R.id.progress_bar);
        final EMMessage message = getIntent().getParcelableExtra("msg");
        final EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        // An attachment already on the device skips both the download and the progress bar.
        if (EaseFileUtils.isFileExistByUri(this, body.getLocalUri())) {
            play(body);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Set before downloadAttachment so the success or error event cannot be missed.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // SDK callbacks may arrive off the main thread, so playback is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        play(body);
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseShowVideoActivity.this, "视频下载失败：" + error, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            // Progress values are ignored; the bar is only shown and hidden.
            @Override
            public void onProgress(int progress, String status) {
            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(message);
    }

    /**
     * Hides the bar, which is visible only during a download, and starts the body's local URI with
     * playback controls.
     */
    private void play(EMVideoMessageBody body) {
        progressBar.setVisibility(View.GONE);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(body.getLocalUri());
        videoView.start();
    }
}
