/*
 * Opens the system content picker for images with multiple selection allowed. It turns the
 * returned content URIs into file paths through EaseFileUtils.getFilePath and keeps at most
 * EXTRA_MAX paths, 9 by default. It returns them as "result" with "original" set to true. When the
 * picker is cancelled it finishes without setting a result.
 */
package com.cynovik.easeim.activity;

import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.cynovik.easeim.utils.EaseFileUtils;

import java.util.ArrayList;

/**
 * Picks up to EXTRA_MAX images with the system picker and returns their paths in the extra
 * "result" (and "original" true).
 */
public class EaseImageSelectorActivity extends AppCompatActivity {

    /**
     * Intent extra key for the maximum number of returned paths; read in onActivityResult with a
     * default of 9.
     */
    public static final String EXTRA_MAX = "max";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is launched only on first creation, so a recreated activity does not open a
        // second picker while the first result is pending.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 9);
        ArrayList<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        // A multiple selection arrives as ClipData, and a single pick arrives only in getData.
        if (clip != null) {
            // Stops once `max` paths are collected. For example, with max 9 and 12 picked, the
            // first 9 resolvable images are kept. URIs that resolve to an empty path are skipped
            // and do not count.
            for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                String path = EaseFileUtils.getFilePath(this, clip.getItemAt(i).getUri());
                if (!TextUtils.isEmpty(path)) {
                    paths.add(path);
                }
            }
        } else if (data.getData() != null) {
            String path = EaseFileUtils.getFilePath(this, data.getData());
            if (!TextUtils.isEmpty(path)) {
                paths.add(path);
            }
        }
        // Returns RESULT_OK even when no path resolved, with an empty "result" list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths).putExtra("original", true));
        finish();
    }
}
