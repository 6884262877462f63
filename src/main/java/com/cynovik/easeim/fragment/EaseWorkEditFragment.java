/*
 * Composes a message made of a fixed prefix line, typed text and attachments: up to nine images,
 * one video and up to nine other files. Image, camera and file pickers report back through
 * onActivityResult, which adds one child view per attachment to a grid or to one of two linear
 * areas. Each view's tag holds that attachment's path, and nothing else records it.
 * sendContentMessage reads those tags back, turns them into JSON with Gson and hands the JSON,
 * with the type set by setTypeContent, to the host EaseChatGroupActivity. The loading dialog shown
 * on send stays up until cleanContent or sendWorkFail dismisses it.
 */
package com.cynovik.easeim.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jmessage.support.google.gson.Gson;

import com.hyphenate.util.VersionUtils;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseCameraCaptureActivity;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.activity.EaseShowBigImageActivity;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.utils.EaseDateUtils;
import com.cynovik.easeim.utils.EaseFileUtils;
import com.cynovik.easeim.utils.EasePermissionUtils;
import com.cynovik.easeim.widget.CustomWorkEditText;
import com.cynovik.easeim.widget.CustomWorkFileLayout;
import com.cynovik.easeim.widget.CustomWorkVideoLayout;
import com.cynovik.wangyi.education.util.ContentUriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseWorkEditFragment extends Fragment implements View.OnClickListener {

    /**
     * The three request codes below tell picker results apart in onActivityResult; the camera code
     * is also used for the video-or-photo capture screen.
     */
    private static int SELECT_PIC_CODE = 100;
    private static int TAKE_CAMERA_CODE = 101;
    private static int SELECT_FILE_CODE = 102;
    private View inflate;
    private Context context;
    private CustomWorkEditText easeWorkInput;
    private TextView easeWorkInputTop;
    private Button easeWorkSend;
    private ImageView easeWorkSelectFile;
    private ImageView easeWorkTakeCamera;
    private ImageView easeWorkSelectPic;
    private GridLayout easeWorkSelectArea;
    private LinearLayout easeWorkVideoArea;
    private LinearLayout easeWorkFileArea;
    private ScrollView scrollView;
    private Button easeWorkClose;
    private String fixedString;
    /**
     * Permission request codes; onRequestPermissionsResult checks four permissions for the camera
     * code and two storage permissions for the file code.
     */
    protected static final int REQUEST_CODE_PERMISSION_CAMERA = 1005;
    protected static final int REQUEST_CODE_PERMISSION_FILE = 1006;
    /**
     * Opaque value stored by setTypeContent and passed unchanged as the first argument of
     * upFileToRn.
     */
    private String type;
    /**
     * Used only to post the scroll-to-bottom after an attachment is added, so the scroll runs
     * after the new child is laid out.
     */
    private Handler handler = new Handler();
    /**
     * Created in initView and shown after each send; it cannot be cancelled with the back key, so
     * only cleanContent or sendWorkFail closes it.
     */
    Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context stored next is the one the posted keyboard runnables use later.
        inflate = inflater.inflate(R.layout.fragment_ease_work_edit, container, false);
        context = getContext();
        // initView reads from the inflated view, so it must run after the inflate above.
        initView();

        return inflate;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        // A new loading dialog is built each time the view is created, replacing any earlier one.
        loadingDialog = createLoadingDialog(getContext());
        easeWorkInput = inflate.findViewById(R.id.ease_work_input);
        easeWorkSend = inflate.findViewById(R.id.ease_work_send);
        easeWorkSelectFile = inflate.findViewById(R.id.ease_work_select_file);
        easeWorkTakeCamera = inflate.findViewById(R.id.ease_work_take_camera);
        easeWorkSelectPic = inflate.findViewById(R.id.ease_work_select_pic);
        easeWorkSelectArea = inflate.findViewById(R.id.ease_work_select_area);
        easeWorkVideoArea = inflate.findViewById(R.id.ease_work_video_area);
        easeWorkFileArea = inflate.findViewById(R.id.ease_work_file_area);
        scrollView = inflate.findViewById(R.id.ease_work_scroll);
        easeWorkClose = inflate.findViewById(R.id.ease_work_close);
        // Posting waits until the input is attached before focusing it and asking for the
        // keyboard; flag 1 is InputMethodManager.SHOW_IMPLICIT.
        easeWorkInput.post(new Runnable() {
            @Override
            public void run() {
                easeWorkInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.showSoftInput(easeWorkInput, 1);
                }
            }
        });
        easeWorkInputTop = inflate.findViewById(R.id.ease_work_input_top);
        // setTypeContent may have stored the prefix before the view existed; this applies that
        // stored value now.
        easeWorkInputTop.setText(fixedString);
        easeWorkSelectPic.setOnClickListener(this);
        easeWorkSend.setOnClickListener(this);
        easeWorkTakeCamera.setOnClickListener(this);
        easeWorkSelectFile.setOnClickListener(this);
        easeWorkClose.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * May be called before or after the view exists; the null checks cover the earlier case, and
     * initView then shows the stored prefix once the views are made.
     */
    public void setTypeContent(String content,String type) {
        fixedString = content;
        this.type = type;
        if(easeWorkInputTop != null){
            easeWorkInputTop.setText(fixedString);
        }
        if(easeWorkInput != null) {
            easeWorkInput.post(new Runnable() {
                @Override
                public void run() {
                    easeWorkInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if(imm != null){
                        imm.showSoftInput(easeWorkInput, 1);
                    }
                }
            });
        }
    }


    /**
     * Only reports a denial with a toast; the picker or camera is not relaunched, so the user must
     * tap the button again after granting.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // The camera code is also used when asking from the image button, so every request
            // under it is judged by all four permissions.
            if(!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA) ||
                    !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO) ||
                    !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
                Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == REQUEST_CODE_PERMISSION_FILE){
            if(!EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                    !EasePermissionUtils.checkPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)){
                Toast.makeText(getActivity(), "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns null data; returning here also skips the scroll at the end.
        if(data == null){
            return;
        }
        if(requestCode == SELECT_PIC_CODE){
            // Paths chosen in the image selector come back under the "result" extra.
            List<String> list = data.getStringArrayListExtra("result");

            // Skips empty paths, files that no longer exist and files over 10 MB (10*1024*1024 =
            // 10,485,760 bytes), each with at most a toast, and keeps going with the rest.
            for (String s : list) {
                if (!TextUtils.isEmpty(s)) {
                    File image = new File(s);
                    if (!image.exists()) {
                        continue;
                    }
                    if (s == null) {
                        continue;
                    }
                    if(new File(s).length() > 10*1024*1024){
                        Toast.makeText(getContext(), "图片过大！", Toast.LENGTH_SHORT).show();
                        continue;
                    }
                    // Decodes the whole file at full size for the thumbnail; no sampling is
                    // applied here.
                    Bitmap bitmap = BitmapFactory.decodeFile(s);
                    ImageView imageView = new ImageView(getContext());

                    // Cell side is a third of the grid width minus 20, and the 10-pixel margin on
                    // each side adds those 20 back. For a 900-pixel grid that gives 280 + 20 = 300
                    // per cell, so three cells fill a row.
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(easeWorkSelectArea.getWidth()/3-20, easeWorkSelectArea.getWidth()/3-20);
                    GridLayout.LayoutParams lp2 = new GridLayout.LayoutParams(lp);
                    lp2.setMargins(10,10,10,10);
                    imageView.setLayoutParams(lp2);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                    // The tag is how sendContentMessage later finds this image's path.
                    imageView.setTag(s);
                    easeWorkSelectArea.addView(imageView);
                    // Returning true consumes the long press so the click listener below does not
                    // also open the viewer.
                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            Toast.makeText(getContext(), "已删除图片", Toast.LENGTH_SHORT).show();
                            easeWorkSelectArea.removeView(imageView);
                            return true;
                        }
                    });
                    // Opens the full-screen viewer with the path given both as a Uri and as a
                    // plain string, plus flag 1.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getActivity(),EaseShowBigImageActivity.class);
                            intent.putExtra("uri",Uri.parse(s));
                            intent.putExtra("filePath",s);
                            intent.putExtra("flag",1);
                            startActivity(intent);
                        }
                    });

                }
            }
        }else if(requestCode == TAKE_CAMERA_CODE){
            // The capture screen returns a file path under "data"; a path containing "mp4" is
            // treated as a video, anything else as a photo.
            String capturePath = data.getStringExtra("data");
            if(capturePath.contains("mp4")){
                // Only one video is allowed, and the file-picker mp4 branch checks the same limit.
                if(easeWorkVideoArea.getChildCount() > 0){
                    Toast.makeText(getContext(), "最多添加1个视频！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The player is used only to read the duration in milliseconds and is released
                // right after.
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(capturePath);
                    // 准备播放器
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                long duration =  mediaPlayer.getDuration();
                mediaPlayer.release();
                // Clips shorter than 3000 ms are rejected, so a 2.5-second recording is not added.
                if(duration < 3000){
                    Toast.makeText(getContext(), "至少拍摄3秒以上的视频！", Toast.LENGTH_SHORT).show();
                    return;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(easeWorkVideoArea.getWidth()/3-20, easeWorkVideoArea.getWidth()/3-20);
                lp.setMargins(10,10,10,10);
                CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(getContext());
                customWorkVideoLayout.setLayoutParams(lp);
                customWorkVideoLayout.setThumbImage(capturePath);
                // Converts milliseconds to whole seconds for the label; 12500 ms shows as 12
                // seconds.
                customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int)duration/1000));
                easeWorkVideoArea.addView(customWorkVideoLayout);
                customWorkVideoLayout.setTag(capturePath);
                customWorkVideoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(getContext(), "已删除视频", Toast.LENGTH_SHORT).show();
                        easeWorkVideoArea.removeView(customWorkVideoLayout);
                        return true;
                    }
                });
            }else{
                // The photo limit counts the grid's current children, so a tenth image is refused
                // here.
                if(easeWorkSelectArea.getChildCount() >= 9){
                    Toast.makeText(getContext(), "最多可放置9张图片!", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Photos are decoded from a stream that is closed right after decoding, whether or
                // not decoding succeeded.
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(capturePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                try {
                    if(fis != null){
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                ImageView imageView = new ImageView(getContext());
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(easeWorkSelectArea.getWidth()/3-20, easeWorkSelectArea.getWidth()/3-20);
                GridLayout.LayoutParams lp2 = new GridLayout.LayoutParams(lp);
                lp2.setMargins(10,10,10,10);
                imageView.setLayoutParams(lp2);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(bitmap);
                easeWorkSelectArea.addView(imageView);
                imageView.setTag(capturePath);
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(getContext(), "已删除图片", Toast.LENGTH_SHORT).show();
                        easeWorkSelectArea.removeView(imageView);
                        return true;
                    }
                });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(),EaseShowBigImageActivity.class);
                        intent.putExtra("filePath",capturePath);
                        intent.putExtra("flag",1);
                        intent.putExtra("uri",Uri.parse(capturePath));
                        startActivity(intent);
                    }
                });
            }

        }else if(requestCode == SELECT_FILE_CODE){
            // Icon resource for the file row; it stays -1 until a suffix below matches.
            int fileImg = -1;
            Uri uri = data.getData();
            // Turns the picked content Uri into a file-system path; when that fails, the file is
            // refused with a toast.
            String path = ContentUriUtil.getPath(getContext(), uri);
            if(path == null){
                Toast.makeText(getContext(), "当前文件无法发送，请重新选择！", Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(path);
            // Files use the same 10 MB limit as images.
            if(file.length() > 10*1024*1024){
                Toast.makeText(getContext(), "文件过大！", Toast.LENGTH_SHORT).show();
                return;
            }
            String fileName = file.getName();
            // The suffix starts at the first dot and is matched with contains, in the order below.
            // "report.docx" gives ".docx" and the doc icon, while "notes.doc.zip" gives ".doc.zip"
            // and also the doc icon, because the doc test comes first.
            int dotIndex = fileName.indexOf(".");
            String suffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
            if(suffix.contains("doc")){
                fileImg = R.mipmap.ease_file_doc;
            }else if(suffix.contains("mp3") || suffix.contains("amr")){
                fileImg = R.mipmap.ease_file_mp3;
            }else if(suffix.contains("pdf")){
                fileImg = R.mipmap.ease_file_pdf;
            }else if(suffix.contains("ppt")){
                fileImg = R.mipmap.ease_file_ppt;
            }else if(suffix.contains("xls")){
                fileImg = R.mipmap.ease_file_xls;
            }else if(suffix.contains("zip") || suffix.contains("rar")){
                fileImg = R.mipmap.ease_file_zip;
            }else if(suffix.contains("mp4")){
                // A picked mp4 goes to the video area, not the file list, under the same one-video
                // limit as camera clips.
                if(easeWorkVideoArea.getChildCount() > 0){
                    Toast.makeText(getContext(), "最多添加1个视频！", Toast.LENGTH_SHORT).show();
                    return;
                }
                MediaPlayer mediaPlayer = new MediaPlayer();
                try {
                    // Reads the picked video through its Uri, not the resolved path.
                    mediaPlayer.setDataSource(getContext(),uri);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Duration is in whole seconds here. 301000 ms gives 301 and is refused by the
                // 300-second (5-minute) limit, while 300999 ms gives 300 and is accepted.
                long duration = mediaPlayer.getDuration()/1000;
                if(duration>300){
                    Toast.makeText(getActivity(), "视频时长过长,限制5分钟！", Toast.LENGTH_SHORT).show();
                    return;
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(easeWorkVideoArea.getWidth()/3-20, easeWorkVideoArea.getWidth()/3-20);
                lp.setMargins(10,10,10,10);
                CustomWorkVideoLayout customWorkVideoLayout = new CustomWorkVideoLayout(getContext());
                customWorkVideoLayout.setLayoutParams(lp);
                customWorkVideoLayout.setThumbImage(uri);
                customWorkVideoLayout.setTime(EaseDateUtils.toTimeBySecond((int)duration));
                easeWorkVideoArea.addView(customWorkVideoLayout);
                // The tag holds the resolved path, while the thumbnail above was made from the
                // Uri.
                customWorkVideoLayout.setTag(path);
                customWorkVideoLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        Toast.makeText(getContext(), "已删除视频", Toast.LENGTH_SHORT).show();
                        easeWorkVideoArea.removeView(customWorkVideoLayout);
                        return true;
                    }
                });
                // This return, like the unsupported-format one, skips the scroll at the end of the
                // method.
                return;
            }else{
                Toast.makeText(getContext(), "不支持该文件格式", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only documents, audio, archives and sheets reach this point; the nine-file limit is
            // enforced before the picker opens in onClick, not here.
            CustomWorkFileLayout customWorkFileLayout = new CustomWorkFileLayout(getContext());
            customWorkFileLayout.setFileIcon(fileImg);
            customWorkFileLayout.setFileName(fileName);
            customWorkFileLayout.setFileSize(file.length());
            // sendContentMessage parses this tag back into a Uri and resolves it to get the file's
            // size and name.
            customWorkFileLayout.setTag(path);
            easeWorkFileArea.addView(customWorkFileLayout);
            // Removes the row without a toast, unlike images and videos.
            customWorkFileLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    easeWorkFileArea.removeView(customWorkFileLayout);
                    return true;
                }
            });
            customWorkFileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EaseCompat.openFile(getContext(), path);
                }
            });
        }
        // Reached after image picks, camera captures and non-video files; posting lets the new
        // child be laid out before scrolling to the bottom.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Buttons are told apart by identity against the fields set in initView.
     */
    @Override
    public void onClick(View v) {
        if(v == easeWorkSelectPic){
            // Only the two storage permissions decide whether to ask, but the request covers
            // camera and audio too under the camera code.
            if(!EasePermissionUtils.checkPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) || !EasePermissionUtils.checkPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)){
                EasePermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_PERMISSION_CAMERA);
            }else{
                if(easeWorkSelectArea.getChildCount() <9){
                    // The selector's limit is the space left; with 4 images already in the grid,
                    // up to 5 more can be picked.
                    EaseCompat.imageSelector(this,SELECT_PIC_CODE,9-easeWorkSelectArea.getChildCount());
                }else{
                    Toast.makeText(getContext(), "最多添加9张图片！", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(v == easeWorkTakeCamera){
            // Recording needs camera and audio; storage permissions are asked along with them but
            // not checked before launching.
            if(!EasePermissionUtils.checkPermission(getActivity(),Manifest.permission.CAMERA) || !EasePermissionUtils.checkPermission(getContext(),Manifest.permission.RECORD_AUDIO)){
                EasePermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_PERMISSION_CAMERA);
            }else{
                startActivityForResult(new Intent(getActivity(), EaseCameraCaptureActivity.class),TAKE_CAMERA_CODE);
            }
        }else if(v == easeWorkSelectFile){
            // The file limit is checked before permissions, so a full list never opens a
            // permission prompt.
            if(easeWorkFileArea.getChildCount() >= 9){
                Toast.makeText(getActivity(), "最多添加9个文件!", Toast.LENGTH_SHORT).show();
                return;
            }
            if(!EasePermissionUtils.checkPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) || !EasePermissionUtils.checkPermission(getActivity(),Manifest.permission.READ_EXTERNAL_STORAGE)){
                EasePermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},REQUEST_CODE_PERMISSION_FILE);
            }else{
                Intent intent = new Intent();
                // Uses ACTION_OPEN_DOCUMENT when the app targets Q or runs on API 24 and up, and
                // ACTION_GET_CONTENT otherwise.
                if (VersionUtils.isTargetQ(getContext())) {
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    // Android 7.0以下
                    if (android.os.Build.VERSION.SDK_INT < 24) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    }
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Any openable file of any type can be picked; the suffix checks in
                // onActivityResult decide what is accepted.
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent,SELECT_FILE_CODE);
            }
        }else if(v == easeWorkClose){
            showExitDialog();
        }else if(v == easeWorkSend){
            // The loading dialog is shown after the JSON has been passed to the host, and it
            // blocks the screen until the host calls cleanContent or sendWorkFail.
            sendContentMessage();
            loadingDialog.show();
        }
    }

    /**
     * Clears all attachments, the typed text and the prefix label. The fixedString field keeps its
     * value, so the next send still starts with it unless setTypeContent replaces it.
     */
    public void cleanContent(){
        easeWorkFileArea.removeAllViews();
        easeWorkVideoArea.removeAllViews();
        easeWorkSelectArea.removeAllViews();
        easeWorkInput.setText("");
        easeWorkInputTop.setText("");
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
    /**
     * Dismisses the loading dialog and keeps every attachment, so the user can send the same draft
     * again.
     */
    public void sendWorkFail(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        Toast.makeText(getContext(), "发送失败，请稍后重试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a map with "files" (an array of maps with filePath, fileSize and fileName), "video"
     * (a list of paths), "images" (an array of paths) and "text". Gson writes both arrays and
     * lists as JSON arrays.
     */
    public void sendContentMessage(){
        Map map = new HashMap();
        int childCount = easeWorkFileArea.getChildCount();
        List<Map> list = new ArrayList();
        for (int i = 0; i < childCount; i++) {
            Map childMap = new HashMap();
            String path = (String)easeWorkFileArea.getChildAt(i).getTag();
            // Each file tag is parsed as a Uri and resolved again, so size and name are read at
            // send time, not taken from the row.
            File file = new File(EaseFileUtils.getFilePath(getContext(), Uri.parse(path)));
            // filePath keeps the raw tag string, not the path resolved on the line above.
            childMap.put("filePath",easeWorkFileArea.getChildAt(i).getTag());
            childMap.put("fileSize",file.length());
            childMap.put("fileName",file.getName());
            list.add(childMap);
        }
        map.put("files",list.toArray());

        int videoChildCount = easeWorkVideoArea.getChildCount();
        List<String> videoPaths = new ArrayList<>();
        for (int i = 0; i < videoChildCount; i++) {
            videoPaths.add((String)easeWorkVideoArea.getChildAt(i).getTag());

        }
        map.put("video",videoPaths);

        int imageViewCount = easeWorkSelectArea.getChildCount();
        List<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < imageViewCount; i++) {
            imagePaths.add((String)easeWorkSelectArea.getChildAt(i).getTag());
        }
        map.put("images",imagePaths.toArray());

        // The prefix and the typed text are joined by a newline; with prefix "A" and input "B" the
        // text is "A\nB".
        map.put("text",fixedString+"\n"+easeWorkInput.getText().toString());
        //将map集合转换成json串
        Gson gson = new Gson();
        // The JSON is also written to the debug log before it is passed on.
        String s = gson.toJson(map);
        Log.d("TextUpLoad", "sendContentMessage: "+s);
        //向RN发送文本以及文件list集合
        ((EaseChatGroupActivity)getActivity()).upFileToRn(type,s);

    }
    /**
     * 从URI中解析位图。如果位图很大，可能会返回空值
     系统中没有足够的内存。
     */
    public  Bitmap decodeUri(Context c, Uri uri, final int requiredWidth, final int requiredHeight) {

        //读取宽高而不创建bitmap对象。
        final BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass reads only the width and height into the options, without allocating pixels;
        // resolveUri fills them in.
        o.inJustDecodeBounds = true;
        resolveUri(c, uri, o);

        // 找出合适的缩放等级
        int scale = 1;
        // Raises the scale until the scaled width is within 1.4 times the required width, then
        // does the same for height. For a 4000-pixel width and 1000 required: scale 1 gives 4000
        // and scale 2 gives 2000, both over 1400, while scale 3 gives 1333, so the loop stops at
        // 3. The loop bound only gives the break a way out.
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (o.outWidth / scale > requiredWidth && o.outWidth / scale > requiredWidth * 1.4) {
                scale++;
            } else if (o.outHeight / scale > requiredHeight && o.outHeight / scale > requiredHeight * 1.4){
                scale++;
            } else {
                break;
            }
        }

        // 解码具有正确缩放的位图
        o.inSampleSize = scale;
        o.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the memory of the decoded bitmap.
        o.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap b = null;
        try {
            // Catching Throwable also covers OutOfMemoryError, so a bitmap that is too large comes
            // back as null.
            b = resolveUriForBitmap(c, uri, o);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return b;
    }

    /**
     * Decodes only content and file Uris through the ContentResolver; any other scheme, or a null
     * Uri, returns null without decoding.
     */
    private Bitmap resolveUriForBitmap(Context context, Uri uri, BitmapFactory.Options o) {
        Bitmap bm = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                stream = context.getContentResolver().openInputStream(uri);
                bm = BitmapFactory.decodeStream(stream, null, o);
            } catch (Exception e) {
                Log.w("resolveUriForBitmap", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUriForBitmap", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUriForBitmap", "Unable to close content: " + uri);
        }
        return bm;
    }

    /**
     * 解析上下文URI的位图大小。
     */
    private static void resolveUri(Context c, Uri uri, BitmapFactory.Options o) {
        // With a null Uri the options are left untouched, so decodeUri sees zero sizes, keeps
        // scale 1, and then gets null from resolveUriForBitmap.
        if (uri == null) {
            return;
        }

        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme) //内容
                || ContentResolver.SCHEME_FILE.equals(scheme)) { //文件
            InputStream stream = null;
            try {
                stream = c.getContentResolver().openInputStream(uri);
                // The returned bitmap is ignored; with inJustDecodeBounds set, this call only
                // fills in the width and height fields of the options.
                BitmapFactory.decodeStream(stream, null, o);
            } catch (Exception e) {
                Log.w("resolveUri", "Unable to open content: " + uri, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.w("resolveUri", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.w("resolveUri", "Unable to close content: " + uri);
        } else {
            Log.w("resolveUri", "Unable to close content: " + uri);
        }
    }

    /**
     * Full-size content in the loading_dialog style; the back key cannot dismiss it.
     */
    public Dialog createLoadingDialog(Context context){
        View v = LayoutInflater.from(context).inflate(R.layout.custom_dialog_loading,null);//view布局

        Dialog dialog = new Dialog(context,R.style.loading_dialog);
        dialog.setCancelable(false);//不可按返回键取消
        dialog.setContentView(v,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        return dialog;
    }


    /**
     * 退出的dialog
     */
    private void showExitDialog() {
        // The dialog must be shown before its window content is replaced with this layout.
        RelativeLayout root = (RelativeLayout) LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.ease_resend_dialog,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final Dialog dialog = builder.create();//产生Alertdialog
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(root);//设置dialog内容

        WindowManager windowManager = window.getWindowManager();//获取宽高，以设置dialog大小
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // Sizes the dialog to 70% of the display width and 20% of its height; on a 1080x1920
        // display that is 756x384.
        int width = point.x * 70 / 100;
        int height = point.y * 20 / 100;
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;//设置显示位置
        dialog.getWindow().setAttributes(lp);
        //设置dialog背景透明色
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView text = root.findViewById(R.id.text);
        text.setText("退出作业编辑");
        TextView cancelButton = root.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {//取消按钮点击事件
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirming closes the dialog and asks the host to hide this fragment; the drafted
        // content is left in place, not cleared.
        TextView sureButton = root.findViewById(R.id.sure_btn);
        sureButton.setText("确定");
        sureButton.setOnClickListener(new View.OnClickListener() {//确认按钮点击事件
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((EaseChatGroupActivity)getActivity()).hideFragmentForWork();
            }
        });
    }
}
