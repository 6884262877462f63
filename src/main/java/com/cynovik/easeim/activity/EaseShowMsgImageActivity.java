/*
 * Shows one conversation's image messages as a horizontal list that snaps one item at a time,
 * opened at the image the caller chose by timestamp, and lets the user save the image on screen to
 * the device gallery. onCreate reads the intent extras, wires the back and menu buttons, then
 * fills the list from two database searches around that timestamp. A scroll listener records the
 * settled position in firstVisibleItemPosition and, when a fling starts from the second or
 * second-to-last item, loads up to ten more images at that end. The download menu item uses the
 * recorded position to pick the message, downloads its attachment through the chat client and
 * inserts it into the media store. A later back press returns RESULT_OK only if such a download
 * succeeded.
 */
package com.cynovik.easeim.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.cynovik.R;
import com.cynovik.easeim.activity.base.EaseBaseActivity;
import com.cynovik.easeim.adapter.EaseShowImageAdapter;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.widget.SelectDownFilePopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EaseShowMsgImageActivity extends EaseBaseActivity {

    private ImageView imgBack, imgDownLoad;
    private RecyclerView recyclerView;
    private String groupNo;
    private List<EMMessage> emMessages;
    private LinearLayoutManager manager;
    private EaseShowImageAdapter adapter;
    /**
     * Set only in the download success callback; onBackPressed reads it to choose the activity
     * result.
     */
    private boolean isDownloaded;//源文件是否已下载
    private ProgressDialog pd;
    private SelectDownFilePopupWindow selectDownFilePopupWindow;
    private long msgTimeStamp;
    private String msgId;
    /**
     * Stays -1 until the first scroll comes to rest, and the menu handler then falls back to the
     * layout manager's current position.
     */
    private int firstVisibleItemPosition = -1;//判断滑动停止时第一个显示的图片在集合里的第几条
    private EMConversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_show_msg_image);
        setFitSystemForTheme(true, R.color.black, false);

        msgId = getIntent().getStringExtra("msgId");
        // Without the extra the current time is used, so both searches center on the newest
        // images.
        msgTimeStamp = getIntent().getLongExtra("msgTimeStamp", System.currentTimeMillis());
        groupNo = getIntent().getStringExtra("groupNo");
        imgBack = (ImageView) findViewById(R.id.back);
        imgDownLoad = (ImageView) findViewById(R.id.three_point);
        recyclerView = (RecyclerView) findViewById(R.id.image_list);
        initClick();
        initImageList();
    }

    /**
     * 初始化图片列表
     */
    private void initImageList() {
        manager = new LinearLayoutManager(this);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // The snap helper needs the horizontal layout manager set first and makes each fling
        // settle on a single item.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        emMessages = new ArrayList<>();
        conversation = EMClient.getInstance().chatManager().getConversation(groupNo);
        // Older results are added first and newer ones after, so the image opened at msgTimeStamp
        // is expected to end the older batch; the +1 keeps that boundary message inside the UP
        // search.
        List<EMMessage> olderResultList = conversation.searchMsgFromDB(EMMessage.Type.IMAGE, msgTimeStamp + 1, 10, null, EMConversation.EMSearchDirection.UP);
        List<EMMessage> newerResultList = conversation.searchMsgFromDB(EMMessage.Type.IMAGE, msgTimeStamp + 1, 10, null, EMConversation.EMSearchDirection.DOWN);
        emMessages.addAll(olderResultList);
        emMessages.addAll(newerResultList);
        adapter = new EaseShowImageAdapter(this, emMessages);
        recyclerView.setAdapter(adapter);
        // Targets the last item of the older batch, e.g. index 9 when that search returned ten
        // messages.
        recyclerView.scrollToPosition(olderResultList.size() - 1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Remembers where the pager came to rest; the SETTLING branch compares
                        // against this value on the next fling.
                        firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.d("1111", "onScrollStateChanged:    SCROLL_STATE_DRAGGING 222  --" + manager.findFirstVisibleItemPosition());
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // A fling that starts at index 1 and already shows index 0 is heading to
                        // the first item, so older images are prepended. Example: with 20 items,
                        // flinging from 1 to 0 adds up to 10 older ones, the list grows to 30 and
                        // the shown image moves to index 10.
                        if (firstVisibleItemPosition == 1) {
                            if (manager.findFirstVisibleItemPosition() == 0) {
                                // Searching from the oldest loaded time minus one keeps that
                                // message out of the new batch.
                                List<EMMessage> olderResultList = conversation.searchMsgFromDB(EMMessage.Type.IMAGE, emMessages.get(0).getMsgTime() - 1, 10, null, EMConversation.EMSearchDirection.UP);
                                emMessages.addAll(0, olderResultList);
                                Log.d("TestScroll", "onScrollStateChanged:listSize: " + emMessages.size());
                                // This is a range insert at 0 rather than a full refresh, so
                                // existing items move down by olderResultList.size() positions.
                                adapter.notifyItemRangeInserted(0, olderResultList.size());
                            }
                        } else if (firstVisibleItemPosition == emMessages.size() - 2) {
                            // Starting from the second-to-last item, the search runs from the
                            // newest loaded time plus one and appends. Example: with 20 items, a
                            // fling from index 18 loads images newer than item 19. Appending
                            // leaves existing positions unchanged.
                            List<EMMessage> newerResultList = conversation.searchMsgFromDB(EMMessage.Type.IMAGE, emMessages.get(emMessages.size() - 1).getMsgTime() + 1, 10, null, EMConversation.EMSearchDirection.DOWN);
                            emMessages.addAll(newerResultList);
                            adapter.notifyDataSetChanged();
                            Log.d("TestScroll", "onScrollStateChanged:listSize: " + emMessages.size());
                        }
                        Log.d("TestScroll", "onScrollStateChanged:firstVisibleItemPosition: " + firstVisibleItemPosition);
                        // Updated as the fling starts settling so the value already points at its
                        // target; the IDLE case sets it again when motion stops.
                        firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                        Log.d("1111", "onScrollStateChanged:    SCROLL_STATE_DRAGGING 111 --" + manager.findFirstVisibleItemPosition());
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

    }


    private void initClick() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EaseShowMsgImageActivity.this.finish();
            }
        });
        imgDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap and routes its item clicks to itemsOnClick.
                selectDownFilePopupWindow = new SelectDownFilePopupWindow(EaseShowMsgImageActivity.this, itemsOnClick, "下载图片");
                selectDownFilePopupWindow.showAtLocation((View) findViewById(R.id.image), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes first, whichever item was tapped.
            selectDownFilePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.down_file:
                    // Prefers the position recorded after the last settled scroll, or asks the
                    // layout manager when no scroll has settled yet.
                    downloadImage(emMessages.get(firstVisibleItemPosition == -1 ? manager.findFirstVisibleItemPosition() : firstVisibleItemPosition).getMsgId());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载图片
     */
    @SuppressLint("NewApi")
    private void downloadImage(String msgId) {
        // The spinner stays up until the success or error callback dismisses it, and touches
        // outside cannot close it.
        String st = getResources().getString(R.string.Download_the_pictures);
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage(st);
        pd.show();
        // The message is fetched again by id from the chat manager, and its status callback is
        // attached before the download starts so progress and results reach this screen.
        EMMessage msg = EMClient.getInstance().chatManager().getMessage(msgId);
        msg.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                EaseShowMsgImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all UI work if the activity is finishing or destroyed by the time
                        // the result arrives.
                        if (!EaseShowMsgImageActivity.this.isFinishing() && !EaseShowMsgImageActivity.this.isDestroyed()) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            isDownloaded = true;
                            EMImageMessageBody imgBody = (EMImageMessageBody) msg.getBody();
                            Uri fileUri = imgBody.getLocalUri();
                            // The local file is copied through EaseCompat and then registered with
                            // the media store under its own name.
                            EaseCompat.copyFile(EaseShowMsgImageActivity.this, fileUri.getPath());
                            File file = new File(fileUri.getPath());
                            try {
                                // Names without ".jpg" get it appended for the gallery title, e.g.
                                // "abc" becomes "abc.jpg" while "abc.jpg" is kept as is.
                                if (!file.getName().contains(".jpg")) {
                                    MediaStore.Images.Media.insertImage(getContentResolver()
                                            , file.getAbsolutePath(), file.getName() + ".jpg", null);
                                } else {
                                    MediaStore.Images.Media.insertImage(getContentResolver()
                                            , file.getAbsolutePath(), file.getName(), null);
                                }
                                Uri uri = Uri.fromFile(file);
                                // The scan broadcast asks the media scanner to index the file so
                                // it appears in gallery apps.
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                EaseShowMsgImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!EaseShowMsgImageActivity.this.isFinishing() && !EaseShowMsgImageActivity.this.isDestroyed()) {
                            if (pd != null) {
                                pd.dismiss();
                            }
                            // Error code 400 shows the expired-image message, any other code the
                            // download failure.
                            if (code == 400) {
                                Toast.makeText(getApplicationContext(), R.string.Image_expired, Toast.LENGTH_SHORT).show();

                            } else {
                                // Any code other than 400 shows the failure text followed by the
                                // client's error message.
                                Toast.makeText(getApplicationContext(), "图片下载失败：" + message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int progress, final String status) {
                // The spinner text becomes the resource string followed by the percentage, e.g.
                // the string then "45%".
                String st = getResources().getString(R.string.Download_the_pictures_new);
                EaseShowMsgImageActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!EaseShowMsgImageActivity.this.isFinishing() && !EaseShowMsgImageActivity.this.isDestroyed()) {
                            pd.setMessage(st + progress + "%");
                        }
                    }
                });
            }
        });
        // Starts the download; each callback posts its work through runOnUiThread before touching
        // the dialog or showing toasts.
        EMClient.getInstance().chatManager().downloadAttachment(msg);
    }

    @Override
    public void onBackPressed() {
        // Without a successful download no result is set, so the caller gets the default
        // RESULT_CANCELED.
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
