/*
 * Downloads the attachment of the EMMessage passed as "msg" through the Hyphenate chat manager,
 * then opens it. A status callback is registered on the message before the download starts.
 * Progress moves the bar, success opens the local file with EaseCompat.openFile and closes, and an
 * error shows a toast with the message and closes. Each callback hops to the UI thread before
 * touching views.
 */
package com.cynovik.easeim.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cynovik.R;
import com.cynovik.easeim.utils.EaseCompat;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;

/**
 * Downloads a file message (extra msg), then opens it.
 */
public class EaseShowNormalFileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_normal_file);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        // The "msg" extra is required; the next line dereferences it.
        final EMMessage message = getIntent().getParcelableExtra("msg");
        // Registered before downloadAttachment so that no progress, success or error event is
        // missed.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The body is cast to EMFileMessageBody, so the message must carry a
                        // file-type body; its local URI is where the attachment was stored.
                        EaseCompat.openFile(EaseShowNormalFileActivity.this, ((EMFileMessageBody) message.getBody()).getLocalUri());
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EaseShowNormalFileActivity.this, "文件下载失败：" + error, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK progress value is set straight on the bar, so it is read against
                        // the bar's maximum from the layout.
                        progressBar.setProgress(progress);
                    }
                });
            }
        });
        EMClient.getInstance().chatManager().downloadAttachment(message);
    }
}
