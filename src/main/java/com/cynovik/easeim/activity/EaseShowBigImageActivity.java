/*
 * Shows one image full screen in an EasePhotoView, loaded by Glide from the "uri" extra, or from
 * "filePath" when no URI is given; tapping the image closes the screen.
 */
package com.cynovik.easeim.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.cynovik.R;
import com.cynovik.easeim.widget.photoview.EasePhotoView;

/**
 * Full screen preview of a local image (extras uri, filePath); a tap closes it.
 */
public class EaseShowBigImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_big_image);
        EasePhotoView image = findViewById(R.id.image);
        Uri uri = getIntent().getParcelableExtra("uri");
        String filePath = getIntent().getStringExtra("filePath");
        // The Uri wins when both extras are present; filePath is the fallback.
        Glide.with(this).load(uri != null ? uri : filePath).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
