/*
 * Shows a horizontally swiped list of images passed in as a JSON array and lets the user save the
 * image on screen. onCreate reads the extras and builds a per-message folder under the app's
 * external files directory. It then wires the buttons and fills the list; the adapter also
 * receives that folder. The three-dot button opens a popup whose listener either registers an
 * existing local copy with the media store or downloads the image through AliyunOssManager into a
 * folder on external storage. A successful download is remembered, so that system back returns
 * RESULT_OK.
 */
package com.cynovik.easeim.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynovik.R;
import com.cynovik.easeim.activity.base.EaseBaseActivity;
import com.cynovik.easeim.adapter.EaseShowWorkImageAdapter;
import com.cynovik.easeim.interfaces.DownLoadCallBack;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.widget.SelectDownFilePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 私信展示图片
 */
public class EaseShowWorkImageActivity extends EaseBaseActivity {

    private RecyclerView recyclerView;
    private int firstVisibleItemPosition = -1;
    private EaseShowWorkImageAdapter adapter;
    private ImageView imgBack;
    private ImageView imgDownLoad;
    private ProgressDialog pd;
    /**
     * Folder for local copies of this message's images, ending in a slash; a null msgId extra
     * yields a folder literally named null.
     */
    private String rootPath;
    private SelectDownFilePopupWindow selectDownFilePopupWindow;
    /**
     * Position to open at, zero when the extra is absent.
     */
    private int index;
    private String imageListString;
    private LinearLayoutManager manager;
    /**
     * URLs in JSON array order; both the adapter and the download handler index into this same
     * list.
     */
    private List<String> imageList;
    /**
     * Set only by a successful remote download, not by saving a copy that already exists; read in
     * onBackPressed.
     */
    private boolean isDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_msg_image);
        setFitSystemForTheme(true, R.color.black, false);
        index = getIntent().getIntExtra("index",0);
        imageListString = getIntent().getStringExtra("imageList");
        String msgId = getIntent().getStringExtra("msgId");
        // For example, msgId m1 gives <external files dir>/ajdFile/easeFile/m1/.
        rootPath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/easeFile/" + msgId + "/";

        imgBack = (ImageView) findViewById(R.id.back);
        imgDownLoad = (ImageView) findViewById(R.id.three_point);
        recyclerView = (RecyclerView) findViewById(R.id.image_list);
        initClick();
        initImageList();
    }

    private void initImageList() {
        manager = new LinearLayoutManager(this);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // Horizontal orientation combined with PagerSnapHelper makes the list swipe one image at a
        // time.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        imageList = new ArrayList<>();
        // Entries parsed before a malformed element stay in the list; if the whole string fails to
        // parse, the list is empty and nothing is shown.
        try {
            JSONArray imageArray = new JSONArray(imageListString);
            for (int i = 0; i < imageArray.length(); i++) {
                String url = imageArray.getString(i);
                imageList.add(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter = new EaseShowWorkImageAdapter(this, imageList, rootPath);
        recyclerView.setAdapter(adapter);
        // Jumps to the image the caller opened, without animation.
        recyclerView.scrollToPosition(index);
    }

    private void initClick() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setting a result, so only onBackPressed can report RESULT_OK.
                finish();
            }
        });
        imgDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, and the field keeps the latest one so
                // itemsOnClick can dismiss it.
                selectDownFilePopupWindow = new SelectDownFilePopupWindow(EaseShowWorkImageActivity.this,
                        itemsOnClick, "下载图片");
                selectDownFilePopupWindow.showAtLocation((View) findViewById(R.id.image),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed before any branch runs, including the default one.
            selectDownFilePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.down_file:
                    pd = new ProgressDialog(EaseShowWorkImageActivity.this);
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("下载中");
                    pd.show();
                    // The first visible item is taken as the image on screen, which relies on the
                    // snap helper having settled on a single page.
                    int position = manager.findFirstVisibleItemPosition();
                    String filePath = imageList.get(position);
                    // The local name is the URL's last path segment: a/b/photo.png gives photo.png
                    // inside rootPath.
                    File file = new File(rootPath, filePath.substring(filePath.lastIndexOf("/") + 1));
                    if (file.exists()) {//已下载
                        if (pd != null) {
                            pd.dismiss();
                        }
                        EaseCompat.copyFile(EaseShowWorkImageActivity.this, file.getPath());
                        try {
                            // The check uses contains, so photo.png is titled photo.png.jpg, while
                            // photo.jpg.tmp keeps its name.
                            if (!file.getName().contains(".jpg")) {
                                MediaStore.Images.Media.insertImage(getContentResolver(),
                                        file.getAbsolutePath(), file.getName() + ".jpg", null);
                            } else {
                                MediaStore.Images.Media.insertImage(getContentResolver(),
                                        file.getAbsolutePath(), file.getName(), null);
                            }
                            // Asks the media scanner to index the file so galleries pick it up.
                            Uri uri = Uri.fromFile(file);
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String key = filePath.substring(filePath.lastIndexOf("/") + 1);
                        // The download goes to ajdFile under the external storage root, not
                        // rootPath, so the exists check above does not look at this location.
                        File fileCache = new File(Environment.getExternalStorageDirectory() + "/ajdFile", key);
                        AliyunOssManager.downLoadFile(filePath, fileCache.getAbsolutePath(), new DownLoadCallBack() {
                            @Override
                            public void onSuccess(String objectKey) {
                                // The dialog is dismissed only while the activity is still alive.
                                if (!isFinishing() && !isDestroyed()) {
                                    if (pd != null) {
                                        pd.dismiss();
                                    }
                                }

                                // Set even when the activity is finishing, so the flag reflects
                                // the download rather than the screen state.
                                isDownloaded = true;
                                // The toast is posted through runOnUiThread, so it shows on the
                                // main thread whichever thread calls back.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), "图片已保存至/sdcard/ajdFile 文件夹", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                // While finishing, the failure is dropped with no toast and no
                                // dismissal.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pd != null) {
                                            pd.dismiss();
                                        }
                                        Toast.makeText(getApplicationContext(), "下载图片失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // RESULT_OK is reported only after a remote download; the caller otherwise gets the
        // default result.
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
