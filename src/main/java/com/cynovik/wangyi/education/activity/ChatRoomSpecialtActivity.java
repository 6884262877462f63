/*
 * Screen controller that wires one room together: onCreate reads the order data from
 * OneToOneCache, registers the activity with the static hooks (ClassRoomChannel.openRoom,
 * WangYiModule, DemoCache), builds the whiteboard and the chat fragment, then joins RTM and RTC
 * through ClassRoomChannel. Incoming RTM text is sorted by its messageType into chat, file,
 * whiteboard or room commands, and RTC callbacks drive the remote video and the network
 * indicators. Calls from the JS side and the network layer arrive on other threads, so view work
 * is posted to the UI thread; onDestroy leaves the channels and undoes the shared registrations.
 */
package com.cynovik.wangyi.education.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.bridge.ReadableMap;
import com.cynovik.R;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.dialog.LoginWangyiDialog;
import com.cynovik.dialog.PropDialog;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.receiver.HeadsetPlugReceiver;
import com.cynovik.unicorn.UnicornUtil;
import com.cynovik.util.HTTPUtil;
import com.cynovik.util.WriteOperFile;
import com.cynovik.videoChat.VideoChat;
import com.cynovik.videoChat.WangYiVideoChat;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.MongoStage;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.Prop;
import com.cynovik.wangyi.WangYiModule;
import com.cynovik.wangyi.base.ui.TActivity;
import com.cynovik.wangyi.education.doodle.DoodleViewRTM;
import com.cynovik.wangyi.education.doodle.Transaction;
import com.cynovik.wangyi.education.fragment.RtmMessageFragment;
import com.cynovik.wangyi.education.fragment.WangYiModuleListener;
import com.cynovik.wangyi.education.helper.RequestCode;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.agora.rtm.RtmChannelMember;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The answer room the app's questioner opens (WangYiUtil.questJoinRoom): a shared whiteboard, chat,
 * audio and video with the answerer over the room's RTM and RTC channels, billing and props from
 * the JS side through WangYiModuleListener. The data comes from OneToOneCache; this user is the
 * questioner (qus*), the other member the answerer (ans*).
 */
public class ChatRoomSpecialtActivity extends TActivity implements WangYiModuleListener, DoodleViewRTM.FlipListener, ClassRoomChannel.Callback {
    /**
     * sendFile posts the picked file here with the room number and reads a JSON answer carrying
     * success and url.
     */
    static final String UPLOAD_URL = "https://api.example/q/answer/uploadFile.jhtml";

    /**
     * Views of the room layout; onCreate uses several right after binding, and code posted to the
     * UI thread uses the rest.
     */
    LinearLayout chatRoomsActivity;
    TextView tvVersion;
    FrameLayout theLayout;
    FrameLayout textLayout;
    DoodleViewRTM doodleView;
    TextView backOut;
    View emptyView;
    ImageView more;
    TextView showUnicornCount;
    RelativeLayout serviceBtn;
    ImageView addPhoto;
    ImageView videoPermissionBtn;
    ImageView audioPermissionBtn;
    ImageView messageShow;
    TextView showCount;
    RelativeLayout messageShowArea;
    TextView page;
    Chronometer chronometer;
    LinearLayout paletteLayout;
    ImageView jump;
    ImageView triangle;
    ImageView closeWhite;
    LinearLayout videoHint;
    RelativeLayout propStart;
    RelativeLayout report;
    RelativeLayout share;
    RelativeLayout refresh;
    ImageView triangleMore;
    RelativeLayout moreView;
    FrameLayout chatRoomRts;
    FrameLayout chatRoomViewpager;
    FrameLayout showMasterVideo;
    FrameLayout showQuestVideo;
    FrameLayout masterVideoLayout;
    ImageView switchCamera;
    ImageView hideMaster;
    ImageView refreshMaster;
    FrameLayout masterVideoArea;
    FrameLayout spectatorVideoLayout;
    FrameLayout questVideoLayout;
    ImageView hideQuest;
    ImageView refreshQuest;
    FrameLayout questVideoArea;
    TextView endText;
    TextView useTime;
    LinearLayout endTime;
    TextView moneyPay;
    TextView goPayBtn;
    RelativeLayout goPay;
    TextView roomNews;
    ImageView img;
    ImageView img1;
    ImageView img2;
    ImageView img3;
    ImageView img4;
    LinearLayout ll;
    TextView netStatus;
    TextView downStatus;
    ImageView downIcon;
    TextView upStatus;
    ImageView upIcon;
    ImageView moneyArrows;
    TextView ansNickName;
    TextView awardText;
    TextView propType;
    RelativeLayout acceptProp;
    RelativeLayout oneToOneRelativeChatRoom;
    ImageView oneToOneBtnChatRoomHide;
    LinearLayout oneToOneLinearMessage;
    TextView overArea;
    RelativeLayout malfunctionList;

