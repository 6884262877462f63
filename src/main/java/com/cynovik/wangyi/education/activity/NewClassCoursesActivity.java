/*
 * Runs the small-class screen for one student. onCreate reads all class data from
 * ClassCourseCache, fills the member list and the gift rank, starts the class clock, and sets up
 * the whiteboard and four side tabs. It then joins RTM and RTC through a ClassRoomChannel with the
 * own camera and microphone muted. Incoming RTM text is parsed as JSON on the UI thread and
 * dispatched by messageType to the tabs, the whiteboard or the input bar, and the screen sends its
 * own HandsUp, AVState and InteractionReply JSON through sendIMMessage. RTC events place the
 * teacher's and class master's video and drop the views of users who leave, with views kept per
 * RTC uid in videoViews. The JS bridge reaches the screen through WangYiModuleListener, mostly to
 * close it, and onDestroy clears the shared registrations and the cache only while they still
 * belong to this room.
 */
package com.cynovik.wangyi.education.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.Gson;
import com.cynovik.R;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.dialog.ClassInteractionDialog;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.receiver.HeadsetPlugReceiver;
import com.cynovik.util.HTTPUtil;
import com.cynovik.util.WriteOperFile;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.DemoCache;
import com.cynovik.wangyi.MongoStage;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.Prop;
import com.cynovik.wangyi.WangYiModule;
import com.cynovik.wangyi.base.ui.TActivity;
import com.cynovik.wangyi.education.doodle.DoodleViewRTM;
import com.cynovik.wangyi.education.doodle.Transaction;
import com.cynovik.wangyi.education.fragment.ClassCoursesShowGiftRankFragment;
import com.cynovik.wangyi.education.fragment.ClassCoursesShowPeopleFragment;
import com.cynovik.wangyi.education.fragment.ClassPeopleVideoFragment;
import com.cynovik.wangyi.education.fragment.NewClassCourseRtmMessageFragment;
import com.cynovik.wangyi.education.fragment.WangYiModuleListener;
import com.cynovik.wangyi.education.helper.RequestCode;
import com.cynovik.wangyi.education.model.GiftRankBean;
import com.cynovik.wangyi.education.util.CustomTextView;
import com.cynovik.wangyi.education.util.EchoUtils;
import com.cynovik.wangyi.education.util.SmallClassTeacherBean;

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
 * The small class (WangYiUtil.joinOneToManyRoom, after NetDetectSmallClassActivity): teacher and
 * class-master video, the shared whiteboard, the class chat, the member list, the video panel and
 * the gift rank, over the room's RTM and RTC channels. The data comes from ClassCourseCache. The
 * teacher's commands arrive as RTM JSON: Mute/MuteAll, Pen, Interaction, HandsUpReply, Gift.
 */
public class NewClassCoursesActivity extends TActivity implements WangYiModuleListener, DoodleViewRTM.FlipListener, ClassRoomChannel.Callback {
    /** NetDetectSmallClassActivity opens the class only while none is open. */
    public static boolean isFirstComing = true;

