/*
 * Renders search results for work posts. Each custom message carries a JSON "content" of text,
 * images, files and video. onBindViewHolder clears the recycled row, fills the sender header from
 * SharedPreferences, and then builds image cells, one video tile and one file tile on the fly.
 * Media missing from rootPath is downloaded through AliyunOssManager into that folder under its
 * last path segment, so later binds find it locally. A "more" link appears when the text is cut
 * off or there are several files, and tapping it hands the message to AdapterListener.
 */
package com.cynovik.easeim.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.react.bridge.UiThreadUtil;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseShowLocalVideoActivity;
import com.cynovik.easeim.activity.EaseShowWorkImageActivity;
import com.cynovik.easeim.interfaces.DownLoadCallBack;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.model.EaseIM;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.utils.EaseDateUtils;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.cynovik.easeim.widget.CustomWorkFileLayout;
import com.cynovik.easeim.widget.CustomWorkVideoLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseWorkSearchAdapter extends RecyclerView.Adapter<EaseWorkSearchAdapter.ViewHolder> {

    /**
     * Callbacks supplied by the host screen. Only clickMore is invoked in this class; image taps
     * start the viewer activity directly.
     */
    public interface AdapterListener {
        void clickMore(EMMessage message);

        void clickImage(Intent intent);
    }

    private Context context;
    private String rootPath;
    /**
     * Available row width in pixels. Image and video cells are sized from it, so it must be set
     * before any bind.
     */
    private Integer width;
    private List<EMMessage> messageList;
    private AdapterListener adapterListener;
    private SharedPreferences sharedPreferences;
    private RequestOptions options;

    public EaseWorkSearchAdapter(Context context, Integer width, List<EMMessage> messageList, String rootPath, AdapterListener adapterListener) {
        this.context = context;
        this.messageList = messageList;
        this.rootPath = rootPath;
        this.adapterListener = adapterListener;
        this.width = width;
        this.sharedPreferences = context.getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, Context.MODE_PRIVATE);
        // Three different drawables: the default image while loading, answerer_male when the URL
        // is null (sender with no stored info), and answerer_famale when a load fails.
        options = new RequestOptions().placeholder(R.drawable.ease_default_image).fallback(R.drawable.answerer_male).error(R.drawable.answerer_famale);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_work_search, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EMMessage emMessage = messageList.get(position);
        // The body must be an EMCustomMessageBody whose params contain "content"; the JSON parsing
        // below depends on that string.
        String content = ((EMCustomMessageBody) emMessage.getBody()).getParams().get("content");
        // Sender info is stored per sender id as "name@@avatarUrl@@typeId". With no entry, the
        // name and type are left blank and the avatar shows the fallback image.
        String userInfo = sharedPreferences.getString(emMessage.getFrom(), "");
        if (!"".equals(userInfo)) {
            String[] temp = userInfo.split("@@");
            holder.name.setText(temp[0]);
            Glide.with(context).load(temp[1]).apply(options).into(holder.head);
            setTypeTextColor(Integer.parseInt(temp[2]), holder.job);
        } else {
            holder.name.setText("");
            // Loading a null model makes Glide show the fallback drawable, so senders with no
            // stored info get answerer_male.
            Glide.with(context).load((String) null).apply(options).into(holder.head);
            holder.job.setText("");
            holder.job.setBackground(null);
        }
        holder.time.setText(EaseDateUtils.formatIsBeforeNowYear(emMessage.getMsgTime()));
        try {
            // getString and getJSONArray throw if "text", "images", "files" or "video" is missing.
            // The catch then skips all media for this row, but the "more" listener below is still
            // attached.
            JSONObject jsonObject = new JSONObject(content);
            String text = jsonObject.getString("text");
            JSONArray images = jsonObject.getJSONArray("images");
            JSONArray files = jsonObject.getJSONArray("files");
            JSONArray video = jsonObject.getJSONArray("video");
            // Rows are recycled, so views and visibility left from the previous message are
            // cleared first. Each branch below re-enables only what this message needs.
            holder.images.removeAllViews();
            holder.files.removeAllViews();
            holder.videos.removeAllViews();
            holder.videos.setVisibility(View.GONE);
            holder.files.setVisibility(View.GONE);
            holder.more.setVisibility(View.GONE);
            if (!"".equals(text)) {
                holder.text.setText(text);
                // The line count and Layout exist only after the TextView has been measured.
                // Posting defers the check until then, because getLayout() is null before layout.
                holder.text.post(new Runnable() {
                    @Override
                    public void run() {
                        // 通过计算获取 TextView 中的文字所应占的行数
                        int numberOfLines = holder.text.getLineCount();
                        // 最后一行被省略的字符数
                        int ellipsisCount = holder.text.getLayout().getEllipsisCount(numberOfLines - 1);
                        if (ellipsisCount > 0) {
                            // 文字被截断时显示“更多”
                            holder.more.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                holder.text.setText("");
            }
            // Each image becomes a new ImageView added to the grid, sized to one third of the row
            // width.
            if (images != null && images.length() > 0) {
                for (int i = 0; i < images.length(); i++) {
                    String url = images.getString(i);
                    ImageView imageView = new ImageView(context);
                    // Each cell is width/3 minus 20, plus a 10-pixel margin on every side, so
                    // three cells fill a row. For width 1080: a 340 px cell plus 20 px of margins
                    // is 360, which is 1080/3.
                    ViewGroup.LayoutParams layoutParams= new ViewGroup.LayoutParams(width / 3 - 20, width / 3 - 20);
                    GridLayout.LayoutParams params1 = new GridLayout.LayoutParams(layoutParams);
                    params1.setMargins(10, 10, 10, 10);
                    imageView.setLayoutParams(params1);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.images.addView(imageView);
                    // The cache file name is the URL's last segment, the same rule the viewer
                    // adapters use to find the file later.
                    File file = new File(rootPath, url.substring(url.lastIndexOf("/") + 1));

                    if (file.exists()) {
                        // The tag records the local path of a cached image; the click handler
                        // below does not read it.
                        imageView.setTag(R.id.EaseWorkOpenImagePath_Tag, file.getAbsolutePath());
                        Glide.with(context).load(file).apply(options).into(imageView);
                    } else {
                        // The download writes into the same rootPath file, so the next bind of
                        // this message takes the file.exists() branch.
                        AliyunOssManager.downLoadFile(url, file.getAbsolutePath(), new DownLoadCallBack() {
                            @Override
                            public void onSuccess(String path) {
                                // The view update is posted to the UI thread. It uses the
                                // app-level context from EaseIM rather than the adapter's context.
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setTag(R.id.EaseWorkOpenImagePath_Tag, path);
                                        Glide.with(EaseIM.getInstance().getContext()).load(path).into(imageView);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String error) {
                                imageView.setImageResource(R.drawable.ease_default_image);
                            }
                        });
                    }
                    // Anonymous classes may capture only effectively final locals, so the loop
                    // index is copied before the listener is created.
                    int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, EaseShowWorkImageActivity.class);
                            // Sends the whole images array as a JSON string plus the tapped index,
                            // so the viewer opens on the image that was tapped.
                            intent.putExtra("imageList", images.toString());
                            intent.putExtra("index", finalI);
                            context.startActivity(intent);
                        }
                    });
                }
            }
            // Only the first entry of "video" is shown; any further entries are ignored.
            if (video != null && video.length() > 0) {
                holder.videos.setVisibility(View.VISIBLE);
                // Gives the video tile the same square size as one image cell.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width / 3 - 20, width / 3 - 20);
                holder.videos.setLayoutParams(layoutParams);
                CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(context);
                holder.videos.addView(customWorkVideoLayout);

                String url = video.getString(0);
                File file = new File(rootPath, url.substring(url.lastIndexOf("/") + 1));
                // The tag holds the local path and is set only once the file exists, either found
                // or downloaded. Taps before then do nothing.
                customWorkVideoLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (customWorkVideoLayout.getTag() != null) {
                            EaseShowLocalVideoActivity.actionStart(context, customWorkVideoLayout.getTag().toString());
                        }
                    }
                });
                if (file.exists()) {
                    // MediaPlayer is used here only to read the duration and is released right
                    // away. The duration is in milliseconds, so 95000 ms becomes 95 seconds before
                    // formatting.
                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(file.getAbsolutePath());
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    long time = player.getDuration();
                    player.release();
                    customWorkVideoLayout.setTag(file.getAbsolutePath());
                    customWorkVideoLayout.setThumbImage(file.getAbsolutePath());
                    customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond(((int) time) / 1000));
                } else {
                    // Downloads the video to its cache path. Tag, thumbnail and time are filled in
                    // only after the download succeeds.
                    AliyunOssManager.downLoadFile(url, file.getAbsolutePath(), new DownLoadCallBack() {
                        @Override
                        public void onSuccess(String path) {
                            MediaPlayer player = new MediaPlayer();
                            try {
                                player.setDataSource(path);
                                player.prepare();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            long time = player.getDuration();
                            player.release();
                            customWorkVideoLayout.setTag(path);
                            customWorkVideoLayout.setThumbImage(path);
                            customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond(((int) time) / 1000));
                        }

                        @Override
                        public void onFail(String error) {
                            customWorkVideoLayout.setImageResource(R.drawable.ease_default_image);
                        }
                    });
                }
            }
            if (files != null && files.length() > 0) {
                holder.files.setVisibility(View.VISIBLE);
                // Only the first file gets a tile; with two or more files, "more" is shown so the
                // full post can be opened.
                if (files.length() > 1) {
                    holder.more.setVisibility(View.VISIBLE);
                }
                JSONObject fileJson = files.getJSONObject(0);
                String filePath = fileJson.getString("filePath");
                String fileName = fileJson.getString("fileName");
                // fileSize is read as a double and truncated, so 2048.0 becomes 2048.
                long fileSize = (long) fileJson.getDouble("fileSize");
                // The zip icon is the default. The checks run in order and the first one whose
                // text appears in the suffix wins: ".docx" matches "doc", ".xlsx" matches "xls",
                // and ".txt" matches nothing and keeps the zip icon.
                int fileIcon = R.mipmap.ease_file_zip;
                // A filePath with no '.' has no suffix and keeps the zip icon.
                String end = filePath.lastIndexOf(".") < 0 ? "" : filePath.substring(filePath.lastIndexOf("."));
                if (end.contains("doc")) {
                    fileIcon = R.mipmap.ease_file_doc;
                } else if (end.contains("mp3") || end.contains("amr")) {
                    fileIcon = R.mipmap.ease_file_mp3;
                } else if (end.contains("pdf")) {
                    fileIcon = R.mipmap.ease_file_pdf;
                } else if (end.contains("ppt")) {
                    fileIcon = R.mipmap.ease_file_ppt;
                } else if (end.contains("xls")) {
                    fileIcon = R.mipmap.ease_file_xls;
                } else if (end.contains("zip")) {
                    fileIcon = R.mipmap.ease_file_zip;
                } else if (end.contains("rar")) {
                    fileIcon = R.mipmap.ease_file_zip;
                }
                CustomWorkFileLayout customWorkFileLayout = new CustomWorkFileLayout(context);
                customWorkFileLayout.setFileIcon(fileIcon);
                customWorkFileLayout.setFileName(fileName);
                customWorkFileLayout.setFileSize(fileSize);
                customWorkFileLayout.setTag(filePath);
                holder.files.addView(customWorkFileLayout);

                customWorkFileLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cache file is worked out at tap time, so a file downloaded since the
                        // last bind opens straight away.
                        File file1 = new File(rootPath, filePath.substring(filePath.lastIndexOf("/") + 1));
                        if (file1.exists()) {
                            EaseCompat.openFile(context, file1);
                        } else {
                            // A non-cancelable loading dialog covers the screen until the download
                            // callback dismisses it on success or on failure.
                            Dialog loadingDialog = createLoadingDialog(context);
                            loadingDialog.show();
                            AliyunOssManager.downLoadFile(filePath, file1.getAbsolutePath(), new DownLoadCallBack() {
                                @Override
                                public void onSuccess(String path) {
                                    EaseCompat.openFile(EaseIM.getInstance().getContext(), path);
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onFail(String error) {
                                    Toast.makeText(EaseIM.getInstance().getContext(), "文件下载失败！" + error, Toast.LENGTH_SHORT).show();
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
        // Attached outside the try block so "more" keeps working even when the content JSON fails
        // to parse.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapterListener.clickMore(emMessage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name, job, time, more, text;
        LinearLayout videos, files;
        GridLayout images;

        public ViewHolder(View view) {
            super(view);
            head = view.findViewById(R.id.item_work_search_head);
            name = view.findViewById(R.id.item_work_search_name);
            job = view.findViewById(R.id.item_work_search_job);
            time = view.findViewById(R.id.item_work_search_time);
            more = view.findViewById(R.id.item_work_search_more);
            text = view.findViewById(R.id.item_work_search_text);
            images = view.findViewById(R.id.item_work_search_images);
            videos = view.findViewById(R.id.item_work_search_videos);
            files = view.findViewById(R.id.item_work_search_files);
        }
    }

    /**
     * Maps sender type ids 1 to 6 to a role label and a coloured background. Any other id leaves
     * the TextView's current text and background unchanged.
     */
    private void setTypeTextColor(int typeId, TextView typeTextView) {
        switch (typeId) {
            case 1:
                typeTextView.setText("班主任");
                typeTextView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_purple);
                break;
            case 2:
                typeTextView.setText("学员");
                typeTextView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_blue);
                break;
            case 3:
                typeTextView.setText("老师");
                typeTextView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_yellow);
                break;
            case 4:
                typeTextView.setText("教务老师");
                typeTextView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_cyan);
                break;
            case 5:
                typeTextView.setText("技术老师");
                typeTextView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_red);
                break;
            case 6:
                typeTextView.setText("家长");
                typeTextView.setBackgroundResource(R.drawable.ease_chat_user_type_bg_green);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a full-screen, non-cancelable dialog with a "downloading" tip. The caller is
     * responsible for showing and dismissing it.
     */
    public Dialog createLoadingDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_loading, null);
        TextView tipText = view.findViewById(R.id.tipTextView);
        tipText.setText("下载中");
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return loadingDialog;
    }
}
