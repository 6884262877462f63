/*
 * Lets the user choose photo, video or cancel, and sends the system camera a FileProvider content
 * URI for a new file named by the current time under the app's external "camera" folder. The
 * `output` field carries that file from onClick to onActivityResult, which returns its absolute
 * path as extra "data" after a successful capture. Only the file from the most recent click is
 * reported.
 */
package com.cynovik.easeim.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.cynovik.R;

import java.io.File;

/**
 * Takes a photo (.jpg) or records a video (.mp4) with the camera app; the result's extra "data"
 * is the file path.
 */
public class EaseCameraCaptureActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches before it reads `output`.
     */
    private static final int REQUEST_CAPTURE = 1;
    /**
     * Target of the latest capture; null until a photo or video button is clicked, and replaced on
     * each click.
     */
    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_camera_capture);
        findViewById(R.id.capture_photo).setOnClickListener(this);
        findViewById(R.id.capture_video).setOnClickListener(this);
        findViewById(R.id.capture_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.capture_cancel) {
            finish();
            return;
        }
        boolean video = v.getId() == R.id.capture_video;
        File dir = new File(getExternalFilesDir(""), "camera");
        // The mkdirs result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        // The name is the epoch milliseconds plus the extension, e.g. "<millis>.mp4" for video and
        // "<millis>.jpg" for photo.
        output = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        // The authority must match a FileProvider declared as package name + ".fileprovider";
        // getUriForFile throws IllegalArgumentException if none matches.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Gives the camera app write access to the content URI so it can store the capture there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no installed app handles the intent, a toast is shown and the screen stays open.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The existence check guards against a camera that reports OK without writing the file. A
        // cancelled or failed capture does not finish, so the user can try again or press cancel.
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK && output != null && output.exists()) {
            setResult(RESULT_OK, new Intent().putExtra("data", output.getAbsolutePath()));
            finish();
        }
    }
}