    TextView roomNews;
    TextView downStatus;
    ImageView downIcon;
    TextView upStatus;
    ImageView upIcon;
    ImageView moneyArrows;
    TextView tvVersion;
    DoodleViewRTM doodleView;
    TextView smallClassTvDownTime;
    CustomTextView smallClassTvCustomTextView;
    FrameLayout smallClassTheLayout;
    FrameLayout smallClassTextLayout;
    TextView smallClassTvNowPage;
    TextView classCourseTvSend;
    EditText classCourseEditIn;
    RelativeLayout classCourseRelativeInput;
    ImageView classMessageIcon;
    TextView classMessageText;
    LinearLayout classClickChat;
    TextView classPeopleCount;
    TextView classPeopleText;
    LinearLayout classClickPeople;
    ImageView classVideoIcon;
    TextView classVideoText;
    LinearLayout classClickVideo;
    RelativeLayout classCourseFrameHolder;
    ImageView itemPeopleVideoImg;
    FrameLayout moreTeacherVideo;
    FrameLayout moreFragmentHolder;
    LinearLayout moreOneLinear;
    TextView classTeacherName;
    ImageView classTeacherAudioState;
    TextView showMessageCount;
    LinearLayout classInteractionToast;
    LinearLayout classInteractionAvToast;
    TextView classInteractionAvToastContent;
    ImageView smallClassImgRankEntrance;
    TextView classGiftToastButton;
    TextView classGiftToastText;
    LinearLayout classGiftToast;
    LinearLayout doubleCameraAllArea;
    RelativeLayout doubleCameraMainArea;
    RelativeLayout doubleCameraMainVideo;
    TextView doubleCameraMainNick;
    ImageView doubleCameraMainAmplification;
    RelativeLayout doubleCameraViceArea;
    RelativeLayout doubleCameraViceVideo;
    TextView doubleCameraViceNick;
    ImageView doubleCameraViceAmplification;
    ImageView doubleCameraMainMirror;
    ImageView doubleCameraViceMirror;
    RelativeLayout remarkOnRelative;
    ImageView remarkOnSwitch;
    RelativeLayout remarkOnVideo;
    TextView remarkOnNick;
    ImageView teacherVideoMirror;
    ImageView giftGifView;

    /** Gifts per member, read by ClassCoursesShowGiftRankFragment. */
    public List<GiftRankBean> giftRankList = new ArrayList<>();