    private Unbinder unbinder;
    /**
     * Room number from OneToOneCache; it names the RTM and RTC channels, the whiteboard, the chat
     * history key and the upload.
     */
    protected String roomNo;
    protected ClassRoomChannel channel;
    protected RtmMessageFragment chatFragment;
    /**
     * Chat and file messages that arrived while the chat panel was hidden; cleared whenever the
     * panel is toggled.
     */
    private int unread;
    /**
     * Local video and audio switches; videoOn starts from isVideoRoom in onCreate, and each toggle
     * mutes or unmutes the matching RTC stream.
     */
    private boolean videoOn = true;
    private boolean audioOn = true;
    /**
     * 1-based page shown and the page count, changed by onFlipPage and by the jump button.
     */
    private int nowPage = 1;
    private int totalPage = 1;
    /**
     * Prop names from getProps; showProp looks type n up at index n-1.
     */
    private List<Prop> props = new ArrayList<>();
    /**
     * Received props counted by type 1–3 at the same index; slot 0 stays unused.
     */
    private final int[] propCounts = new int[4];
    private VideoChat videoChat;
    private HeadsetPlugReceiver headsetPlugReceiver;

    /** 503 no network, from WangYiModule.noNetState (501/502 of checkEffective need nothing here). */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper given above, so it may set views directly; WangYiModule gets the
        // handler in onCreate and drops it in onDestroy, and other message codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 503) {
                netStatus.setText(R.string.net_unavailable);
                netStatus.setTextColor(Color.RED);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_chat_room_specialt);
        // Must follow setContentView so the layout's views exist; the Unbinder is released last in
        // onDestroy.
        unbinder = ButterKnife.bind(this);
        roomNo = OneToOneCache.getRoomNo();
        WriteOperFile.saveLog(this, "进入解答室：onCreate", roomNo);
        // Marks this as the open room; onDestroy clears the shared state only while this still
        // holds, so a newer room's registrations survive an older room's late destroy.
        ClassRoomChannel.openRoom = this;
        WangYiModule.setOnDataListener(this);
        WangYiModule.setHandler(handler);
        DemoCache.setActivity(this);
        DemoCache.setContext(this);
        DemoCache.setQusRtmUid(OneToOneCache.getQusRtmUid());
        DemoCache.setAnsRtmUid(OneToOneCache.getAnsRtmUid());
        OneToOneCache.setActivity(this);

        tvVersion.setText("V" + HTTPUtil.getVersionName(this));
        ansNickName.setText(OneToOneCache.getAnswerNickName());
        roomNews.setText(OneToOneCache.getSubjectName() + " " + OneToOneCache.getGradeName());
        page.setText(nowPage + "/" + totalPage);

        // The page label and this activity as flip listener let the whiteboard report page changes
        // to onFlipPage.
        doodleView.init(roomNo, theLayout, textLayout, this, page, this);
        doodleView.setIsAllow(true);
        // The chat fragment is added before the channels are joined, because onRtmMessage passes
        // chat and file messages straight to chatFragment.
        addChatFragment();

        channel = new ClassRoomChannel(this);
        channel.joinRtm(this, roomNo, OneToOneCache.getQusRtmUid(), OneToOneCache.getQusRtmToken());
        // isVideoRoom is read before joinRtc so the RTC join starts with or without local video; a
        // subclass may return false for audio-only orders.
        videoOn = isVideoRoom();
        channel.joinRtc(this, roomNo, OneToOneCache.getQusRtcUid(), OneToOneCache.getQusRtcToken(), videoOn);
        // Local preview of this user in the questioner tile.
        showVideo(questVideoLayout, OneToOneCache.getQusRtcUid(), true);
        setVideoIcon();
        videoChat = new WangYiVideoChat(this, questVideoLayout, masterVideoLayout, spectatorVideoLayout, roomNo);
        headsetPlugReceiver = new HeadsetPlugReceiver();
        // Registered here and unregistered in onDestroy; the two must stay paired, since Android
        // reports a leaked receiver or throws on unregistering one never registered.
        registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        showUnreadService();
    }

    /** The answer room always has video. */
    protected boolean isVideoRoom() {
        return true;
    }

    private void addChatFragment() {
        chatFragment = new RtmMessageFragment();
        Bundle args = new Bundle();
        args.putBoolean("chatMode", true);
        args.putString("userId", OneToOneCache.getQusRtmUid());
        args.putString("targetName", roomNo);
        // historyKey must be set before getLocalMessages reads the saved history under it;
        // otherwise the list stored under "" would be loaded.
        historyKey = roomNo;
        args.putString("msg", getLocalMessages());
        chatFragment.setArguments(args);
        // commitNow attaches the fragment at once, so chatFragment is ready before onCreate goes
        // on to join the channels.
        getSupportFragmentManager().beginTransaction().add(R.id.oneToOne_linear_Message, chatFragment).commitNow();
    }

    /**
     * Puts the surface for uid into layout, replacing what was there; when videoView gives null
     * the old view stays.
     */
    private void showVideo(ViewGroup layout, int uid, boolean local) {
        SurfaceView view = channel.videoView(this, uid, local);
        if (view != null) {
            layout.removeAllViews();
            layout.addView(view);
        }
    }

    private void showUnreadService() {
        int count = UnicornUtil.getTotalMessage();
        showUnicornCount.setText(String.valueOf(count));
        // The badge is hidden when the count is 0.
        showUnicornCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------- RTM / RTC
    @Override
    public void onRtmJoined(boolean success) {
        // ClassRoomChannel may call this off the UI thread, so the failure dialog is posted;
        // isFinishing avoids showing it on a closing activity, and its right button closes the
        // room.
        if (!success) {
            WriteOperFile.saveLog(this, "加入RTM频道失败", roomNo);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    LoginWangyiDialog dialog = new LoginWangyiDialog(ChatRoomSpecialtActivity.this);
                    dialog.setDismissListener(new LoginWangyiDialog.ClickListener() {
                        @Override
                        public void clickRightBtn() {
                            closeRoom();
                        }
                    });
                    dialog.show();
                }
            });
            return;
        }
        // Handing the client and channel to TActivity is what lets sendIMMessage work; until then
        // it returns without sending.
        rtmClient = channel.rtmClient();
        rtmChannel = channel.rtmChannel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs only after a successful join, when messages can go out over the channel.
                doodleView.syncRequest();
            }
        });
    }

    /**
     * Text is a JSON object whose messageType picks the route, e.g.
     * {"messageType":"IM","content":"hi","contentType":1} goes to the chat; chat and file rows
     * reach the fragment on the calling thread, while the unread badge and whiteboard work are
     * posted to the UI thread.
     */
    @Override
    public void onRtmMessage(String text, RtmChannelMember from) {
        try {
            JSONObject json = new JSONObject(text);
            // optString gives "" when messageType is missing, which falls through to onRoomCommand
            // and is ignored there.
            String type = json.optString("messageType");
            if ("IM".equals(type)) {
                chatFragment.onReceived(json.optString("content"), from, json.optInt("contentType"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countUnread();
                    }
                });
            } else if ("File".equals(type)) {
                chatFragment.onReceivedFile(json.optString("content"), json.optString("fileName"), json.optDouble("fileSize", 0), from);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        countUnread();
                    }
                });
            } else if ("WHITEBOARD".equals(type)) {
                final List<Transaction> list = unpack(json.optString("content"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doodleView.onTransaction(list);
                    }
                });
            } else {
                onRoomCommand(type, json);
            }
        } catch (Exception e) {
            // Any parse or handling error is only logged with the raw text, and the message is
            // dropped.
            WriteOperFile.saveLog(this, "消息解析失败：" + text, roomNo);
        }
    }

    /** Room messages other than chat, files and whiteboard: a prop the answerer gives. */
    protected void onRoomCommand(String type, final JSONObject json) {
        // Subclasses can override onRoomCommand to handle more types; here only Prop is handled,
        // its propType going to showProp on the UI thread.
        if ("Prop".equals(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProp(json.optInt("propType"));
                }
            });
        }
    }

    /**
     * content holds whiteboard steps separated by ';': "s1;s2;" gives two pieces since split drops
     * trailing empties, pieces Transaction.unpack returns null for are skipped, and empty content
     * gives an empty list.
     */
    static List<Transaction> unpack(String content) {
        List<Transaction> list = new ArrayList<>();
        if (TextUtils.isEmpty(content)) return list;
        for (String one : content.split(";")) {
            Transaction t = Transaction.unpack(one);
            if (t != null) list.add(t);
        }
        return list;
    }

    private void countUnread() {
        // Counts only while the chat panel is hidden; an open panel shows the message itself.
        if (oneToOneRelativeChatRoom.getVisibility() != View.VISIBLE) {
            unread++;
            showCount.setText(String.valueOf(unread));
            showCount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRtcUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the activity is gone, so it checks before touching
                // views.
                if (isDestroyed()) return;
                // Only the answerer's uid is shown; other users joining are ignored here.
                if (uid == OneToOneCache.getAnsRtcUid()) {
                    showVideo(masterVideoLayout, uid, false);
                }
            }
        });
    }

    @Override
    public void onRtcUserOffline(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                if (uid == OneToOneCache.getAnsRtcUid()) {
                    masterVideoLayout.removeAllViews();
                }
            }
        });
    }

    /** Quality 1-2 is good, 3-4 poor, 5-6 bad or down (0 unknown); uid 0 is this user. */
    @Override
    public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
        // With tx 2 and rx 4 the worst is 4, so the overall status reads poor in yellow; each
        // direction also gets its own label and icon.
        if (uid != 0) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                showQuality(upStatus, upIcon, txQuality);
                showQuality(downStatus, downIcon, rxQuality);
                int worst = Math.max(txQuality, rxQuality);
                netStatus.setText(worst <= 2 ? R.string.net_good : worst <= 4 ? R.string.net_poor : R.string.net_unavailable);
                netStatus.setTextColor(worst <= 2 ? Color.GREEN : worst <= 4 ? Color.YELLOW : Color.RED);
            }
        });
    }

    static void showQuality(TextView text, ImageView icon, int quality) {
        String[] names = {"未知", "极好", "好", "一般", "差", "很差", "断开"};
        // quality picks the label by index, with values outside 0–6 shown as index 0; e.g. 3 gives
        // names[3] and a yellow icon, 0 a gray one.
        text.setText(names[quality < 0 || quality > 6 ? 0 : quality]);
        icon.setBackgroundColor(quality == 0 ? Color.GRAY : quality <= 2 ? Color.GREEN : quality <= 4 ? Color.YELLOW : Color.RED);
    }

    @Override
    public void onFlipPage(Transaction transaction) {
        // Keeps the counters in step with the whiteboard so the jump button wraps over the right
        // page count.
        nowPage = transaction.getPage();
        totalPage = transaction.getTotalPage();
        page.setText(nowPage + "/" + totalPage);
    }

    // ---------------------------------------------------------------- views
    void onViewClicked(View view) {
        // Package-private so a subclass can handle its own ids and pass the rest back here;
        // several cases only write an operation log.
        switch (view.getId()) {
            case R.id.back_out:
                OneToOneCache.saveMongoLog(MongoStage.CLICK_BACK, "点击返回");
                break;
            case R.id.service_btn:
                OneToOneCache.saveMongoLog(MongoStage.CLICK_HELP, "点击客服");
                UnicornUtil.startUnicornActivity(this, "0");
                break;
            case R.id.add_photo:
                OneToOneCache.saveMongoLog(MongoStage.OPEN_PHOTO_CAMERA, "打开拍照");
                break;
            case R.id.video_permission_btn:
                videoOn = !videoOn;
                // Mutes the local stream when video is turned off; turning it back on also calls
                // openVideo on the video chat helper.
                channel.muteLocalVideo(!videoOn);
                if (videoOn) {
                    videoChat.openVideo();
                } else {
                    OneToOneCache.saveMongoLog(MongoStage.CLOSE_VIDEO, "关闭视频");
                }
                setVideoIcon();
                break;
            case R.id.audio_permission_btn:
                audioOn = !audioOn;
                channel.muteLocalAudio(!audioOn);
                OneToOneCache.saveMongoLog(audioOn ? MongoStage.OPEN_AUDIO : MongoStage.CLOSE_AUDIO, audioOn ? "打开音频" : "关闭音频");
                audioPermissionBtn.setImageResource(audioOn ? R.mipmap.class_ad_open : R.mipmap.class_ad_mute);
                break;
            case R.id.message_show:
            case R.id.show_count:
            case R.id.message_show_area:
                // Any of the three ids toggles the panel, and the unread count is reset whether it
                // opens or closes.
                boolean open = oneToOneRelativeChatRoom.getVisibility() != View.VISIBLE;
                oneToOneRelativeChatRoom.setVisibility(open ? View.VISIBLE : View.GONE);
                OneToOneCache.saveMongoLog(open ? MongoStage.OPEN_CHAT : MongoStage.CLOSE_CHAT, open ? "打开聊天" : "关闭聊天");
                unread = 0;
                showCount.setVisibility(View.GONE);
                break;
            case R.id.oneToOne_btn_chatRoomHide:
                oneToOneRelativeChatRoom.setVisibility(View.GONE);
                break;
            case R.id.switch_camera:
                channel.switchCamera();
                break;
            case R.id.hide_master:
                masterVideoArea.setVisibility(View.GONE);
                showMasterVideo.setVisibility(View.VISIBLE);
                break;
            case R.id.show_master_video:
                masterVideoArea.setVisibility(View.VISIBLE);
                showMasterVideo.setVisibility(View.GONE);
                break;
            case R.id.hide_quest:
                questVideoArea.setVisibility(View.GONE);
                showQuestVideo.setVisibility(View.VISIBLE);
                break;
            case R.id.show_quest_video:
                questVideoArea.setVisibility(View.VISIBLE);
                showQuestVideo.setVisibility(View.GONE);
                break;
            case R.id.refresh_master:
                showVideo(masterVideoLayout, OneToOneCache.getAnsRtcUid(), false);
                break;
            case R.id.refresh_quest:
                showVideo(questVideoLayout, OneToOneCache.getQusRtcUid(), true);
                break;
            case R.id.more:
                moreView.setVisibility(moreView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.report:
                moreView.setVisibility(View.GONE);
                OneToOneCache.saveMongoLog(MongoStage.OPEN_REPORT, "点击投诉");
                break;
            case R.id.refresh:
                moreView.setVisibility(View.GONE);
                doodleView.syncRequest();
                break;
            case R.id.prop_start:
                moreView.setVisibility(View.GONE);
                showPropDialog();
                break;
            case R.id.accept_prop:
                acceptProp.setVisibility(View.GONE);
                break;
            case R.id.triangle:
                paletteLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.close_white:
                doodleView.clearAll();
                break;
            case R.id.jump:
                // Wraps to page 1 after the last: page 3 of 3 gives 3 % 3 + 1 = 1, page 1 gives 2;
                // Math.max keeps a totalPage of 0 from dividing by zero.
                nowPage = nowPage % Math.max(totalPage, 1) + 1;
                page.setText(nowPage + "/" + totalPage);
                doodleView.sendFlipData("", nowPage, totalPage, 0);
                break;
            case R.id.go_pay_btn:
                OneToOneCache.saveMongoLog(MongoStage.GO_PAY, "点击去支付");
                goPay.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void setVideoIcon() {
        videoPermissionBtn.setImageResource(videoOn ? R.mipmap.class_vd_open : R.mipmap.class_vd_mute);
    }

    private void showProp(int type) {
        // Only types 1–3 are counted; others are dropped before touching propCounts.
        if (type < 1 || type > 3) return;
        propCounts[type]++;
        // Uses the name at index type-1 from getProps when the list is that long, else a built-in
        // name per type; with one prop loaded, type 2 takes the fallback.
        String name = type - 1 < props.size() ? props.get(type - 1).getPropName() : (type == 1 ? "点赞" : type == 2 ? "鲜花" : "奖状");
        awardText.setText(OneToOneCache.getAnswerNickName() + " 送给你");
        propType.setText(name);
        acceptProp.setVisibility(View.VISIBLE);
    }

    private void showPropDialog() {
        PropDialog dialog = new PropDialog(this);
        dialog.show();
        // Shows how many of each type this room has received, from propCounts slots 1–3.
        dialog.setLikeText(String.valueOf(propCounts[1]));
        dialog.setFlowerText(String.valueOf(propCounts[2]));
        dialog.setDiplomaText(String.valueOf(propCounts[3]));
    }

    // ---------------------------------------------------------------- files
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful file-pick result with data is handled; its "path" extra is the local
        // file.
        if (requestCode == RequestCode.GET_LOCAL_FILE && resultCode == RESULT_OK && data != null) {
            sendFile(data.getStringExtra("path"));
        }
    }

    private void sendFile(final String path) {
        final File file = new File(path);
        OneToOneCache.saveMongoLog(MongoStage.CLICK_CHOOSE_FILE, file.getName());
        // The file shows in the chat at once with state -1; fileSent later posts it again with
        // state 1 and the URL, or state 2 and the local path.
        chatFragment.onSendFile(path, file.getName(), -1);
        Map<String, String> params = new HashMap<>();
        params.put("roomNo", roomNo);
        HTTPUtil.upload(this, UPLOAD_URL, file, params, new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                String url = null;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // optString also turns a JSON boolean true into "true", so both forms count; a
                    // missing url makes getString throw, leaving url null as a failed upload.
                    if ("true".equals(json.optString("success"))) url = json.getString("url");
                } catch (Exception e) {
                    url = null;
                }
                // This runs on OkHttp's thread, so fileSent posts the chat update to the UI
                // thread.
                fileSent(url, path, file.getName());
            }

            @Override
            public void onError(Response response) {
                fileSent(null, path, file.getName());
            }

            @Override
            public void onFailure(Request request, Exception e) {
                fileSent(null, path, file.getName());
            }
        });
    }

    private void fileSent(final String url, final String path, final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (url != null) {
                    OneToOneCache.saveMongoLog(MongoStage.UP_FILE_SUCCESS, name);
                    chatFragment.onSendFile(url, name, 1);
                } else {
                    OneToOneCache.saveMongoLog(MongoStage.UP_FILE_FAILED, name);
                    chatFragment.onSendFile(path, name, 2);
                }
            }
        });
    }

    // ---------------------------------------------------------------- WangYiModuleListener
    @Override
    public void closeRoom() {
        // finish is posted, so JS and network callbacks may call this from any thread; the
        // justClose variants and reportOrder end here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void getFilePath(String fileName, String filePath) {
        WriteOperFile.saveLog(this, "录音文件：" + fileName + " " + filePath, roomNo);
        // Keeps the latest recording's path in OneToOneCache.
        OneToOneCache.setAudioFileLast(filePath);
    }

    @Override
    public void getProps(ArrayList rewardGifts) {
        // Replaces the list showProp reads names from.
        props = ClassRoomChannel.props(rewardGifts);
    }

    @Override
    public void returnImage(final String path, int from, int where) {
        // from 1 is the camera, anything else the photo picker; the image goes on the whiteboard
        // with both extra arguments 0.
        OneToOneCache.saveMongoLog(from == 1 ? MongoStage.UPLOAD_CAMERA : MongoStage.UPLOAD_PHOTO, path);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.sendImagePath(path, 0, 0);
            }
        });
    }

    @Override
    public void goPay(ReadableMap payInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneToOneCache.saveMongoLog(MongoStage.SHOW_GO_PAY, "显示去支付");
                goPay.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void justClose(Boolean restart, String billingType) {
        // Both arguments are ignored; the room just closes.
        closeRoom();
    }

    @Override
    public void setBillingInfo(ReadableMap billingInfo, final int money, int audienceNum) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // money is shown as a whole number after ¥, e.g. 25 gives ¥25; the other arguments
                // are not used.
                moneyPay.setText("¥" + money);
                moneyArrows.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void orderNoEffective() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The order is no longer valid: a short toast, then the room closes.
                Toast.makeText(ChatRoomSpecialtActivity.this, R.string.service_ended, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /** closeForSpectator: closes when the order (or room) named is this one. */
    @Override
    public void justClose(String orderNo) {
        // A null orderNo closes unconditionally; otherwise it must equal the order number, the
        // order id or the room number.
        if (orderNo == null || orderNo.equals(OneToOneCache.getOrderNo()) || orderNo.equals(OneToOneCache.getOrderId())
                || orderNo.equals(roomNo)) {
            closeRoom();
        }
    }

    @Override
    public void justClose() {
        closeRoom();
    }

    @Override
    public void reportOrder() {
        closeRoom();
    }

    @Override
    public void startTime(final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // time is seconds already elapsed, so the base is moved back by it: time 90 starts
                // the display at 01:30. The long literal keeps time * 1000 from overflowing int.
                chronometer.setBase(SystemClock.elapsedRealtime() - time * 1000L);
                chronometer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaves the channels, then undoes the receiver and handler registrations made in
        // onCreate; shared static state is cleared only if this is still the open room.
        channel.leave();
        unregisterReceiver(headsetPlugReceiver);
        WangYiModule.deleteHandler(handler);
        if (ClassRoomChannel.openRoom == this) {
            ClassRoomChannel.openRoom = null;
            WangYiModule.setOnDataListener(null);
            EaseMessageManager.getInstance().setInClass(false);
            DemoCache.setActivity(null);
            OneToOneCache.clear();
        }
        // Unbinding comes last, after everything that might touch the views.
        unbinder.unbind();
    }
}
