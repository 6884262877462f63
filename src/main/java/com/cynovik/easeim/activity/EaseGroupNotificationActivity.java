/*
 * Shows one group notice taken from intent extras: the content text, the time formatted by
 * EaseDateUtils.formatIsBeforeNowYear, and, when a serialized EaseUser is passed, the writer's
 * "nickname(job)" line and avatar loaded by Glide. The back view finishes the screen.
 */
package com.cynovik.easeim.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.easeim.model.EaseUser;
import com.cynovik.easeim.utils.EaseDateUtils;

/**
 * The group notice: its writer, time and text (extras user, time, content).
 */
public class EaseGroupNotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_group_notification);
        EaseUser user = (EaseUser) getIntent().getSerializableExtra("user");
        // A missing "time" extra falls back to the current time.
        long time = getIntent().getLongExtra("time", System.currentTimeMillis());
        ((TextView) findViewById(R.id.notification_content)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.notification_time)).setText(EaseDateUtils.formatIsBeforeNowYear(time));
        // Without a "user" extra, the writer text and avatar keep what the layout gives them.
        if (user != null) {
            ((TextView) findViewById(R.id.notification_writer)).setText(user.getNickname() + "(" + user.getJobName() + ")");
            // The male answerer drawable is shown until Glide has loaded the photo.
            Glide.with(this).load(user.getPhoto()).apply(RequestOptions.placeholderOf(R.drawable.answerer_male))
                    .into((ImageView) findViewById(R.id.notification_head));
        }
        findViewById(R.id.notification_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
