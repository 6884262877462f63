/*
 * Downloads or opens the file attached to one chat message. start packs the MessageBean into the
 * intent, and onCreate works out the target file: for the own message it is the local path stored
 * in the message, and for others it is ajdFile/<fileName> under the app's external files
 * directory. An existing file shows the Open button at once, a missing own file only shows a
 * notice, and a missing received file is fetched from the URL in the message. The download writes
 * to a temporary file and renames it into place, and openFile then hands the file to another app
 * through a FileProvider URI.
 */
package com.cynovik.wangyi.education.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cynovik.R;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.util.HTTPUtil;
import com.cynovik.wangyi.education.model.MessageBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A chat file of a class room: a received one is downloaded to <external files>/ajdFile/<fileName>
 * (where the chat adapters look for it), a sent or downloaded one can be opened.
 */
public class FileDownLoadActivity extends Activity {
    private static final String EXTRA_MESSAGE = "message";
    private MessageBean bean;
    private File file;
    private TextView tvState;
    private TextView btnOpen;
    private ProgressBar progressBar;

    public static void start(Context context, MessageBean messageBean) {
        Intent intent = new Intent(context, FileDownLoadActivity.class);
        intent.putExtra(EXTRA_MESSAGE, messageBean);
        // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_download);
        // The message is passed as a Serializable extra, so MessageBean must stay Serializable for
        // this screen to open.
        bean = (MessageBean) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        ((TextView) findViewById(R.id.file_download_name)).setText(bean.getFileName());
        tvState = findViewById(R.id.file_download_state);
        btnOpen = findViewById(R.id.file_download_open);
        progressBar = findViewById(R.id.file_download_progress);
        findViewById(R.id.file_download_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile();
            }
        });
        // own files keep their local path in the message; received ones their download URL
        file = bean.isBeSelf() ? new File(bean.getMessage())
                : new File(getExternalFilesDir(""), "ajdFile/" + bean.getFileName());
        // This check decides all three states: a file already on disk (sent or downloaded
        // earlier), an own file that has gone missing (which is never fetched again), or a
        // received file still to download.
        if (file.exists()) {
            showDownloaded();
        } else if (bean.isBeSelf()) {
            tvState.setText(R.string.file_not_found_local);
        } else {
            download();
        }
    }

    private void showDownloaded() {
        progressBar.setVisibility(View.GONE);
        tvState.setText(R.string.downloaded);
        btnOpen.setVisibility(View.VISIBLE);
    }

    /**
     * The failure paths go through failed(), and the success path calls runOnUiThread, so all view
     * changes from these callbacks are made on the UI thread.
     */
    private void download() {
        tvState.setText(R.string.not_downloaded);
        progressBar.setVisibility(View.VISIBLE);
        HTTPUtil.download(bean.getMessage(), new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                // The data goes to <name>.part first, so the exists() check in a later onCreate
                // only ever sees a complete file; if the copy fails, the partial file is deleted.
                File tmp = new File(file.getPath() + ".part");
                try {
                    // The ajdFile directory may not exist yet on a first download, and
                    // FileOutputStream does not create missing parent directories.
                    file.getParentFile().mkdirs();
                    InputStream in = response.body().byteStream();
                    FileOutputStream out = new FileOutputStream(tmp);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    tmp.renameTo(file);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDownloaded();
                        }
                    });
                } catch (Exception e) {
                    tmp.delete();
                    failed();
                }
            }

            @Override
            public void onError(Response response) {
                // Covers a response that arrived but was not a success, as opposed to onFailure,
                // where no response came at all.
                failed();
            }

            @Override
            public void onFailure(Request request, Exception e) {
                failed();
            }
        });
    }

    private void failed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                tvState.setText(R.string.file_download_failed);
                Toast.makeText(FileDownLoadActivity.this, R.string.file_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openFile() {
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The receiving app only gets access to the content URI through this temporary read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
