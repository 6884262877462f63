/*
 * Shows one homework message in full. It reads the message passed in the intent and fills the
 * header (avatar, role, time, event label) from its custom body. It then parses the JSON content
 * into text, a grid of image tiles, a row of video tiles and a list of file rows. Images, videos
 * and files are cached in a per-message folder named by the message id. A tile uses the cached
 * copy when it exists and otherwise downloads it first, updating its view on the UI thread. Taps
 * open an image viewer, a local video player or the file itself; files are downloaded only on tap,
 * behind a loading dialog. After layout, posted runnables size the image and video tiles to a
 * third of their container's width.
 */
package com.cynovik.easeim.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.cynovik.R;
import com.cynovik.easeim.interfaces.DownLoadCallBack;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.utils.EaseDateUtils;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.cynovik.easeim.widget.CustomWorkFileLayout;
import com.cynovik.easeim.widget.CustomWorkVideoLayout;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseWorkOpenActivity extends AppCompatActivity {

    /**
     * Per-message cache folder, ending in a slash, set in onCreate before any tile or file row is
     * built. Each local file name is the last path segment of its URL, resolved against this
     * folder.
     */
    private String rootPath;

    @BindView(R.id.work_open_back)
    ImageView workOpenBack;
    @BindView(R.id.work_open_type)
    TextView workOpenType;
    @BindView(R.id.work_open_head)
    ImageView workOpenHead;
    @BindView(R.id.work_open_name)
    TextView workOpenName;
    @BindView(R.id.work_open_job)
    TextView workOpenJob;
    @BindView(R.id.work_open_time)
    TextView workOpenTime;
    @BindView(R.id.work_open_text)
    TextView workOpenText;
    @BindView(R.id.work_open_images)
    GridLayout workOpenImages;
    @BindView(R.id.work_open_videos)
    LinearLayout workOpenVideos;
    @BindView(R.id.work_open_files)
    LinearLayout workOpenFiles;

    /**
     * Glide options applied only to images already cached on disk; images that finish downloading
     * load without them.
     */
    RequestOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_work_open);
        ButterKnife.bind(this);

        // Per-user entries keyed by sender id, read below to find the avatar.
        SharedPreferences sharedPreferences = getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, Context.MODE_PRIVATE);

        // The message must be passed under "msg". Its id names the cache folder and is forwarded
        // to the image viewer.
        EMMessage msg = getIntent().getParcelableExtra("msg");
        // For example, a message id "abc" gives the external files dir plus
        // "/ajdFile/easeFile/abc/".
        rootPath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/easeFile/" + msg.getMsgId() + "/";

        // The stored user entry holds the avatar URL after "@@". A sender with no entry gets no
        // avatar.
        String user = sharedPreferences.getString(msg.getFrom(), "");
        String[] split = user.split("@@");

        // With no avatar part, the load is given null, so no image is fetched.
        Glide.with(this).load(split.length > 1 ? split[1] : null).into(workOpenHead);

        // The cast assumes a custom body. Its event picks the header label, and its params carry
        // the sender's name, role and the content.
        EMCustomMessageBody body = (EMCustomMessageBody) msg.getBody();
        String event = body.event();

        workOpenTime.setText(EaseDateUtils.formatIsBeforeNowYear(msg.getMsgTime()));

        // Only these four events set a label; any other event leaves the type view as inflated.
        if(event.equals("HOMEWORK_FINISH")){
            workOpenType.setText("作业完成");
        }else if(event.equals("HOMEWORK_CHECK")){
            workOpenType.setText("作业批改");
        }else if(event.equals("HOMEWORK_PREVIEW")){
            workOpenType.setText("预习要求");
        }else if(event.equals("HOMEWORK_ASSIGN")){
            workOpenType.setText("作业布置");
        }

        Map<String, String> params = body.getParams();

        workOpenName.setText(params.get("name"));
        // Role codes "1" to "6" each map to a label; any other code leaves the view unchanged.
        if(params.get("job").equals("1")){
            workOpenJob.setText("班主任");
        }else if(params.get("job").equals("2")){
            workOpenJob.setText("学员");
        }else if(params.get("job").equals("3")){
            workOpenJob.setText("老师");
        }else if(params.get("job").equals("4")){
            workOpenJob.setText("教务老师");
        }else if(params.get("job").equals("5")){
            workOpenJob.setText("技术老师");
        }else if(params.get("job").equals("6")){
            workOpenJob.setText("家长");
        }

        // content is a JSON object with a "text" string and the arrays "images", "video" and
        // "files"; all four are read below.
        String content = params.get("content");

        options = new RequestOptions()
                .placeholder(R.drawable.ease_default_image)
                .fallback(R.drawable.answerer_male)
                .error(R.drawable.answerer_famale);

        // getString, getJSONArray and getLong throw on a missing key, so one absent field skips
        // everything after it up to the catch. The tile sizing posted further down still runs on
        // whatever views were already added.
        try {
            JSONObject contentJson = new JSONObject(content);
            String text = contentJson.getString("text");
            JSONArray images = contentJson.getJSONArray("images");
            JSONArray videos = contentJson.getJSONArray("video");
            JSONArray files = contentJson.getJSONArray("files");

            workOpenText.setText(text);

            // Each image is added to the grid at once with a placeholder background, so tile order
            // follows array order even though downloads finish in any order.
            for(int i = 0; i < images.length(); i++){
                String imageUrl = images.getString(i);
                ImageView imageView = new ImageView(this);
                imageView.setBackgroundResource(R.drawable.ease_default_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                workOpenImages.addView(imageView);

                // For example, a URL ending in "/pics/a1.jpg" is cached as rootPath + "a1.jpg".
                File file = new File(rootPath, imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
                if(file.exists()){
                    // The local path is kept as a view tag, set here for cached images and in the
                    // download callback otherwise.
                    imageView.setTag(R.id.EaseWorkOpenImagePath_Tag, file.getAbsolutePath());
                    Glide.with(this).load(file).apply(options).into(imageView);
                }else{
                    // The success callback may run off the UI thread, so the view update inside it
                    // is posted to the UI thread.
                    AliyunOssManager.downLoadFile(imageUrl, file.getAbsolutePath(), new DownLoadCallBack() {
                        @Override
                        public void onSuccess(String localPath) {
                            EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Skips the update once the activity is destroyed, since Glide
                                    // refuses to start a load for a destroyed activity.
                                    if(!EaseWorkOpenActivity.this.isDestroyed()){
                                        imageView.setTag(R.id.EaseWorkOpenImagePath_Tag, localPath);
                                        Glide.with(EaseWorkOpenActivity.this).load(localPath).into(imageView);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onFail(String error) {
                            imageView.setImageResource(R.drawable.ease_default_image);
                        }
                    });
                }

                // Copy of the loop index for the click listener; it is the position the viewer
                // opens at.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(EaseWorkOpenActivity.this, EaseShowWorkImageActivity.class);
                        // The viewer gets the whole URL array as JSON text, the tapped position
                        // and the message id, not the local paths.
                        intent.putExtra("imageList", images.toString());
                        intent.putExtra("index", finalI);
                        intent.putExtra("msgId", msg.getMsgId());
                        startActivity(intent);
                    }
                });

            }

            for(int i = 0; i < videos.length(); i++){
                // Each video tile is added before its file is known to exist. Its tag stays null
                // until a local copy is ready, so taps before then do nothing.
                final CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(this);
                workOpenVideos.addView(customWorkVideoLayout);
                String videoUrl = videos.getString(i);
                File file = new File(rootPath, videoUrl.substring(videoUrl.lastIndexOf("/") + 1));

                customWorkVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the local video path once it is cached or downloaded.
                        if(customWorkVideoLayout.getTag() != null){
                            EaseShowLocalVideoActivity.actionStart(EaseWorkOpenActivity.this, customWorkVideoLayout.getTag().toString());
                        }
                    }
                });
                if(file.exists()){
                    // A player is opened only to read the length in milliseconds, then released
                    // straight away.
                    MediaPlayer mediaPlayer = new MediaPlayer();

                    try {
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    final long duration = mediaPlayer.getDuration();
                    mediaPlayer.release();
                    customWorkVideoLayout.setTag(file.getAbsolutePath());
                    customWorkVideoLayout.setThumbImage(file.getAbsolutePath());
                    // Milliseconds become whole seconds before formatting; for example 83500 ms
                    // gives 83.
                    customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int) duration / 1000));
                }else{
                    AliyunOssManager.downLoadFile(videoUrl, file.getAbsolutePath(), new DownLoadCallBack() {
                        @Override
                        public void onSuccess(String localPath) {
                            // The length is read inside the callback, before switching threads;
                            // only the view changes are posted to the UI thread.
                            MediaPlayer mediaPlayer = new MediaPlayer();

                            try {
                                mediaPlayer.setDataSource(localPath);
                                mediaPlayer.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            final long duration = mediaPlayer.getDuration();
                            mediaPlayer.release();

                            EaseWorkOpenActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    customWorkVideoLayout.setTag(localPath);
                                    customWorkVideoLayout.setThumbImage(localPath);
                                    customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int) duration / 1000));
                                }
                            });



                        }

                        @Override
                        public void onFail(String error) {
                            customWorkVideoLayout.setImageResource(R.drawable.ease_default_image);
                        }
                    });
                }
            }

            // File rows are built from the JSON alone (name, size, icon); nothing is downloaded
            // until a row is tapped.
            for(int i = 0; i < files.length(); i++){
                JSONObject object = files.getJSONObject(i);
                final String filePath = object.getString("filePath");
                final String fileName = object.getString("fileName");
                final long fileSize = object.getLong("fileSize");

                // The type runs from the first dot, so "a.v2.docx" gives ".v2.docx". A name with
                // no dot has no type.
                String fileType = fileName.indexOf(".") < 0 ? "" : fileName.substring(fileName.indexOf("."));

                // The zip icon is the default for unknown types. Matching is by substring, tested
                // in order, so ".docx" hits "doc", and "a.mp3.zip" gets the mp3 icon because "mp3"
                // is tested before "zip".
                int fileIcon = R.mipmap.ease_file_zip;

                if(fileType.contains("doc")){
                    fileIcon = R.mipmap.ease_file_doc;
                }else if(fileType.contains("mp3") || fileType.contains("amr")){
                    fileIcon = R.mipmap.ease_file_mp3;
                }else if(fileType.contains("pdf")){
                    fileIcon = R.mipmap.ease_file_pdf;
                }else if(fileType.contains("ppt")){
                    fileIcon = R.mipmap.ease_file_ppt;
                }else if(fileType.contains("xls")){
                    fileIcon = R.mipmap.ease_file_xls;
                }else if(fileType.contains("zip")){
                    fileIcon = R.mipmap.ease_file_zip;
                }else if(fileType.contains("rar")){
                    fileIcon = R.mipmap.ease_file_zip;
                }

                final CustomWorkFileLayout fileLayout = new CustomWorkFileLayout(this);
                fileLayout.setFileIcon(fileIcon);
                fileLayout.setFileName(fileName);
                fileLayout.setFileSize(fileSize);

                workOpenFiles.addView(fileLayout);

                fileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The cache name comes from the last segment of filePath, not from
                        // fileName, so this is the same path the download below writes to.
                        File openFile = new File(rootPath, filePath.substring(filePath.lastIndexOf("/") + 1));
                        if(openFile.exists()){
                            EaseCompat.openFile(EaseWorkOpenActivity.this,
                                    openFile);
                        }else{

                            // The dialog cannot be cancelled, so it stays up until one of the two
                            // callbacks dismisses it.
                            final Dialog loadingDialog = createLoadingDialog(EaseWorkOpenActivity.this);

                            loadingDialog.show();

                            AliyunOssManager.downLoadFile(filePath, openFile.getAbsolutePath(), new DownLoadCallBack() {
                                @Override
                                public void onSuccess(String localPath) {
                                    // Either outcome dismisses the dialog; a failure also shows
                                    // the error text in a toast.
                                    EaseCompat.openFile(EaseWorkOpenActivity.this, localPath);
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onFail(String error) {
                                    Toast.makeText(EaseWorkOpenActivity.this, "文件下载失败！" + error, Toast.LENGTH_SHORT).show();
                                    loadingDialog.dismiss();
                                }
                            });
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posted so it runs after layout, when the grid has a width. Each image tile becomes a
        // square a third of that width minus 20 px, with 10 px margins; for example, 1080 px gives
        // 340 px tiles, so exactly three fit per row.
        workOpenImages.post(new Runnable() {
            @Override
            public void run() {
                for(int i = 0; i < workOpenImages.getChildCount(); i++){
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                            workOpenImages.getWidth() / 3 - 20,
                            workOpenImages.getWidth() / 3 - 20
                    );
                    // Each child gets its own GridLayout params, built from the square size.
                    GridLayout.LayoutParams layoutParams1 = new GridLayout.LayoutParams(layoutParams);
                    layoutParams1.setMargins(10, 10, 10, 10);
                    workOpenImages.getChildAt(i).setLayoutParams(layoutParams1);
                }
            }
        });

        workOpenVideos.post(new Runnable() {
            @Override
            public void run() {
                // All video tiles share this one params object: squares a third of the row's width
                // minus 20 px, with 10 px margins.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        workOpenVideos.getWidth() / 3 - 20,
                        workOpenVideos.getWidth() / 3 - 20
                );
                layoutParams.setMargins(10, 10, 10, 10);
                for(int i = 0; i < workOpenVideos.getChildCount(); i++){
                    workOpenVideos.getChildAt(i).setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Builds a non-cancellable, full-size dialog from custom_dialog_loading and sets its tip text,
     * but does not show it; the caller shows and dismisses it.
     */
    public Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_dialog_loading, null);
        TextView tipTextView = v.findViewById(R.id.tipTextView);
        tipTextView.setText("下载中");
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return loadingDialog;

    }

    /**
     * Bound to both the back arrow and the type label, but only the back arrow does anything: it
     * closes this screen.
     */
    @OnClick({R.id.work_open_back, R.id.work_open_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.work_open_back:
                finish();
                break;
            case R.id.work_open_type:
                break;
        }
    }
}