    private Unbinder unbinder;
    private String roomNo;
    ClassRoomChannel channel;
    /**
     * The class roster copied from ClassCourseCache; both member() lookups search it linearly, by
     * RTM uid or by RTC uid.
     */
    private final ArrayList<SmallClassTeacherBean> members = new ArrayList<>();
    private NewClassCourseRtmMessageFragment chatFragment;
    private ClassCoursesShowPeopleFragment peopleFragment;
    private ClassPeopleVideoFragment videoFragment;
    private ClassCoursesShowGiftRankFragment rankFragment;
    /**
     * Maps an RTC uid to the SurfaceView showing that user's video, so mirroring and removal on
     * leave can find the view again.
     */
    private final Map<Integer, SurfaceView> videoViews = new HashMap<>();
    /**
     * Stays empty until JS calls getProps, and while it is empty gift() falls back to its built-in
     * names.
     */
    private List<Prop> props = new ArrayList<>();
    private boolean onStage;
    /**
     * Toggled by clickOpenVideo and clickOpenAudio and reset to false when the student goes on
     * stage; sendState sends the inverse as the on/off state.
     */
    private boolean videoClosed;
    private boolean audioClosed;
    /**
     * Counts chat and file messages that arrive while the chat tab is hidden; opening the chat tab
     * resets it to zero.
     */
    private int unread;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // The start time is in seconds and is scaled to milliseconds to compare with the
            // current time. For example, 125000 ms left gives s = 125, so "02:05" is shown with
            // the before-class label. After the start, left is negative, its absolute value is the
            // elapsed time, and the after-class label is used. Minutes are not capped at 60, so
            // 3725 s shows "62:05".
            long left = ClassCourseCache.getStartTime() * 1000L - EchoUtils.getNowTime();
            long s = Math.abs(left) / 1000;
            String time = String.format("%02d:%02d", s / 60, s % 60);
            smallClassTvDownTime.setText(left > 0 ? "距上课 " + time : "已上课 " + time);
            // Reschedules itself every second until onDestroy removes the callback.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so NetDetectSmallClassActivity will not open a second class
        // while this one is starting.
        isFirstComing = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_new_class_courses);
        unbinder = ButterKnife.bind(this);
        roomNo = ClassCourseCache.getRoomNo();
        WriteOperFile.saveLog(this, "进入小班课：onCreate", roomNo);
        // Registers this screen as the open room and as the JS listener; onDestroy undoes this
        // only if no newer room has replaced it.
        ClassRoomChannel.openRoom = this;
        WangYiModule.setOnDataListener(this);
        DemoCache.setContext(this);
        DemoCache.setQusRtmUid(ClassCourseCache.getRtmUid());
        DemoCache.setAnsRtmUid(ClassCourseCache.getAnsRtmUid());

        // The student list may be null in the cache, in which case the roster and the gift rank
        // both stay empty.
        if (ClassCourseCache.getStudentInfoList() != null) {
            members.addAll(ClassCourseCache.getStudentInfoList());
        }
        for (SmallClassTeacherBean bean : members) {
            // Gives each member one rank entry keyed by RTC uid, which gift() later looks up; the
            // teacher's name label is filled from the entry whose RTC uid matches the teacher's.
            giftRankList.add(new GiftRankBean(bean.getRtcUid(), bean.getName(), bean.getPhoto(), bean.getSex()));
            if (bean.getRtcUid() == ClassCourseCache.getTeacherRtcUid()) {
                classTeacherName.setText(bean.getName());
            }
        }
        tvVersion.setText("V" + HTTPUtil.getVersionName(this));
        roomNews.setText(ClassCourseCache.getClassName());
        smallClassTvCustomTextView.setText(ClassCourseCache.getCoursesTitle());
        classPeopleCount.setText("(" + members.size() + ")");
        // Posting instead of calling directly shows the first tick as soon as the main looper
        // runs, and the runnable then keeps itself going.
        handler.post(countDown);

        doodleView.init(roomNo, smallClassTheLayout, smallClassTextLayout, this, smallClassTvNowPage, this);
        // The fragments must exist before the channels are joined, because incoming RTM messages
        // are dispatched straight into them.
        addFragments();

        channel = new ClassRoomChannel(this);
        channel.joinRtm(this, roomNo, ClassCourseCache.getRtmUid(), ClassCourseCache.getRtmToken());
        // Video is enabled on join so the camera can later be unmuted when the student goes on
        // stage; the two mute calls right after keep the student unseen and unheard until then.
        channel.joinRtc(this, roomNo, ClassCourseCache.getRtcUid(), ClassCourseCache.getRtcToken(), true);
        channel.muteLocalVideo(true);
        channel.muteLocalAudio(true);
        // Applies a mute that was already in force when the class was entered; later Mute and
        // MuteAll messages change it.
        if (ClassCourseCache.isMute()) {
            forbid(true);
        }
        headsetPlugReceiver = new HeadsetPlugReceiver();
        // Unregistered in onDestroy, which has to happen for every receiver registered here.
        registerReceiver(headsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    private void addFragments() {
        chatFragment = new NewClassCourseRtmMessageFragment();
        Bundle chatArgs = new Bundle();
        chatArgs.putString("userId", ClassCourseCache.getRtmUid());
        chatArgs.putString("targetName", ClassCourseCache.getNickName());
        // historyKey is assigned before getLocalMessages is called to fill the chat's history
        // argument.
        historyKey = roomNo;
        chatArgs.putString("msg", getLocalMessages());
        chatArgs.putInt("num", members.size());
        chatFragment.setArguments(chatArgs);

        peopleFragment = new ClassCoursesShowPeopleFragment();
        Bundle peopleArgs = new Bundle();
        peopleArgs.putParcelableArrayList(ClassCoursesShowPeopleFragment.LIST_PEOPLE, members);
        peopleFragment.setArguments(peopleArgs);

        videoFragment = new ClassPeopleVideoFragment();
        rankFragment = new ClassCoursesShowGiftRankFragment();
        // All four tabs share one holder, and only the chat tab starts visible. commitNow makes
        // them attached at once instead of after a later pass, so calls from the channel callbacks
        // find them ready.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.more_fragment_holder, chatFragment)
                .add(R.id.more_fragment_holder, peopleFragment)
                .add(R.id.more_fragment_holder, videoFragment)
                .add(R.id.more_fragment_holder, rankFragment)
                .hide(peopleFragment).hide(videoFragment).hide(rankFragment)
                .commitNow();
    }

    /**
     * Shows exactly the given fragment and hides the other three. The rank tab has no label, so
     * when it is shown all three labels turn black.
     */
    private void showTab(Fragment fragment) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        for (Fragment f : new Fragment[]{chatFragment, peopleFragment, videoFragment, rankFragment}) {
            if (f == fragment) t.show(f);
            else t.hide(f);
        }
        t.commitNow();
        classMessageText.setTextColor(fragment == chatFragment ? Color.BLUE : Color.BLACK);
        classPeopleText.setTextColor(fragment == peopleFragment ? Color.BLUE : Color.BLACK);
        classVideoText.setTextColor(fragment == videoFragment ? Color.BLUE : Color.BLACK);
    }

    private SmallClassTeacherBean member(String rtmUid) {
        for (SmallClassTeacherBean bean : members) {
            if (bean.getRtmUid().equals(rtmUid)) return bean;
        }
        return null;
    }

    private SmallClassTeacherBean member(int rtcUid) {
        for (SmallClassTeacherBean bean : members) {
            if (bean.getRtcUid() == rtcUid) return bean;
        }
        return null;
    }

    private boolean isMe(int rtcUid) {
        return rtcUid == ClassCourseCache.getRtcUid();
    }

    // ---------------------------------------------------------------- calls of the fragments
    public void sendRTMMessage(String json) {
        sendIMMessage(json);
    }

    /** The chat's pen button: shows the input bar. */
    public void clickSendMessage() {
        classCourseRelativeInput.setVisibility(View.VISIBLE);
        classCourseEditIn.requestFocus();
    }

    /**
     * Marks the own hand as raised in the people tab right away, without waiting for the message
     * to come back; the JSON sent looks like {"messageType":"HandsUp","uid":<own RTC
     * uid>,"hands":true}.
     */
    public void sendHandsUpMessage() {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "HandsUp");
        map.put("uid", ClassCourseCache.getRtcUid());
        map.put("hands", true);
        sendIMMessage(new Gson().toJson(map));
        peopleFragment.updateHandsState(ClassCourseCache.getRtcUid(), true);
    }

    public void changeGiftRankFragment(boolean show) {
        if (show) {
            showTab(rankFragment);
            rankFragment.notifyDataSetChanged();
        } else {
            showTab(chatFragment);
        }
    }

    public void switchCamera() {
        channel.switchCamera();
    }

    /**
     * Each click flips the flag, mutes or unmutes the local stream to match, updates the own tile
     * in the video tab and sends the new state to the room.
     */
    public void clickOpenVideo() {
        videoClosed = !videoClosed;
        channel.muteLocalVideo(videoClosed);
        videoFragment.setSelfVideo(videoClosed);
        sendState();
    }

    public void clickOpenAudio() {
        audioClosed = !audioClosed;
        channel.muteLocalAudio(audioClosed);
        videoFragment.setSelfAudio(audioClosed);
        sendState();
    }

    /**
     * Sends on/off states, the inverse of the closed flags, so after closing only the camera the
     * message carries "video":false and "audio":true.
     */
    private void sendState() {
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "AVState");
        map.put("uid", ClassCourseCache.getRtcUid());
        map.put("video", !videoClosed);
        map.put("audio", !audioClosed);
        sendIMMessage(new Gson().toJson(map));
    }

    /** Mirrors the video of rtcUid on this screen. */
    public void setInteractionMirror(int rtcUid, View v) {
        SurfaceView view = videoViews.get(rtcUid);
        if (view != null) {
            // Each call negates scaleX, so it goes 1, -1, 1; the button is selected while the view
            // is mirrored, that is while scaleX is negative. A uid with no view does nothing.
            view.setScaleX(-view.getScaleX());
            v.setSelected(view.getScaleX() < 0);
        }
    }

    // ---------------------------------------------------------------- RTM / RTC
    @Override
    public void onRtmJoined(boolean success) {
        // A failed join is only logged; no retry is made, and the rtmClient and rtmChannel fields
        // stay unset.
        if (!success) {
            WriteOperFile.saveLog(this, "加入RTM频道失败", roomNo);
            return;
        }
        // Hands the joined client and channel to TActivity's fields, which sendIMMessage and the
        // whiteboard's syncRequest run against.
        rtmClient = channel.rtmClient();
        rtmChannel = channel.rtmChannel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doodleView.syncRequest();
            }
        });
    }

    @Override
    public void onRtmMessage(final String text, final RtmChannelMember from) {
        // The channel callback's thread is not assumed; parsing and dispatch run on the UI thread.
        // Text that is not valid JSON, or that fails in a handler, is logged with its raw content
        // and dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessage(new JSONObject(text), from);
                } catch (Exception e) {
                    WriteOperFile.saveLog(NewClassCoursesActivity.this, "消息解析失败：" + text, roomNo);
                }
            }
        });
    }

    private void onMessage(JSONObject json, RtmChannelMember from) {
        String type = json.optString("messageType");
        // A sender missing from the roster is shown by its RTM id and gets role 2, the same type
        // that MuteAll updates.
        SmallClassTeacherBean sender = member(from.getUserId());
        String nick = sender == null ? from.getUserId() : sender.getName();
        int role = sender == null ? 2 : sender.getType();
        int uid = json.optInt("uid");
        // optInt gives 0 for a missing uid, so the has() check stops a message without a uid from
        // matching a user whose own RTC uid is 0.
        boolean me = json.has("uid") && isMe(uid);
        // A missing messageType gives "" from optString, which falls to default and is ignored, as
        // is any type not listed here.
        switch (type) {
            case "IM":
                chatFragment.onReceived(json.optString("content"), from, role, nick);
                countUnread();
                break;
            case "File":
                chatFragment.onReceivedFile(json.optString("content"), json.optString("fileName"), json.optDouble("fileSize", 0), from, nick, role);
                countUnread();
                break;
            case "WHITEBOARD":
                // The content is a packed whiteboard transaction; ChatRoomSpecialtActivity.unpack
                // turns it back into transactions for the doodle view.
                doodleView.onTransaction(ChatRoomSpecialtActivity.unpack(json.optString("content")));
                break;
            case "HandsUp":
                peopleFragment.updateHandsState(uid, json.optBoolean("hands"));
                break;
            case "HandsUpReply":
                // Any reply lowers that member's hand in the list, but the chat's hands-up button
                // changes only when the reply is addressed to this user.
                peopleFragment.updateHandsState(uid, false);
                if (me) {
                    if (json.optBoolean("agree")) chatFragment.setHandsUpStateOk();
                    else chatFragment.setHandsUpState();
                }
                break;
            case "Mute":
                peopleFragment.updateForbidState(uid, json.optBoolean("mute"));
                if (me) forbid(json.optBoolean("mute"));
                break;
            // Only roster members of type 2 are marked in the people tab, while forbid is applied
            // to this user with no uid check.
            case "MuteAll":
                for (SmallClassTeacherBean bean : members) {
                    if (bean.getType() == 2) peopleFragment.updateForbidState(bean.getRtcUid(), json.optBoolean("mute"));
                }
                forbid(json.optBoolean("mute"));
                break;
            case "Pen":
                peopleFragment.updatePenInteraction(uid, json.optBoolean("allow"));
                if (me) doodleView.setIsAllow(json.optBoolean("allow"));
                break;
            case "Interaction":
                interaction(uid, json.optBoolean("open"));
                break;
            case "Gift":
                gift(uid, json.optInt("propType"));
                break;
            default:
                break;
        }
    }

    private void countUnread() {
        // Messages that arrive while the chat tab is visible are not counted.
        if (chatFragment.isHidden()) {
            unread++;
            showMessageCount.setText(String.valueOf(unread));
            showMessageCount.setVisibility(View.VISIBLE);
        }
    }

    private void forbid(boolean forbid) {
        classCourseTvSend.setEnabled(!forbid);
        classCourseEditIn.setEnabled(!forbid);
        classCourseEditIn.setHint(forbid ? R.string.single_forbid : R.string.single_input);
        // Muting also hides the input bar, but unmuting does not reopen it; the pen button in the
        // chat does that.
        if (forbid) classCourseRelativeInput.setVisibility(View.GONE);
    }

    /** The teacher brings a student on stage (open) or takes them off. */
    private void interaction(final int uid, boolean open) {
        SmallClassTeacherBean bean = member(uid);
        // Closing clears the interaction panel and forgets the view for any uid; only for the own
        // uid does it also set onStage false and mute the local camera and microphone again.
        if (!open) {
            videoFragment.hideInteraction();
            videoViews.remove(uid);
            if (isMe(uid)) {
                onStage = false;
                channel.muteLocalVideo(true);
                channel.muteLocalAudio(true);
            }
            return;
        }
        // Another student brought on stage replaces the panel with their name (or their uid when
        // not in the roster) and their remote video.
        if (!isMe(uid)) {
            videoFragment.hideInteraction();
            videoFragment.showSelfInteraction(bean == null ? String.valueOf(uid) : bean.getName(), String.valueOf(uid));
            addVideo(uid, false);
            return;
        }
        // For the own uid nothing is shown until the student answers the dialog, and each button
        // dismisses it before replying.
        classInteractionToast.setVisibility(View.VISIBLE);
        final ClassInteractionDialog dialog = new ClassInteractionDialog(this);
        dialog.setOnYesOnclickListener(new ClassInteractionDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                dialog.dismiss();
                answerInteraction(true);
            }
        });
        dialog.setNoOnclickListener(new ClassInteractionDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
                answerInteraction(false);
            }
        });
        dialog.show();
    }

    private void answerInteraction(boolean agree) {
        classInteractionToast.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("messageType", "InteractionReply");
        map.put("uid", ClassCourseCache.getRtcUid());
        map.put("agree", agree);
        // The reply is sent whether the student agrees or declines; only agreeing goes on to
        // unmute and show the own camera.
        sendIMMessage(new Gson().toJson(map));
        if (!agree) return;
        onStage = true;
        videoClosed = false;
        audioClosed = false;
        channel.muteLocalVideo(false);
        channel.muteLocalAudio(false);
        videoFragment.hideInteraction();
        videoFragment.showSelfInteraction(ClassCourseCache.getNickName(), ClassCourseCache.getRtmUid());
        addVideo(ClassCourseCache.getRtcUid(), true);
        // Switches to the video tab so the student sees their own video.
        showTab(videoFragment);
    }

    private void addVideo(int uid, boolean local) {
        SurfaceView view = channel.videoView(this, uid, local);
        if (view == null) return;
        videoViews.put(uid, view);
        // The video tab holds a single student slot, so any earlier student video is removed
        // before the new one is added.
        videoFragment.removeStudioVideo();
        videoFragment.addStudioVideo(view);
    }

    private void gift(int uid, int propType) {
        for (GiftRankBean bean : giftRankList) {
            if (bean.getUid() == uid) {
                bean.add(propType);
                // propType is a 1-based index into props: with three props, propType 2 shows
                // props.get(1)'s name. When it is out of range, 1 and 2 get built-in names and any
                // other value gets a third.
                String prop = propType >= 1 && propType <= props.size() ? props.get(propType - 1).getPropName()
                        : (propType == 1 ? "点赞" : propType == 2 ? "鲜花" : "奖杯");
                classGiftToastText.setText(bean.getName() + " 获得 " + prop);
                classGiftToast.setVisibility(View.VISIBLE);
                // The GIF plays only for a prop in range that has a GIF URL; otherwise the toast
                // shows text alone.
                if (propType >= 1 && propType <= props.size() && !TextUtils.isEmpty(props.get(propType - 1).getPropImageGifUrl())) {
                    Glide.with(this).asGif().load(props.get(propType - 1).getPropImageGifUrl()).into(giftGifView);
                }
                // A uid that is not in the rank list finds no entry, so it neither counts nor
                // shows a toast.
                break;
            }
        }
        // A visible rank tab is refreshed here, while a hidden one is refreshed when
        // changeGiftRankFragment shows it.
        if (!rankFragment.isHidden()) rankFragment.notifyDataSetChanged();
    }

    @Override
    public void onRtcUserJoined(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // RTC events can arrive after the screen has been destroyed, and adding views then
                // is skipped.
                if (isDestroyed()) return;
                // Only the teacher and the class master get a view on join; other students' video
                // is added through Interaction messages.
                if (uid == ClassCourseCache.getTeacherRtcUid()) {
                    SurfaceView view = channel.videoView(NewClassCoursesActivity.this, uid, false);
                    if (view != null) {
                        videoViews.put(uid, view);
                        // Index 0 puts the teacher's video below the other children of this
                        // layout, so they are drawn over it.
                        moreTeacherVideo.addView(view, 0);
                    }
                } else if (uid == ClassCourseCache.getClassMasterRtcUid()) {
                    SurfaceView view = channel.videoView(NewClassCoursesActivity.this, uid, false);
                    if (view != null) {
                        videoViews.put(uid, view);
                        videoFragment.removeMasterVideo();
                        videoFragment.addMasterVideo(view);
                    }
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
                // Also drops the uid from videoViews, so a later mirror call for that uid does
                // nothing.
                SurfaceView view = videoViews.remove(uid);
                if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            }
        });
    }

    @Override
    public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
        // In Agora's network-quality callback, uid 0 is the local user, so only the own up and
        // down quality is shown.
        if (uid != 0) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed()) return;
                ChatRoomSpecialtActivity.showQuality(upStatus, upIcon, txQuality);
                ChatRoomSpecialtActivity.showQuality(downStatus, downIcon, rxQuality);
            }
        });
    }

    @Override
    public void onFlipPage(Transaction transaction) {
        // Shows the page as "current/total", for example "3/10".
        smallClassTvNowPage.setText(transaction.getPage() + "/" + transaction.getTotalPage());
    }

    // ---------------------------------------------------------------- views
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.class_course_tv_send:
                // The text goes to the chat fragment and the input bar is then cleared and hidden.
                String text = classCourseEditIn.getText().toString();
                chatFragment.onClickSend(text);
                classCourseEditIn.setText("");
                classCourseRelativeInput.setVisibility(View.GONE);
                break;
            case R.id.class_click_chat:
                showTab(chatFragment);
                unread = 0;
                showMessageCount.setVisibility(View.GONE);
                break;
            case R.id.class_click_people:
                showTab(peopleFragment);
                peopleFragment.notifyDataSetChanged();
                break;
            case R.id.class_click_video:
                showTab(videoFragment);
                break;
            case R.id.smallClass_img_rank_entrance:
                changeGiftRankFragment(true);
                break;
            case R.id.class_gift_toast_button:
                classLog(MongoStage.CLICK_CLOSE_GIFT, "关闭礼物");
                classGiftToast.setVisibility(View.GONE);
                break;
            case R.id.double_camera_main_amplification:
                // Each amplify button hides or shows the opposite camera area, so one area can
                // take the space alone.
                doubleCameraViceArea.setVisibility(doubleCameraViceArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.double_camera_vice_amplification:
                doubleCameraMainArea.setVisibility(doubleCameraMainArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.double_camera_main_mirror:
            case R.id.double_camera_vice_mirror:
                View video = view.getId() == R.id.double_camera_main_mirror ? doubleCameraMainVideo : doubleCameraViceVideo;
                // Mirrors the container, not a SurfaceView from videoViews, and flips it again on
                // the next click.
                video.setScaleX(-video.getScaleX());
                break;
            case R.id.remark_on_switch:
                remarkOnRelative.setVisibility(View.GONE);
                break;
            case R.id.teacher_video_mirror:
                setInteractionMirror(ClassCourseCache.getTeacherRtcUid(), view);
                break;
            default:
                break;
        }
    }

    /** The small class's click log to JS (NativeToSmallRNMessage). */
    private void classLog(int operate, String target) {
        OneToOneCache.saveMongoLogSmallClass(operate, target);
    }

    // ---------------------------------------------------------------- files
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chat shows the file at once with status -1 and the local path. It is updated to
        // status 1 with the uploaded url when the upload succeeds, and to status 2 with the local
        // path when it fails.
        if (requestCode == RequestCode.GET_LOCAL_FILE && resultCode == RESULT_OK && data != null) {
            final String path = data.getStringExtra("path");
            final String name = new File(path).getName();
            chatFragment.onSendFile(path, name, -1);
            Map<String, String> params = new HashMap<>();
            params.put("roomNo", roomNo);
            HTTPUtil.upload(this, ChatRoomSpecialtActivity.UPLOAD_URL, new File(path), params, new HttpCallBack() {
                @Override
                public void onSuccess(Response response) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        chatFragment.onSendFile(json.getString("url"), name, 1);
                    } catch (Exception e) {
                        // A response body that is not JSON or has no "url" is treated the same as
                        // a failed upload.
                        onFailure(null, e);
                    }
                }

                @Override
                public void onError(Response response) {
                    onFailure(null, null);
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatFragment.onSendFile(path, name, 2);
                        }
                    });
                }
            });
        }
    }

    // ---------------------------------------------------------------- WangYiModuleListener
    @Override
    public void closeRoom() {
        // Reset at once, before the screen finishes, so another class may be opened even before
        // onDestroy runs.
        isFirstComing = true;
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
    }

    @Override
    public void getProps(ArrayList rewardGifts) {
        // Replaces the prop list that gift() indexes by propType.
        props = ClassRoomChannel.props(rewardGifts);
    }

    @Override
    public void returnImage(final String path, int from, int where) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the path is used; from and where are ignored, and the image goes to the
                // whiteboard at offset 0, 0.
                doodleView.sendImagePath(path, 0, 0);
            }
        });
    }

    @Override
    public void goPay(ReadableMap payInfo) {
    }

    @Override
    public void justClose(Boolean restart, String billingType) {
        closeRoom();
    }

    @Override
    public void setBillingInfo(ReadableMap billingInfo, int money, int audienceNum) {
    }

    @Override
    public void orderNoEffective() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast is posted before closeRoom, so it shows as the screen closes.
                Toast.makeText(NewClassCoursesActivity.this, R.string.service_ended, Toast.LENGTH_SHORT).show();
            }
        });
        closeRoom();
    }

    /** A new class (its room number given) replaces this one. */
    @Override
    public void justClose(String roomNo) {
        WriteOperFile.saveLog(this, "关闭上节课，新房间号：" + roomNo, this.roomNo);
        closeRoom();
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
    public void startTime(int time) {
    }

    @Override
    protected void onDestroy() {
        // Stops the clock, leaves both channels and unregisters the headset receiver for every
        // instance.
        super.onDestroy();
        handler.removeCallbacks(countDown);
        channel.leave();
        unregisterReceiver(headsetPlugReceiver);
        // A room opened after this one may already have registered itself, and its listener and
        // flags must then stay as they are.
        if (ClassRoomChannel.openRoom == this) {
            ClassRoomChannel.openRoom = null;
            WangYiModule.setOnDataListener(null);
            EaseMessageManager.getInstance().setInClass(false);
            isFirstComing = true;
        }
        // a class opened after this one has written its own data already
        if (roomNo.equals(ClassCourseCache.getRoomNo())) {
            ClassCourseCache.clear();
        }
        unbinder.unbind();
    }
}
