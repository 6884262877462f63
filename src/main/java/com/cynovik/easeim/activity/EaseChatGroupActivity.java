/*
 * Runs the chat screen of one group, named by the groupId extra: it shows messages, sends text,
 * voice, image, video, file and custom work messages, and starts the question-and-answer and
 * voice-call flows. messageArrayList is the one list the adapter draws; it is filled from the
 * local database at start and by pull-to-refresh, and grows through sendMessage, msgListener and
 * revocations. The group, userMap and userList are filled asynchronously in onSuccess after
 * asyncGetGroupFromServer, so member names and jobs are missing until that returns. HTTP replies
 * set crmAllow, hasTeacher and the voice-call fields, and several results go to React Native
 * through EaseModule.
 */
package com.cynovik.easeim.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMCursorResult;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMUserInfo;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VersionUtils;
import com.iceteck.silicompressorr.SiliCompressor;
import com.cynovik.R;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.easeim.adapter.EaseChatAdapter;
import com.cynovik.easeim.adapter.RemindAdapter;
import com.cynovik.easeim.adapter.SelectAnswerAdapter;
import com.cynovik.easeim.adapter.SelectConcernAdapter;
import com.cynovik.easeim.adapter.VoiceCallsUser;
import com.cynovik.easeim.fragment.EaseWorkEditFragment;
import com.cynovik.easeim.interfaces.AskBoxClickListener;
import com.cynovik.easeim.interfaces.DownLoadCallBack;
import com.cynovik.easeim.interfaces.EaseEmojiconMenuListener;
import com.cynovik.easeim.interfaces.EaseExtendMenuListener;
import com.cynovik.easeim.interfaces.EaseRnCallbackListener;
import com.cynovik.easeim.interfaces.IChatEmojiconMenu;
import com.cynovik.easeim.interfaces.MsgOperationClicked;
import com.cynovik.easeim.interfaces.OnItemClickListener;
import com.cynovik.easeim.interfaces.OnSelectClickListener;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.easeim.manager.EaseNotificationManager;
import com.cynovik.easeim.manager.EaseSqlManager;
import com.cynovik.easeim.manager.EaseThreadManager;
import com.cynovik.easeim.model.AnswerConcern;
import com.cynovik.easeim.model.EaseChatExtendMenu;
import com.cynovik.easeim.model.EaseEmojicon;
import com.cynovik.easeim.model.EaseEmojiconMenu;
import com.cynovik.easeim.model.EaseIM;
import com.cynovik.easeim.model.EaseMessageEntity;
import com.cynovik.easeim.model.EaseUser;
import com.cynovik.easeim.model.SqlMessageBean;
import com.cynovik.easeim.rn.EaseModule;
import com.cynovik.easeim.utils.EaseCommonUtils;
import com.cynovik.easeim.utils.EaseCompat;
import com.cynovik.easeim.utils.EaseDateUtils;
import com.cynovik.easeim.utils.EaseFileUtils;
import com.cynovik.easeim.utils.EasePermissionUtils;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.cynovik.easeim.utils.EaseSmileUtils;
import com.cynovik.easeim.viewholder.BaseViewHolder;
import com.cynovik.easeim.viewholder.FileViewHolder;
import com.cynovik.easeim.viewholder.PictureViewHolder;
import com.cynovik.easeim.viewholder.ReceiveVoiceViewHolder;
import com.cynovik.easeim.viewholder.VideoViewHolder;
import com.cynovik.easeim.viewholder.VoiceViewHolder;
import com.cynovik.easeim.viewholder.WorkViewHolder;
import com.cynovik.easeim.widget.EaseChatRowVoicePlayer;
import com.cynovik.easeim.widget.EaseVoiceRecorderView;
import com.cynovik.easeim.widget.MsgOperationPopWindow;
import com.cynovik.util.HTTPUtil;
import com.cynovik.wangyi.education.util.ContentUriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊页面
 */
public class EaseChatGroupActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, EaseEmojiconMenuListener,
        EaseExtendMenuListener, OnItemClickListener, EaseRnCallbackListener, EMValueCallBack<EMGroup> {

    /**
     * Views injected by ButterKnife.bind in onCreate; each field is null before that call, so
     * nothing that touches a view may run earlier in onCreate.
     */
    @BindView(R.id.btn_activity_exit)
    ImageView btnActivityExit;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.first_hint_text)
    TextView firstHintText;
    @BindView(R.id.switchover_keyboard)
    ImageView switchoverKeyboard;
    @BindView(R.id.switchover_voice)
    ImageView switchoverVoice;
    @BindView(R.id.input_edit_text)
    EditText inputEditText;
    @BindView(R.id.emojicon_list)
    ImageView emojiconList;
    @BindView(R.id.send_message_button)
    Button sendMessageButton;
    @BindView(R.id.more_function)
    ImageView moreFunction;
    @BindView(R.id.input_area)
    LinearLayout inputArea;
    @BindView(R.id.x_recycler_view)
    RecyclerView xRecyclerView;
    @BindView(R.id.emojicon_menu)
    FrameLayout emojiconMenuHolder;
    @BindView(R.id.extend_menu)
    FrameLayout extendMenuHolder;
    @BindView(R.id.sr_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.btn_press_to_speak)
    FrameLayout btnPressToSpeak;
    @BindView(R.id.voice_recorder)
    EaseVoiceRecorderView voiceRecorder;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.group_more_img)
    ImageView groupMoreImg;
    @BindView(R.id.hint_text)
    TextView hintText;
    @BindView(R.id.hint_bar)
    RelativeLayout hintBar;
    @BindView(R.id.notification_bar)
    RelativeLayout notificationBar;
    @BindView(R.id.notification_text)
    TextView notificationText;
    @BindView(R.id.ease_more_message_tv)
    TextView easeMoreMessageTv;
    @BindView(R.id.ease_work_placeholder)
    FrameLayout easeWorkPlaceholder;
    @BindView(R.id.ease_immediately_quiz)
    TextView easeImmediatelyQuiz;
    @BindView(R.id.ease_work_prep)
    TextView easeWorkPrep;


    private int mPadding = 0;
    /**
     * Hyphenate user name of the signed-in account, read once in initVariable; it is the key
     * looked up in userMap and the sender set on forwarded messages.
     */
    private String currentUser;
    /**
     * Modes handed to MsgOperationPopWindow by onLongItemClick: own text messages get ALL, own
     * other messages REVOCATION, received text COPY and received other messages TRANSPOND.
     */
    public static final int SHOW_POP_TYPE_COPY = 1;
    public static final int SHOW_POP_TYPE_REVOCATION = 2;
    public static final int SHOW_POP_TYPE_TRANSPOND = 3;
    public static final int SHOW_POP_TYPE_ALL = 4;
    /**
     * Static, so it is shared by every instance of this screen; onPause sets it and onResume
     * clears it, and msgListener reads it to decide whether an incoming message of this group may
     * vibrate and ring.
     */
    private static boolean isRuningBackground = false;

    private IChatEmojiconMenu emojiconMenu;
    private EaseChatExtendMenu extendMenu;
    protected InputMethodManager inputManager;
    /**
     * Built in initAdapter over messageArrayList and userMap, so the adapter draws these same
     * objects and sees each change after a notify call.
     */
    private EaseChatAdapter easeChatAdapter;
    /**
     * The rows the adapter draws, oldest first; index 0 is the anchor for loading older history in
     * onRefresh and the unread-banner click, and the last index is where refreshMessageList
     * scrolls.
     */
    private ArrayList<EaseMessageEntity> messageArrayList;
    /**
     * Members keyed by Hyphenate user name, rebuilt by onSuccess after initGroupInfo clears it;
     * getCurrentUserName and getMentionsOfJob read it, and it stays empty until the group has
     * loaded.
     */
    private Map<String, EaseUser> userMap;
    /**
     * Request codes for startActivityForResult, routed in onActivityResult; MAP and DING_MSG
     * results are accepted there but nothing is done with them.
     */
    protected static final int REQUEST_CODE_MAP = 1;
    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int REQUEST_CODE_DING_MSG = 4;
    protected static final int REQUEST_CODE_SELECT_VIDEO = 11;
    protected static final int REQUEST_CODE_SELECT_FILE = 12;
    /**
     * Player shared through getInstance; startVoicePlay asks it whether something plays and which
     * message id, so one voice message plays at a time.
     */
    private EaseChatRowVoicePlayer voicePlayer;
    /**
     * Animation of the voice icon now playing; stopVoicePlayAnimation stops it when playback ends
     * or another voice row is tapped.
     */
    private AnimationDrawable voiceAnimation;
    private String groupName;
    /**
     * Folder for downloaded GROUP_FILE attachments, set in initVariable under the app's external
     * files directory.
     */
    private String rootPath;
    private String groupId;
    /**
     * Read from the intent with a default of 1; the value 1 makes initGroupInfo show the work
     * layout and groupType is also sent to React Native when the settings icon is tapped.
     */
    private int groupType;
    /**
     * Holder of the last tapped voice row; stopVoicePlayAnimation resets its icon, so it must be
     * set by onItemClick before any playback can end.
     */
    private VoiceViewHolder voiceViewHolder;
    /**
     * Number of unread messages the banner counts; 0 means the banner is not tracking, and
     * msgListener only increments it while it is already above 0.
     */
    private int unreadCount = 0;

    /**
     * Group loaded by asyncGetGroupFromServer; null until onSuccess runs, which is why the notice
     * click checks it before reading the owner.
     */
    private EMGroup group;
    /**
     * The same members as userMap in the order onSuccess fetched them; the @ picker and the
     * answerer list index into it by position.
     */
    private List<EaseUser> userList;


    /**
     * Permission request codes that onRequestPermissionsResult maps back to the action that asked;
     * NORESULT has no case there, so granting it starts nothing and the user presses again.
     */
    protected static final int REQUEST_CODE_PERMISSION_CAMERA = 1000;
    protected static final int REQUEST_CODE_PERMISSION_PIC = 1001;
    protected static final int REQUEST_CODE_PERMISSION_VIDEO = 1002;
    protected static final int REQUEST_CODE_PERMISSION_FILE = 1003;
    protected static final int REQUEST_CODE_PERMISSION_NORESULT = 9999;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * GROUP_SHIELD store keyed by group id; msgListener treats a value whose first '#'-separated
     * part is "1" as a muted group.
     */
    private SharedPreferences group_shield;
    /**
     * Loading dialog shared by the revocation send and the forward download; showLoadingDialog
     * creates it lazily and dismissLoadingDialog closes it.
     */
    private Dialog revocationLoadingDialog;
    /**
     * Work-editing fragment, null until the first showFragmentForWork call adds it;
     * hideFragmentForWork and upFileOssFail assume it exists.
     */
    private EaseWorkEditFragment easeWorkEditFragment;
    /**
     * Voice-call participants built by checkVoiceCall and passed to the voice-call screen from the
     * hint bar; cleared before each rebuild.
     */
    private ArrayList<VoiceCallsUser> voiceUserList = new ArrayList<>();
    /**
     * Room number and token from the conference-state reply, sent with the hint-bar click; they
     * stay null until checkVoiceCall gets a reply.
     */
    private String voiceRoomNo;
    private String voiceToken;
    /**
     * Nickname of the inviting member, filled by whichever of onSuccess or checkVoiceCall sees the
     * matching member id; empty until then, so the hint reads without a name.
     */
    private String inviteNick = "";
    private int inviteMemberId;


    /**
     * Builds the screen in a fixed order: the steps after initVariable read groupId and the
     * preferences it opens, and initAdapter must come before the steps that call
     * refreshMessageList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_chat_group);
        ButterKnife.bind(this);
        // Registers this activity for React Native callbacks such as upFileOssSuccess, upGroupName
        // and finishActivity; onDestroy removes it again.
        EaseModule.setEaseRnCallbackListener(this);
        initVariable();
        showHintText();
        initGroupInfo();
        // The adapter has to exist here, because initHistoryMessage and showInputDrafts both
        // notify it and scroll the list.
        initAdapter();
        initHistoryMessage(groupId);
        initPressToSpeak();
        showEmojiconMenu();
        showExtendMenu();
        showInputDrafts();
        initInputStatListener();
        initGroupNotification();
        initGroupUnreadMessage();
    }

    /**
     * Chooses what the banner above the list shows: a count of messages this group received while
     * the screen was closed, stored in EaseSqlManager, or an @ alert from GROUP_AT_ME. The banner
     * tag tells the click handler which one: 0 for the count, 1 for an @ alert.
     */
    private void initGroupUnreadMessage() {

        List<SqlMessageBean> messageBeans = EaseSqlManager.getInstance().findMessage(groupId);
        // Fewer than 10 stored messages give no banner and leave unreadCount at 0, so the scroll
        // listener and click handler ignore it. Example: 12 stored messages show "12条新消息" and set
        // unreadCount to 12.
        if (messageBeans != null && messageBeans.size() >= 10) {
            unreadCount = messageBeans.size();
            easeMoreMessageTv.setText(unreadCount + "条新消息");
            easeMoreMessageTv.setTextColor(Color.parseColor("#26B900"));
            easeMoreMessageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ease_more_message),
                    null, null, null);
            easeMoreMessageTv.setVisibility(View.VISIBLE);
            easeMoreMessageTv.setTag(0);
        }
        // The stored backlog is deleted whether or not the banner was shown, so each message is
        // counted once.
        EaseSqlManager.getInstance().deleteMessage(groupId);

        SharedPreferences preferences = getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME, MODE_PRIVATE);
        showAtCount = preferences.getInt(groupId,0);
        // An @ count wins over the unread count: it overwrites text, colour, icon and sets tag 1,
        // while unreadCount keeps its value so the scroll listener can switch back to the count
        // later.
        if (showAtCount != 0){
            easeMoreMessageTv.setText("有人@我");
            easeMoreMessageTv.setTextColor(Color.parseColor("#F82741"));
            easeMoreMessageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ease_at_message),
                    null, null, null);
            easeMoreMessageTv.setVisibility(View.VISIBLE);
            easeMoreMessageTv.setTag(1);
            String allGroup = preferences.getString("AllGroup","");
            // "AllGroup" holds ids each prefixed with '#'. Removing every whole "#"+groupId drops
            // only this group. Example: "#g1#g12#g1" becomes "#g12" when groupId is g1.
            preferences.edit().putString("AllGroup",allGroup.replaceAll("#" + java.util.regex.Pattern.quote(groupId) + "(?=#|$)","")).apply();
            // The per-group count is removed after it is read, so the @ banner appears only on the
            // first opening after the mentions arrived.
            preferences.edit().remove(groupId).apply();
        }
    }

    /**
     * Reads the stored notice text for this group from GROUP_NOTIFICATION under the key groupId +
     * "_content"; an empty value hides the bar.
     */
    private void initGroupNotification() {
        SharedPreferences notification = getSharedPreferences(EaseSharedPreferences.GROUP_NOTIFICATION, MODE_PRIVATE);
        String content = notification.getString(groupId + "_content", "");
        showGroupNotification(content);
    }

    /**
     * The content must not be null: callers pass a getString default of "" or the "msg" attribute
     * with a "" default.
     */
    private void showGroupNotification(String content) {
        if (content.equals("")) {
            notificationBar.setVisibility(View.GONE);
        } else {
            notificationBar.setVisibility(View.VISIBLE);
            notificationText.setText(content);
        }
    }

    /**
     * Fills the fields every other step relies on; it runs first in onCreate.
     */
    private void initVariable() {
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        messageArrayList = new ArrayList<>();
        voicePlayer = EaseChatRowVoicePlayer.getInstance(EaseChatGroupActivity.this);
        // GROUP_FILE downloads are saved here under their remote file name, so clickWorkMessage
        // can open one later without downloading again.
        rootPath = getExternalFilesDir("").getAbsolutePath() + "/ajdFile/easeFile/";
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getIntExtra("groupType", 1);
        groupName = getIntent().getStringExtra("groupName");
        currentUser = EMClient.getInstance().getCurrentUser();
        userMap = new HashMap<>();
        userList = new ArrayList<>();
        sharedPreferences = getSharedPreferences(EaseSharedPreferences.EASE_USER_DATA, MODE_PRIVATE);
        group_shield = getSharedPreferences(EaseSharedPreferences.GROUP_SHIELD, MODE_PRIVATE);
        // One editor kept for the screen; onSuccess writes each member's cached line through it
        // and applies once at the end.
        editor = sharedPreferences.edit();
    }

    /**
     * Restores the unsent text saved by saveInputDrafts and, in the same step, watches the layout
     * to scroll to the newest message whenever the keyboard opens.
     */
    private void showInputDrafts() {
        SharedPreferences preferences = getSharedPreferences(EaseSharedPreferences.EDIT_TEXT_DRAFTS, MODE_PRIVATE);
        String draftsContent = preferences.getString(groupId,"");
        // With a draft the send button replaces the more button and the keyboard opens, the same
        // state afterTextChanged gives for typed text.
        if (!"".equals(draftsContent)) {
            inputEditText.setText(EaseSmileUtils.getSmiledText(this, draftsContent));
            moreFunction.setVisibility(View.GONE);
            sendMessageButton.setVisibility(View.VISIBLE);
            showSoftKeyboard();
        }

        // The listener stays for the life of the activity and fires on every layout pass of the
        // root view.
        findViewById(R.id.activityRoot).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    int mScreenHeight = 0;
                    int mKeyboardHeight = 0;

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        // The display height is read once, on the first pass, and reused.
                        if (mScreenHeight <= 0) {
                            mScreenHeight = ((WindowManager) getSystemService(WINDOW_SERVICE))
                                    .getDefaultDisplay().getHeight();
                        }
                        // Height hidden at the bottom of the screen, which the keyboard takes when
                        // it is open.
                        int keyboardHeight = mScreenHeight - rect.bottom;
                        // A gap larger than a fifth of the screen is treated as the keyboard being
                        // shown, and the list is scrolled to the newest message once per opening
                        // (the refresh lays the screen out again). Example: on a 2000 px screen, a
                        // gap over 400 px counts.
                        if (Math.abs(keyboardHeight) <= mScreenHeight / 5) {
                            // Resetting to 0 when the keyboard hides lets the next opening, even
                            // at the same height, trigger a scroll again.
                            mKeyboardHeight = 0;
                        } else if (keyboardHeight != mKeyboardHeight) {
                            mKeyboardHeight = keyboardHeight;
                            // Layout callbacks already run on the main thread, so runOnUiThread
                            // runs this at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshMessageList();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows the first-visit hint only once per group: the flag in "group_flag" is stored as "1"
     * before the hint appears, so leaving early still counts as seen.
     */
    private void showHintText() {
        SharedPreferences sp = getSharedPreferences("group_flag", Context.MODE_PRIVATE);
        String flag = sp.getString("hint_flag_" + groupId, "0");
        if (flag.equals("0")) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("hint_flag_" + groupId, "1");
            editor.apply();
            firstHintText.setVisibility(View.VISIBLE);
            // The hint hides itself after 10 000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstHintText.setVisibility(View.GONE);
                }
            }, 10000);
        } else {
            firstHintText.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the member collections and asks the server for the group again; onSuccess rebuilds
     * them. It also runs when a command reports a renamed group or changed members.
     */
    private void initGroupInfo() {
        userMap.clear();
        userList.clear();
        // The reply arrives in this activity's onSuccess or onError, since the activity is the
        // EMValueCallBack<EMGroup>.
        EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId, this);
        if (groupType == 1) {
            findViewById(R.id.work_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.work_layout).setVisibility(View.GONE);
        }
        // Titles longer than 8 characters are cut to 8 plus "...". onSuccess later rewrites the
        // title with the member count in brackets.
        if (groupName.length() > 8) {
            tvGroupName.setText(groupName.substring(0, 8) + "...");
        } else {
            tvGroupName.setText(groupName);
        }
        JSONObject data = new JSONObject();
        JSONObject parameter = new JSONObject();
        try {
            data.put("groupNo", groupId);
            parameter.put("data",data);
            Log.d("isAnswerFree", "onSuccess:isAnswerFree parameter--- " + data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts {"data":{"groupNo":groupId}}; an extResult of 1 in a reply with resultCode 200
        // sets crmAllow.
        HTTPUtil.postTo(this, "https://api.example/q/im/group/getGroupAnswerFlag.jhtml",
                parameter.toString(), new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String responseStr = response.body().string();
                            Log.d("EMClient", "onSuccess:getGroupAnswerFlag --- " + responseStr);
                            JSONObject extResult = new JSONObject(responseStr);
                            // crmAllow and hasTeacher come from two separate replies, and the quiz
                            // button needs both, so each reply checks the other flag: here
                            // hasTeacher, in the member callback crmAllow.
                            if (extResult.getInt("resultCode") == 200) {
                                int answerFlag = extResult.getInt("extResult");
                                if (answerFlag == 1) {
                                    crmAllow = true;
                                    if (hasTeacher) {
                                        runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                easeImmediatelyQuiz.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                } else {
                                    crmAllow = false;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response response) {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }
                });
    }

    /**
     * Missing audio or storage permission is requested, yet the touch still goes to the recorder;
     * the recorder calls sendVoiceMessage with the recorded file and its length when recording
     * ends.
     */
    private void initPressToSpeak() {
        btnPressToSpeak.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.RECORD_AUDIO) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // NORESULT has no case in onRequestPermissionsResult, so a grant does not
                    // start recording; the user presses again.
                    EasePermissionUtils.requestPermissions(EaseChatGroupActivity.this, new String[]{Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_NORESULT);
                }
                return voiceRecorder.onPressToSpeakBtnTouch(v, event, EaseChatGroupActivity.this::sendVoiceMessage);
            }
        });
    }

    /**
     * Watches the input to open the @ member picker and to swap between the more button and the
     * send button, and hides the emoji and extend panels when the field is touched and the
     * keyboard opens.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputStatListener() {
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count == 1 means one character was inserted at start, and the rest of the text
                // must be exactly "@", so only an @ typed at the end opens the picker. Example:
                // "hi@" with start 2 opens it; typing @ into "hi" at index 1 gives "h@i", whose
                // rest "@i" does not.
                if (count == 1) {
                    if (s.toString().substring(start).equals("@")) {
                        LayoutInflater inflater = LayoutInflater.from(EaseChatGroupActivity.this);
                        View inflate = inflater.inflate(R.layout.pop_layout, null, false);
                        PopupWindow popupWindow = new PopupWindow();
                        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        // The picker fills 90% of the display height; on a 2000 px display it is
                        // 1800 px tall.
                        int height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.9);
                        popupWindow.setHeight(height);
                        popupWindow.setContentView(inflate);
                        popupWindow.setOutsideTouchable(false);

                        RemindAdapter adapter = new RemindAdapter(EaseChatGroupActivity.this);
                        adapter.setList(userList);
                        adapter.setListener(new OnSelectClickListener() {
                            @Override
                            public void onClickListener(int position) {
                                if (inputEditText != null) {
                                    inputEditText.append(userList.get(position).getNickname());
                                }
                                popupWindow.dismiss();
                                bgAlpha(1f);
                            }
                        });
                        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
                        ImageView pullDownImage = inflate.findViewById(R.id.pullDown_image);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutManager(new LinearLayoutManager(EaseChatGroupActivity.this));
                        pullDownImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                                bgAlpha(1f);
                            }
                        });
                        popupWindow.setAnimationStyle(R.style.window_anim_style);
                        View layout = LayoutInflater.from(EaseChatGroupActivity.this).inflate(R.layout.activity_ease_chat_group, null);
                        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
                        // Dims the window to half while the picker is open; both close paths
                        // restore it with bgAlpha(1f).
                        bgAlpha(0.5f);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field shows the more button, any text shows the send button; clearing
                // the field after sending returns it to the more button.
                if ("".equals(editable.toString())) {
                    moreFunction.setVisibility(View.VISIBLE);
                    sendMessageButton.setVisibility(View.GONE);
                } else {
                    moreFunction.setVisibility(View.GONE);
                    sendMessageButton.setVisibility(View.VISIBLE);
                }
            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // showSoftInput returns true when the keyboard request is accepted, and only then
                // are the two panels hidden. Returning false lets the EditText handle the touch as
                // usual.
                if (inputManager.showSoftInput(v, InputMethodManager.SHOW_FORCED)) {
                    emojiconMenuHolder.setVisibility(View.GONE);
                    extendMenuHolder.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window, 0 to 1; popups dim with 0.5 and restore with 1.
     */
    private void bgAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Sets up the list, its scroll listener for the keyboard, panels and banners, and
     * pull-to-refresh.
     */
    private void initAdapter() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        easeChatAdapter = new EaseChatAdapter(this, messageArrayList, userMap, this);
        xRecyclerView.setAdapter(easeChatAdapter);

        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag closes the keyboard and both panels so the list gets the full height.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    hideSoftKeyboard();
                    if (emojiconMenuHolder.getVisibility() == View.VISIBLE) {
                        emojiconMenuHolder.setVisibility(View.GONE);
                    }
                    if (extendMenuHolder.getVisibility() == View.VISIBLE) {
                        extendMenuHolder.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Index of the top row on screen, used both to hide the count banner and to count
                // @ mentions still ahead.
                int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                // The banner hides once the first visible row is above the oldest unread message.
                // Example: 30 loaded, 12 unread gives the first unread at index 18; the banner
                // hides when the first visible index is 17 or lower. An @ banner with no unread
                // count stays until it is tapped.
                if (unreadCount > 0 && messageArrayList.size() - unreadCount > firstVisibleItemPosition){
                    if (easeMoreMessageTv.getVisibility() == View.VISIBLE){
                        easeMoreMessageTv.setVisibility(View.GONE);
                        unreadCount = 0;
                    }
                }
                // Counts mentions of this user's nickname from the top visible row down, in text
                // messages (type 0) and in type 5 messages through their "remind" attribute. If
                // the count equals showAtCount and at least 10 were unread, the banner switches
                // back to the unread count with tag 0.
                if (showAtCount != 0){
                    Log.d("EMClient", "onScrolled: @"+getCurrentUserName(currentUser));
                    int count = 0;
                    for (int i = firstVisibleItemPosition; i < messageArrayList.size(); i++) {
                        EMMessage message = messageArrayList.get(i).getEmMessage();
                        if (EaseMessageManager.getMessageType(message) == 0) {
                            if (EaseMessageManager.getMessageDigest(message).contains("@"+getCurrentUserName(currentUser))){
                                count ++;
                            }
                        }else if (EaseMessageManager.getMessageType(messageArrayList.get(i).getEmMessage()) == 5) {
                            if (message.getStringAttribute("remind", "").contains("@"+getCurrentUserName(currentUser))) {
                                count ++;
                            }
                        }
                    }
                    if (showAtCount == count && unreadCount >= 10){
                        easeMoreMessageTv.setText(unreadCount + "条新消息");
                        easeMoreMessageTv.setTextColor(Color.parseColor("#26B900"));
                        easeMoreMessageTv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ease_more_message),
                                null, null, null);
                        easeMoreMessageTv.setVisibility(View.VISIBLE);
                        easeMoreMessageTv.setTag(0);
                    }
                    // Cleared after the first scroll, so this check runs once per opening.
                    showAtCount = 0;
                }

            }
        });

        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Registers msgListener first, so messages arriving later are appended after the history.
     * Passing null as the start id loads the latest page of 20, and the code treats index 0 as the
     * oldest.
     */
    private void initHistoryMessage(String username) {
        EaseMessageManager.getInstance().setEmMessageListener(msgListener);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        // Without a local conversation the list stays empty and nothing is refreshed; msgListener
        // is already registered and still fills it.
        if (conversation == null) {
            return;
        }
        List<EMMessage> allMessages = conversation.loadMoreMsgFromDB(null, 20);
        for (EMMessage emMessage : allMessages) {
            messageArrayList.add(new EaseMessageEntity(emMessage, true));
        }
        // Called from onCreate on the main thread, so this runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshMessageList();
            }
        });
    }

    /**
     * Each menu item first checks its permissions; if one is missing it asks with a request code
     * that onRequestPermissionsResult maps back to the same action, so a grant carries the action
     * on.
     */
    @Override
    public void onExtendItemClicked(int item) {
        switch (item) {
            case R.string.attach_take_pic:
                // Taking a picture also needs RECORD_AUDIO because the capture screen can return
                // an .mp4 video, which onActivityResultForCamera sends as a video.
                if (!EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.CAMERA) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.RECORD_AUDIO) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasePermissionUtils.requestPermissions(EaseChatGroupActivity.this, new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_CAMERA);
                } else {
                    selectPicFromCamera();
                }
                break;
            case R.string.attach_picture:
                if (!EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasePermissionUtils.requestPermissions(EaseChatGroupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_PIC);
                } else {
                    EaseCompat.imageSelector(EaseChatGroupActivity.this, REQUEST_CODE_LOCAL);
                }
                break;
            case R.string.attach_video:
                if (!EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasePermissionUtils.requestPermissions(EaseChatGroupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_VIDEO);
                } else {
                    selectVideoFromLocal();
                }
                break;
            case R.string.attach_file:
                if (!EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EasePermissionUtils.requestPermissions(EaseChatGroupActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION_FILE);
                } else {
                    selectFileFromLocal();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Focus is put on the input first so getCurrentFocus has a window token to hide the keyboard
     * from; nothing is done while the window's soft input mode is STATE_HIDDEN.
     */
    public void hideSoftKeyboard() {
        if (inputEditText == null) {
            return;
        }
        inputEditText.requestFocus();
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Focuses the input and asks for the keyboard with SHOW_IMPLICIT.
     */
    private void showSoftKeyboard() {
        if (inputEditText == null) {
            return;
        }
        inputEditText.requestFocus();
        inputManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Creates the emoji menu once and places it in its holder; picks come back through
     * onExpressionClicked and onDeleteImageClicked because this activity is its listener.
     */
    private void showEmojiconMenu() {
        if (emojiconMenu == null) {
            emojiconMenu = new EaseEmojiconMenu(this);
            ((EaseEmojiconMenu) emojiconMenu).init();
        }
        emojiconMenuHolder.addView((View) emojiconMenu);
        emojiconMenu.setEmojiconMenuListener(this);
    }

    /**
     * Creates the extend menu with this activity as its listener, so its items arrive in
     * onExtendItemClicked.
     */
    private void showExtendMenu() {
        if (extendMenu == null) {
            extendMenu = new EaseChatExtendMenu(this, this);
        }
        extendMenuHolder.addView(extendMenu);
    }

    /**
     * userId is the message's receiver; the send button passes groupId.
     */
    private void sendTextMessage(String content, String userId) {
        EMMessage message = EMMessage.createTxtSendMessage(content, userId);
        sendMessage(message);
    }

    /**
     * Called by the voice recorder when a recording finishes, with the file path and recorded
     * length.
     */
    public void sendVoiceMessage(String filePath, int length) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, groupId);
        sendMessage(message);
    }

    public void sendImageMessage(Uri imageUri, boolean isSendOriginalImage) {
        EMMessage message = EMMessage.createImageSendMessage(imageUri, isSendOriginalImage, groupId);
        sendMessage(message);
    }

    public void sendFileMessage(Uri attachmentPath) {
        EMMessage message = EMMessage.createFileSendMessage(attachmentPath, groupId);
        sendMessage(message);
    }

    /**
     * getThumbPath writes a JPEG frame of the video and returns its path, or "" when it cannot.
     */
    private void sendVideoMessage(Uri videoPath, int timeLen) {
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, getThumbPath(videoPath), timeLen, groupId);
        sendMessage(message);
    }

    /**
     * Common send path for every new message: it adds the sender's nickname and the push
     * extension, marks the message as a group message, sends it and appends it to the list at
     * once. It must run on the main thread because it changes the list and scrolls.
     */
    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // Receivers read "nickName" to show who sent the message.
        message.setAttribute("nickName", getCurrentUserName(currentUser));
        JSONObject object = new JSONObject();
        try {
            object.put("em_push_sound", "Ring.caf");
            object.put("em_push_name", groupName);
            object.put("em_push_content", "您收到一条新消息");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Push extension read by the push service: ring sound, the group name as title and a fixed
        // content line.
        message.setAttribute("em_apns_ext", object);
        message.setChatType(EMMessage.ChatType.GroupChat);
        // Both success and error only redraw the list, so the row's sending state changes from in
        // progress to sent or failed.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        easeChatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        easeChatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
        // Appended as soon as it is handed to the SDK, before the server confirms; a failed send
        // stays in the list with its failed state, and onReSendMessage offers a retry.
        messageArrayList.add(new EaseMessageEntity(message, true));
        refreshMessageList();
    }

    /**
     * Retries a failed message already in the list: no row is added, and the attributes set on the
     * first send stay; only the chat type and status callback are set again.
     */
    public void reSendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        easeChatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        easeChatAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Redraws all rows and jumps to the newest message.
     */
    private void refreshMessageList() {
        easeChatAdapter.notifyDataSetChanged();
        xRecyclerView.scrollToPosition(messageArrayList.size() - 1);
    }

    /**
     * Redraws without scrolling, so a revocation notice replaces the original in place while the
     * user keeps the current position.
     */
    private void refreshRevocationMessageList() {
        easeChatAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the task to the main thread through EaseThreadManager; SDK and HTTP callbacks use it
     * before touching views.
     */
    public void runOnUI(Runnable task) {
        EaseThreadManager.getInstance().runOnMainThread(task);
    }

    /**
     * Click handler for every clickable view bound by ButterKnife, dispatched by view id.
     */
    @OnClick({R.id.group_more_img, R.id.switchover_voice, R.id.emojicon_list, R.id.more_function, R.id.send_message_button,
            R.id.tv_group_name, R.id.switchover_keyboard, R.id.btn_press_to_speak, R.id.btn_activity_exit, R.id.ease_work_prep,
            R.id.ease_more_message_tv, R.id.hint_bar, R.id.ease_immediately_quiz, R.id.notification_bar})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Voice mode hides the keyboard and the emoji panel and swaps the text field for the
            // press-to-speak button.
            case R.id.switchover_voice:
                hideSoftKeyboard();
                emojiconMenuHolder.setVisibility(View.GONE);
                switchoverKeyboard.setVisibility(View.VISIBLE);
                btnPressToSpeak.setVisibility(View.VISIBLE);
                switchoverVoice.setVisibility(View.GONE);
                inputEditText.setVisibility(View.GONE);
                break;
            case R.id.switchover_keyboard:
                switchoverKeyboard.setVisibility(View.GONE);
                btnPressToSpeak.setVisibility(View.GONE);
                switchoverVoice.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                break;
            case R.id.emojicon_list:
                onClickEmojiconIcon();
                break;
            case R.id.send_message_button:
                // The send button is only shown while the field has text, and clearing it
                // afterwards brings the more button back through afterTextChanged.
                sendTextMessage(inputEditText.getText().toString(), groupId);
                inputEditText.setText("");
                break;
            case R.id.more_function:
                onClickExtendIcon();
                break;
            case R.id.btn_activity_exit:
                finish();
                break;
            case R.id.group_more_img:
                // The settings screen belongs to React Native; this only sends it the group id and
                // type.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("groupId", groupId);
                writableMap.putInt("groupType", groupType);
                EaseModule.sendGoSettingToRn(writableMap);
                break;
            case R.id.ease_more_message_tv:
                // When fewer messages are loaded than unread, the older ones are loaded from the
                // database, before the oldest loaded message, to reach unreadCount. Example: 20
                // loaded and unreadCount 35 loads 15 more, so the first unread message sits at
                // index 0.
                if (messageArrayList.size() < unreadCount) {
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
                    if (conversation == null) {
                        return;
                    }
                    List<EMMessage> allMessages = conversation.loadMoreMsgFromDB(messageArrayList.get(0).getEmMessage().getMsgId(), unreadCount - messageArrayList.size());
                    ArrayList<EaseMessageEntity> arrayList = new ArrayList<>();
                    for (EMMessage emMessage : allMessages) {
                        arrayList.add(new EaseMessageEntity(emMessage, true));
                    }
                    messageArrayList.addAll(0, arrayList);
                    easeChatAdapter.notifyData();
                    int position = -1;
                    // For an @ banner (tag 1) the first mention of this user is chosen: a text
                    // message only within the unread tail (x + 1 > size - unreadCount), a type 5
                    // message at any index. Example: size 40 and unreadCount 12 accept text
                    // mentions from index 28 on.
                    if ((int)easeMoreMessageTv.getTag() != 0){
                        for (int x = 0; x < messageArrayList.size(); x++) {
                            EMMessage message = messageArrayList.get(x).getEmMessage();
                            if (EaseMessageManager.getMessageType(message) == 0) {
                                if (EaseMessageManager.getMessageDigest(message).contains("@"+getCurrentUserName(currentUser))){
                                    if (x + 1 > (messageArrayList.size() - unreadCount)){
                                        position = x;
                                        break;
                                    }
                                }
                            }else if (EaseMessageManager.getMessageType(messageArrayList.get(x).getEmMessage()) == 5) {
                                if (message.getStringAttribute("remind", "").contains("@"+getCurrentUserName(currentUser))) {
                                    position = x;
                                    break;
                                }
                            }
                        }
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) xRecyclerView.getLayoutManager();
                    // With no mention found it jumps to the first unread row, size - unreadCount;
                    // offset 0 puts that row at the top of the list.
                    layoutManager.scrollToPositionWithOffset(position == -1 ? messageArrayList.size() - unreadCount : position, 0);
                    // Resetting the count stops msgListener incrementing it and stops the scroll
                    // listener acting on the banner.
                    unreadCount = 0;
                    easeMoreMessageTv.setVisibility(View.GONE);

                } else {
                    int position = -1;
                    if ((int)easeMoreMessageTv.getTag() != 0){
                        for (int i = 0; i < messageArrayList.size(); i++) {
                            EMMessage message = messageArrayList.get(i).getEmMessage();
                            if (EaseMessageManager.getMessageType(message) == 0) {
                                if (EaseMessageManager.getMessageDigest(message).contains("@"+getCurrentUserName(currentUser))){
                                    if (i + 1 > (messageArrayList.size() - unreadCount)){
                                        position = i;
                                        break;
                                    }
                                }
                            }else if (EaseMessageManager.getMessageType(messageArrayList.get(i).getEmMessage()) == 5) {
                                if (message.getStringAttribute("remind", "").contains("@"+getCurrentUserName(currentUser))) {
                                    position = i;
                                    break;
                                }
                            }
                        }
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) xRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(position == -1 ? messageArrayList.size() - unreadCount : position, 0);
                    unreadCount = 0;
                    easeMoreMessageTv.setVisibility(View.GONE);
                }
                break;
            case R.id.notification_bar:
                SharedPreferences notification = getSharedPreferences(EaseSharedPreferences.GROUP_NOTIFICATION, MODE_PRIVATE);
                // The writer is looked up by the stored id. When not found, the group owner is
                // used once the group is loaded; before that the notice opens with no writer.
                EaseUser writer = userMap.get(notification.getString(groupId + "_writer", ""));
                String content = notification.getString(groupId + "_content", "");
                // With no stored time, the notice is shown with the current time.
                long time = notification.getLong(groupId + "_time", System.currentTimeMillis());
                notificationBar.setVisibility(View.GONE);
                EaseUser user = writer == null && group != null ? userMap.get(group.getOwner()) : writer;
                // The stored notice is removed, so initGroupNotification finds "" on the next
                // opening and keeps the bar hidden.
                notification.edit().remove(groupId + "_content")
                        .remove(groupId + "_time")
                        .remove(groupId + "_content")
                        .apply();
                Intent intent = new Intent(EaseChatGroupActivity.this, EaseGroupNotificationActivity.class);
                intent.putExtra("content", content);
                intent.putExtra("time", time);
                intent.putExtra("user", user);
                startActivity(intent);
                break;
            case R.id.hint_bar:
                // Opens the voice-call screen with the room, token and participants fetched by
                // checkVoiceCall; the hint bar hides after the tap.
                Intent toVoiceCallsPage = new Intent(this, EaseVoiceCallsActivity.class);
                toVoiceCallsPage.putExtra("roomNo", voiceRoomNo);
                toVoiceCallsPage.putExtra("groupNo", groupId);
                toVoiceCallsPage.putExtra("token", voiceToken);
                toVoiceCallsPage.putExtra("userList", voiceUserList);
                toVoiceCallsPage.putExtra("flag", 1);
                startActivity(toVoiceCallsPage);
                hintBar.setVisibility(View.GONE);
                break;
            case R.id.ease_immediately_quiz:
                selectMode();
                break;
            case R.id.ease_work_prep:
                // Type 1 opens the work editor prefilled with "#作业完成#" and today's date, as a
                // HOMEWORK_FINISH message.
                showFragmentForWork(1);
                break;
            default:
                break;
        }
    }

    /**
     * Dims the window and asks which answer mode to use: the left button books (pattern 1), the
     * right one asks for an answer now (pattern 2). The dialog's dismiss listener restores the
     * window alpha.
     */
    private void selectMode() {
        bgAlpha(0.5f);
        showAskBox("请选择答疑模式", "去预约", "立即答疑", 2, new AskBoxClickListener() {
            @Override
            public void leftOnclick(View view) {
                showSelectTeacherList(1);
            }

            @Override
            public void rightOnclick(View view) {
                showSelectTeacherList(2);
            }
        });
    }

    /**
     * Offers the members with job 3 as answerers; with exactly one it goes straight on, with
     * several a single-choice popup appears, and with none nothing more is shown.
     */
    private void showSelectTeacherList(int pattern) {
        ArrayList<EaseUser> easeUsers = new ArrayList<>();
        for (EaseUser user : userList) {
            if (user.getJob() == 3) {
                easeUsers.add(user);
            }
        }
        if (easeUsers.size() == 1) {
            theAnswerIsLeisure(easeUsers.get(0), pattern);
        } else if (easeUsers.size() > 1) {
            LayoutInflater inflater = LayoutInflater.from(EaseChatGroupActivity.this);
            View inflate = inflater.inflate(R.layout.ease_select_answer_popup, null, false);
            TextView confirm = inflate.findViewById(R.id.pop_confirm);
            // The confirm label follows the mode: booking or a plain confirmation.
            if (pattern == 1) {
                confirm.setText("去预约");
            } else {
                confirm.setText("确认");
            }
            PopupWindow popupWindow = new PopupWindow();
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(inflate);
            // A focusable popup closes on back or an outside tap, and its dismiss listener
            // restores the window alpha in every case.
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    bgAlpha(1f);
                }
            });
            RecyclerView recyclerView = inflate.findViewById(R.id.pop_recycler);
            SelectAnswerAdapter selectAnswerAdapter = new SelectAnswerAdapter(EaseChatGroupActivity.this, easeUsers);
            recyclerView.setAdapter(selectAnswerAdapter);
            TextView cancel = inflate.findViewById(R.id.pop_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Confirm needs a selection; without one a toast asks for an answerer and the popup
            // stays open.
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EaseUser currentSelect = selectAnswerAdapter.getCurrentSelect();
                    if (currentSelect != null) {
                        theAnswerIsLeisure(currentSelect, pattern);
                        popupWindow.dismiss();
                    } else {
                        Toast.makeText(EaseChatGroupActivity.this, "请选择一个解答人", Toast.LENGTH_SHORT).show();
                    }

                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(EaseChatGroupActivity.this));
            popupWindow.setAnimationStyle(R.style.window_anim_style);
            View layout = LayoutInflater.from(EaseChatGroupActivity.this).inflate(R.layout.activity_ease_chat_group, null);
            popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
            bgAlpha(0.5f);
        }
    }

    /**
     * Lets the user choose one answer concern, then posts answerImmediately with the chosen
     * channel and concern, this member as questioner and the answerer's member id. A reply with
     * resultCode 200 sends the answerer's profile to React Native and closes the chat; any other
     * code shows the server message.
     */
    private void showSelectConcern(ArrayList<AnswerConcern> concerns, EaseUser easeUser) {
        LayoutInflater inflater = LayoutInflater.from(EaseChatGroupActivity.this);
        View inflate = inflater.inflate(R.layout.ease_select_answer_popup, null, false);
        TextView confirm = inflate.findViewById(R.id.pop_confirm);
        TextView title = inflate.findViewById(R.id.pop_title);
        title.setText("请选择关注点");
        confirm.setText("去答疑");
        PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(inflate);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                bgAlpha(1f);
            }
        });
        RecyclerView recyclerView = inflate.findViewById(R.id.pop_recycler);
        SelectConcernAdapter selectAnswerAdapter = new SelectConcernAdapter(EaseChatGroupActivity.this, concerns);
        recyclerView.setAdapter(selectAnswerAdapter);
        TextView cancel = inflate.findViewById(R.id.pop_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerConcern currentSelect = selectAnswerAdapter.getCurrentSelect();
                if (currentSelect != null) {
                    JSONObject concern = new JSONObject();
                    JSONObject parameter = new JSONObject();
                    try {
                        concern.put("groupNo", groupId);
                        concern.put("answerChannel", currentSelect.getAnswerChannel());
                        concern.put("answerConcern", currentSelect.getConcern());
                        concern.put("questionerMemberId", AliyunOssManager.getMemberId());
                        // The answerer's user-info ext holds the member id as text; checkVoiceCall
                        // matches member ids against the same field.
                        concern.put("answererMemberId", easeUser.getExt());
                        parameter.put("data", concern);
                        Log.d("isAnswerFree", "onSuccess:isAnswerFree parameter--- " + concern);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HTTPUtil.postTo(EaseChatGroupActivity.this, "https://api.example/q/im/group/answerImmediately.jhtml",
                            parameter.toString(), new HttpCallBack() {
                                @Override
                                public void onSuccess(Response response) {
                                    try {
                                        String responseStr = response.body().string();
                                        Log.d("isAnswerFree", "onSuccess:answerImmediately --- " + responseStr);
                                        JSONObject result = new JSONObject(responseStr);
                                        int resultCode = result.getInt("resultCode");
                                        if (resultCode == 200) {
                                            WritableMap map = Arguments.createMap();
                                            JSONObject extResult = result.getJSONObject("extResult");
                                            map.putInt("satisfiedCount", extResult.getInt("satisfiedCount"));
                                            // WritableMap has no long setter, so the timestamp
                                            // goes over as a double; values up to 2^53 stay exact.
                                            map.putDouble("orderCreateTm", extResult.getLong("orderCreateTm"));
                                            map.putString("orderId", extResult.getString("orderId"));
                                            map.putInt("answerCount", extResult.getInt("answerCount"));
                                            map.putString("educationDegreeName", extResult.getString("educationDegreeName"));
                                            map.putString("nickName", extResult.getString("nickName"));
                                            map.putString("startFlag", extResult.getString("starFlag"));
                                            map.putInt("evaluateCount", extResult.getInt("evaluateCount"));
                                            map.putString("sex", extResult.getString("sex"));
                                            map.putString("educationGradeName", extResult.getString("educationGradeName"));
                                            map.putString("selfRemark", extResult.getString("selfRemark"));
                                            map.putString("childDegreeName", extResult.getString("childDegreeName"));
                                            map.putString("portrait", easeUser.getPhoto());
                                            EaseModule.sendAnswerImmediatelyToRn(map);
                                            // The chat screen closes once the React Native side
                                            // has the order data.
                                            finish();
                                        } else {
                                            String resultMessage = result.getString("resultMessage");
                                            runOnUI(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showAskBox(resultMessage, "", "我知道了", 1, new AskBoxClickListener() {
                                                        @Override
                                                        public void leftOnclick(View view) {

                                                        }

                                                        @Override
                                                        public void rightOnclick(View view) {

                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d("EMClient", "onSuccess: ");
                                }

                                @Override
                                public void onError(Response response) {
                                }

                                @Override
                                public void onFailure(Request request, Exception e) {
                                    runOnUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(EaseChatGroupActivity.this, "请求失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                    // The popup closes as soon as the request is posted, before any reply.
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(EaseChatGroupActivity.this, "请选择一个关注点", Toast.LENGTH_SHORT).show();
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(EaseChatGroupActivity.this));
        popupWindow.setAnimationStyle(R.style.window_anim_style);
        View layout = LayoutInflater.from(EaseChatGroupActivity.this).inflate(R.layout.activity_ease_chat_group, null);
        popupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
        bgAlpha(0.5f);
    }

    /**
     * Pattern 1 books the answerer through bookClass and shows a confirmation with the answerer's
     * nickname. Pattern 2 asks isAnswerFree first: a free answerer leads to the concern list, a
     * busy one to answerBusyBox, which can fall back to booking.
     */
    private void theAnswerIsLeisure(EaseUser easeUser, int pattern) {
        if (pattern == 1) {
            JSONObject orderJson = new JSONObject();
            JSONObject parameter = new JSONObject();
            try {
                orderJson.put("groupNo", groupId);
                orderJson.put("questionerMemberId", AliyunOssManager.getMemberId());
                orderJson.put("answererMemberId", easeUser.getExt());
                parameter.put("data", orderJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HTTPUtil.postTo(EaseChatGroupActivity.this, "https://api.example/q/im/group/bookClass.jhtml",
                    parameter.toString(), new HttpCallBack() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String responseStr = response.body().string();
                                Log.d("EMClient", "onSuccess:bookClass --- " + responseStr);
                                JSONObject result = new JSONObject(responseStr);
                                int resultCode = result.getInt("resultCode");
                                // The success text names the answerer and says a schedule will
                                // follow; any other resultCode shows the server's resultMessage in
                                // the same one-button box.
                                if (resultCode == 200) {
                                    runOnUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAskBox("您已预约" + easeUser.getNickname() + ",稍后班主任将为您安排具体的答疑时间，请注意查看日程。", "", "我知道了",
                                                    1, new AskBoxClickListener() {
                                                        @Override
                                                        public void leftOnclick(View view) {

                                                        }

                                                        @Override
                                                        public void rightOnclick(View view) {

                                                        }
                                                    });
                                        }
                                    });
                                } else {
                                    String resultMessage = result.getString("resultMessage");
                                    runOnUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAskBox(resultMessage, "", "我知道了",
                                                    1, new AskBoxClickListener() {
                                                        @Override
                                                        public void leftOnclick(View view) {

                                                        }

                                                        @Override
                                                        public void rightOnclick(View view) {

                                                        }
                                                    });
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            Log.d("EMClient", "onFailure:bookClass --- " + e.getMessage());
                            runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EaseChatGroupActivity.this, "请求失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onError(Response response) {
                            // HTTP error replies are only logged; the user sees no message.
                            Log.d("EMClient", "onError:bookClass --- " + response.code());
                        }
                    });


        } else {
            JSONObject orderJson = new JSONObject();
            JSONObject parameter = new JSONObject();
            try {
                orderJson.put("groupNo", groupId);
                orderJson.put("questionerMemberId", AliyunOssManager.getMemberId());
                orderJson.put("answererMemberId", easeUser.getExt());
                parameter.put("data", orderJson);
                Log.d("EMClient", "onSuccess:isAnswerFree parameter--- " + orderJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HTTPUtil.postTo(EaseChatGroupActivity.this, "https://api.example/q/im/group/isAnswerFree.jhtml",
                    parameter.toString(), new HttpCallBack() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String responseStr = response.body().string();
                                Log.d("EMClient", "onSuccess:isAnswerFree --- " + responseStr);
                                JSONObject result = new JSONObject(responseStr);
                                int resultCode = result.getInt("resultCode");
                                if (resultCode == 200) {
                                    JSONObject extResult = result.getJSONObject("extResult");
                                    // extResult carries answerFree and, when free, answerChannel,
                                    // answerChannelName and answerConcerns.
                                    boolean isAnswerFree = extResult.getBoolean("answerFree");
                                    if (isAnswerFree) {
                                        //请选择关注点
                                        int answerChannel = extResult.getInt("answerChannel");
                                        String answerChannelName = extResult.getString("answerChannelName");
                                        JSONArray concerns = extResult.getJSONArray("answerConcerns");
                                        ArrayList<AnswerConcern> answerConcerns = new ArrayList<>();
                                        if (concerns != null) {
                                            // Each array item is an object whose keys are numeric
                                            // concern ids and whose values are names; every key
                                            // becomes one AnswerConcern with the shared channel.
                                            // Example: [{"3":"A","5":"B"}] gives two concerns,
                                            // with keys 3 and 5.
                                            for (int i = 0; i < concerns.length(); i++) {
                                                JSONObject jsonObject = concerns.getJSONObject(i);
                                                Iterator<String> iterator = jsonObject.keys();
                                                while (iterator.hasNext()) {
                                                    int key = Integer.parseInt(iterator.next());
                                                    String name = jsonObject.getString(key + "");
                                                    answerConcerns.add(new AnswerConcern(answerChannel, answerChannelName, key, name));
                                                }
                                            }
                                        }
                                        // The popup is built on the main thread because this reply
                                        // arrives in an HTTP callback.
                                        runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                showSelectConcern(answerConcerns, easeUser);
                                            }
                                        });
                                    } else {
                                        //不能答疑提示
                                        runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                answerBusyBox(easeUser);
                                            }
                                        });
                                    }
                                } else {
                                    String resultMessage = result.getString("resultMessage");
                                    runOnUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            showAskBox(resultMessage, "", "我知道了",
                                                    1, new AskBoxClickListener() {
                                                        @Override
                                                        public void leftOnclick(View view) {

                                                        }

                                                        @Override
                                                        public void rightOnclick(View view) {

                                                        }
                                                    });
                                        }
                                    });
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            Log.d("EMClient", "onFailure:isAnswerFree --- " + e.getMessage());
                            runOnUI(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(EaseChatGroupActivity.this, "请求失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onError(Response response) {
                            Log.d("EMClient", "onError:isAnswerFree --- " + response.code());
                        }
                    });
        }

    }

    /**
     * Offers to book instead; the right button calls theAnswerIsLeisure with pattern 1.
     */
    private void answerBusyBox(EaseUser easeUser) {
        showAskBox("解答人现在无法答疑，是否去预约？", "取消", "去预约", 2, new AskBoxClickListener() {
            @Override
            public void leftOnclick(View view) {

            }

            @Override
            public void rightOnclick(View view) {
                theAnswerIsLeisure(easeUser, 1);
            }
        });

    }

    /**
     * Shows a centred message box: mode 1 has only the right button, any other mode both buttons
     * with askBtn as the left label. Either button runs its listener and then dismisses, and
     * dismissing restores the window alpha to 1.
     */
    private void showAskBox(String askText, String askBtn, String applyBtn, int mode, AskBoxClickListener clickListener) {
        RelativeLayout inflate = (RelativeLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.ease_resend_dialog, null);
        // The custom layout is set after show(), once AlertDialog has put in its own content, so
        // the layout replaces that content.
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bgAlpha(1.0f);
            }
        });
        Window window = dialog.getWindow();
        window.setContentView(inflate);
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        // Integer arithmetic: a 1080 x 2340 screen gives a 756 x 468 box, 70% of the width and 20%
        // of the height.
        int width = (int) (screenWidth * 70 / 100);
        int screenHeight = point.y;
        int height = (int) (screenHeight * 20 / 100);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvDialogText = inflate.findViewById(R.id.text);
        tvDialogText.setText(askText);
        TextView cancelBtn = inflate.findViewById(R.id.cancel_btn);
        TextView sureBtn = inflate.findViewById(R.id.sure_btn);
        // In mode 1 the cancel button is hidden and the confirm button takes the single-button
        // background.
        if (mode == 1) {
            cancelBtn.setVisibility(View.GONE);
            sureBtn.setBackgroundResource(R.drawable.border_shape_bottom);
        } else {
            cancelBtn.setText(askBtn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.leftOnclick(v);
                    dialog.dismiss();
                }
            });
        }
        sureBtn.setText(applyBtn);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.rightOnclick(v);
                dialog.dismiss();
            }
        });
    }

    /**
     * Toggles the extend panel. Closing it brings the keyboard back; opening hides the keyboard
     * and shows the panel 50 ms later, hiding the emoji panel so only one panel is open.
     */
    private void onClickExtendIcon() {
        if (extendMenuHolder.getVisibility() == View.VISIBLE) {
            showSoftKeyboard();
            extendMenuHolder.setVisibility(View.GONE);
        } else {
            hideSoftKeyboard();
            extendMenuHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiconMenuHolder.setVisibility(View.GONE);
                    extendMenuHolder.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    /**
     * Same toggle for the emoji panel, which hides the extend panel when it opens.
     */
    private void onClickEmojiconIcon() {
        if (emojiconMenuHolder.getVisibility() == View.VISIBLE) {
            showSoftKeyboard();
            emojiconMenuHolder.setVisibility(View.GONE);
        } else {
            hideSoftKeyboard();
            emojiconMenuHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    extendMenuHolder.setVisibility(View.GONE);
                    emojiconMenuHolder.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
    }

    /**
     * Big expressions are ignored here; other emoji are turned into their image text and inserted
     * at the cursor.
     */
    @Override
    public void onExpressionClicked(Object emojicon) {
        if (emojicon instanceof EaseEmojicon) {
            EaseEmojicon easeEmojicon = (EaseEmojicon) emojicon;
            if (easeEmojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                if (easeEmojicon.getEmojiText() != null) {
                    onEmojiconInputEvent(EaseSmileUtils.getSmiledText(this, easeEmojicon.getEmojiText()));
                }
            }
        }
    }

    /**
     * Sends a DEL key press to the field so it deletes the way the keyboard would; nothing is sent
     * when the field is empty.
     */
    @Override
    public void onDeleteImageClicked() {
        if (!TextUtils.isEmpty(inputEditText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            inputEditText.dispatchKeyEvent(event);
        }
    }

    /**
     * Inserts at the cursor: with no selection (start < 0) or a cursor at the end the text is
     * appended. Example: "abc" with the cursor at 1 becomes "a" + emoji + "bc".
     */
    private void onEmojiconInputEvent(CharSequence charSequence) {
        int start = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getEditableText();
        if (start < 0) {
            editable.append(charSequence);
        } else if (start >= editable.length()) {
            editable.append(charSequence);
        } else {
            editable.insert(start, charSequence);
        }
    }

    /**
     * Handles a tap on a row by holder type; each check is a separate if, so a holder that is more
     * than one of these types runs each matching branch.
     */
    @Override
    public void onItemClick(View view, int position, BaseViewHolder holder) {
        if (holder instanceof VoiceViewHolder) {
            // While a voice-call hang-up listener is registered, voice messages are not played.
            if (EaseMessageManager.getInstance().getVoiceCallsHandupListener() != null) {
                Toast.makeText(this, "当前不支持语音消息播放", Toast.LENGTH_SHORT).show();
            } else {
                VoiceViewHolder voiceViewHolder = (VoiceViewHolder) holder;
                ImageView iv_voice = voiceViewHolder.getIvVoice();
                // A received voice message that was not listened to is marked as listened and its
                // unread dot hidden; received rows are cast to ReceiveVoiceViewHolder for that.
                if (messageArrayList.get(position).getEmMessage().direct() == EMMessage.Direct.RECEIVE) {
                    if (!messageArrayList.get(position).getEmMessage().isListened()) {
                        // 隐藏自己未播放这条语音消息的标志
                        EMClient.getInstance().chatManager().setVoiceMessageListened(messageArrayList.get(position).getEmMessage());
                        ((ReceiveVoiceViewHolder) holder).getIvUnreadVoice().setVisibility(View.INVISIBLE);
                    }
                }
                startVoicePlay(messageArrayList.get(position).getEmMessage(), iv_voice);
                // Stored so stopVoicePlayAnimation can reset this row's icon when playback ends.
                this.voiceViewHolder = voiceViewHolder;
            }
        }
        if (holder instanceof FileViewHolder) {
            // A received GROUP_FILE is a custom message shown as a file row; clickWorkMessage
            // downloads and opens it.
            if (messageArrayList.get(position).getEmMessage().getType() == EMMessage.Type.CUSTOM) {
                clickWorkMessage(messageArrayList.get(position).getEmMessage());
            } else {
                clickFileMessage(messageArrayList.get(position).getEmMessage());
            }
        }
        if (holder instanceof PictureViewHolder) {
            clickPictureMessage(messageArrayList.get(position).getEmMessage());
        }
        if (holder instanceof VideoViewHolder) {
            clickVideoMessage(messageArrayList.get(position).getEmMessage());
        }
        if (holder instanceof WorkViewHolder) {
            clickWorkMessage(messageArrayList.get(position).getEmMessage());
        }
    }

    /**
     * Acts on a custom message by its event: the four HOMEWORK events open the work screen with
     * the message, COURSE_BEGIN does nothing, and GROUP_FILE opens the cached file or downloads it
     * first. Other events do nothing.
     */
    private void clickWorkMessage(EMMessage message) {
        EMCustomMessageBody messageBody = (EMCustomMessageBody) message.getBody();
        String event = messageBody.event();
        if (event.equals("HOMEWORK_ASSIGN") ||
                event.equals("HOMEWORK_CHECK") ||
                event.equals("HOMEWORK_PREVIEW") ||
                event.equals("HOMEWORK_FINISH")) {
            //作业完成/布置/预习/完成
            Intent intent = new Intent(this, EaseWorkOpenActivity.class);
            intent.putExtra("msg", message);
            startActivity(intent);
        } else if (event.equals("COURSE_BEGIN")) {
            //课程即将开始
        } else if (event.equals("GROUP_FILE")) {
            Map<String, String> params = messageBody.getParams();
            String remotePath = params.get("filePath");
            // The local name is the text after the last '/' of filePath. Example: "a/b/report.pdf"
            // becomes rootPath + "report.pdf".
            File file = new File(rootPath, remotePath.substring(remotePath.lastIndexOf("/") + 1));
            if (file.exists()) {
                EaseCompat.openFile(EaseChatGroupActivity.this, file);
            } else {
                // The dialog cannot be cancelled with back, so it stays until the download reports
                // success or failure.
                Dialog dialog = createLoadingDialog(EaseChatGroupActivity.this, "下载中");
                dialog.show();
                AliyunOssManager.downLoadFile(remotePath, file.getAbsolutePath(), new DownLoadCallBack() {
                    @Override
                    public void onSuccess(String path) {
                        EaseCompat.openFile(EaseChatGroupActivity.this, path);
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail(String err) {
                        // Called on the download's worker thread, where a toast can't be shown.
                        runOnUI(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EaseChatGroupActivity.this, "文件下载失败！" + err, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Builds a loading dialog that cannot be cancelled with the back key but does not show it; the
     * caller shows and dismisses it.
     */
    public Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.custom_dialog_loading, null);// 得到加载view
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));// 设置布局

        return loadingDialog;
    }

    /**
     * Opens the video player when thumbnails download automatically or the thumbnail is not
     * downloading, pending or failed; otherwise it starts a thumbnail download and the user taps
     * again.
     */
    private void clickVideoMessage(EMMessage message) {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        EMLog.d("EMClient", "video view is on click");
        if ((EMClient.getInstance().getOptions().getAutodownloadThumbnail()) ||
                (body.thumbnailDownloadStatus() != EMFileMessageBody.EMDownloadStatus.DOWNLOADING &&
                        body.thumbnailDownloadStatus() != EMFileMessageBody.EMDownloadStatus.PENDING &&
                        body.thumbnailDownloadStatus() != EMFileMessageBody.EMDownloadStatus.FAILED)) {
            Intent intent = new Intent(this, EaseShowVideoActivity.class);
            intent.putExtra("msg", message);
            // The read receipt is sent only for one-to-one chat messages that are received and not
            // yet acknowledged.
            if (message != null && message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                    && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            startActivity(intent);
        } else {
            EMClient.getInstance().chatManager().downloadThumbnail(message);
        }
    }

    /**
     * Passes the message id, time and group rather than the message, so the image screen finds the
     * message itself.
     */
    private void clickPictureMessage(EMMessage message) {
        Intent intent = new Intent(this, EaseShowMsgImageActivity.class);
        intent.putExtra("msgId", message.getMsgId());
        intent.putExtra("msgTimeStamp", message.getMsgTime());
        intent.putExtra("groupNo", groupId);
        startActivity(intent);
    }

    /**
     * Opens the attachment when its local copy exists, otherwise opens the file screen with the
     * message. The persistable URI permission is taken before the existence check.
     */
    private void clickFileMessage(EMMessage message) {
        EMNormalFileMessageBody fileMessageBody = (EMNormalFileMessageBody) message.getBody();
        Uri localUri = fileMessageBody.getLocalUri();
        EaseFileUtils.takePersistableUriPermission(EaseChatGroupActivity.this, localUri);
        if (EaseFileUtils.isFileExistByUri(this, localUri)) {
            EaseCompat.openFile(EaseChatGroupActivity.this, localUri);
        } else {
            Intent intent = new Intent(this, EaseShowNormalFileActivity.class).putExtra("msg", message);
            startActivity(intent);
        }
        if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the popup actions: own messages can be revoked, received ones forwarded, and text
     * ones can be copied as well (ALL for own text).
     */
    @Override
    public void onLongItemClick(View view, int position) {
        if (messageArrayList.get(position).getEmMessage().direct() == EMMessage.Direct.SEND) {
            if (messageArrayList.get(position).getEmMessage().getType() == EMMessage.Type.TXT) {
                showLongClickMessageDialog(view, messageArrayList.get(position).getEmMessage(), position, SHOW_POP_TYPE_ALL);
            } else {
                showLongClickMessageDialog(view, messageArrayList.get(position).getEmMessage(), position, SHOW_POP_TYPE_REVOCATION);
            }
        } else {
            if (messageArrayList.get(position).getEmMessage().getType() == EMMessage.Type.TXT) {
                showLongClickMessageDialog(view, messageArrayList.get(position).getEmMessage(), position, SHOW_POP_TYPE_COPY);
            } else {
                showLongClickMessageDialog(view, messageArrayList.get(position).getEmMessage(), position, SHOW_POP_TYPE_TRANSPOND);
            }
        }
    }

    /**
     * A failed row's retry tap asks for confirmation before reSendMessage sends it again.
     */
    @Override
    public void onReSendMessage(View v, int position) {
        showResendDialog(messageArrayList.get(position).getEmMessage());
    }

    /**
     * Plays a voice message. Tapping while something plays stops it first, and tapping the same
     * message only stops it. A missing file starts a download instead, and the user taps again
     * once it has finished.
     */
    public void startVoicePlay(EMMessage message, ImageView imageView) {
        String msgId = message.getMsgId();
        if (voicePlayer.isPlaying()) {
            voicePlayer.stop();
            stopVoicePlayAnimation();
            if (msgId.equals(voicePlayer.getCurrentPlayingId())) {
                return;
            }
        }

        // Sent messages play from their local file, or the attachment is downloaded when the file
        // is gone.
        if (message.direct() == EMMessage.Direct.SEND) {
            String filePath = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                playVoice(message);
                startVoicePlayAnimation(message, imageView);
                return;
            } else {
                asyncDownloadVoice(message);
            }
        } else {
            String notice = getResources().getString(R.string.Is_download_voice_click_later);
            // Received messages play only when the message itself has SUCCESS status; then
            // auto-download or a SUCCESSED body status plays, PENDING and FAILED download again,
            // and DOWNLOADING only shows a toast.
            if (message.status() == EMMessage.Status.SUCCESS) {
                if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                    play(message, imageView);
                } else {
                    EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
                    EMLog.i("EMClient", "Voice body download status: " + voiceMessageBody.downloadStatus());
                    switch (voiceMessageBody.downloadStatus()) {
                        case PENDING:
                        case FAILED:
                            asyncDownloadVoice(message);
                            break;
                        case DOWNLOADING:
                            Toast.makeText(EaseChatGroupActivity.this, notice, Toast.LENGTH_SHORT).show();
                            break;
                        case SUCCESSED:
                            play(message, imageView);
                            break;
                    }
                }
            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(EaseChatGroupActivity.this, notice, Toast.LENGTH_SHORT).show();
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(EaseChatGroupActivity.this, notice, Toast.LENGTH_SHORT).show();
                asyncDownloadVoice(message);
            }
        }
    }

    /**
     * Plays a received voice file when it exists; a missing file is only logged.
     */
    private void play(EMMessage message, ImageView imageView) {
        String path = ((EMVoiceMessageBody) message.getBody()).getLocalUrl();
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            playVoice(message);
            startVoicePlayAnimation(message, imageView);
        } else {
            EMLog.e("EMClient", "file not exist");
        }
    }

    /**
     * Downloads the voice attachment off the main thread; nothing plays when it finishes.
     */
    private void asyncDownloadVoice(final EMMessage message) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                EMClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * The completion listener stops the animation, so the icon is reset when playback ends.
     */
    private void playVoice(EMMessage message) {
        voicePlayer.play(message, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopVoicePlayAnimation();
            }
        });
    }

    /**
     * Swaps in the direction-specific icon, which has to be an AnimationDrawable for the cast, and
     * starts it.
     */
    private void startVoicePlayAnimation(EMMessage message, ImageView imageView) {
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            imageView.setImageResource(R.drawable.voice_from_icon);
        } else {
            imageView.setImageResource(R.drawable.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) imageView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * Stops the running animation and puts back the still icon on the last tapped voice row, the
     * receive icon for ReceiveVoiceViewHolder and the send icon otherwise.
     */
    public void stopVoicePlayAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (voiceViewHolder instanceof ReceiveVoiceViewHolder) {
            voiceViewHolder.getIvVoice().setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voiceViewHolder.getIvVoice().setImageResource(R.drawable.ease_chatto_voice_playing);
        }
    }


    /**
     * Hides the keyboard, marks the screen as in the background for msgListener's alert rule and
     * saves the draft on every pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideSoftKeyboard();
        isRuningBackground = true;
        saveInputDrafts();
    }

    /**
     * Checks the permissions again rather than reading grantResults, so all of a group must be
     * granted; any refusal shows "授权失败".
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION_CAMERA:
                if (EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.CAMERA) &&
                        EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.RECORD_AUDIO) &&
                        EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectPicFromCamera();
                } else {
                    Toast.makeText(EaseChatGroupActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_PIC:
                if (EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    EaseCompat.imageSelector(EaseChatGroupActivity.this, REQUEST_CODE_LOCAL);
                } else {
                    Toast.makeText(EaseChatGroupActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_VIDEO:
                if (EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectVideoFromLocal();
                } else {
                    Toast.makeText(EaseChatGroupActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CODE_PERMISSION_FILE:
                if (EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        EasePermissionUtils.checkPermission(EaseChatGroupActivity.this,
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    selectFileFromLocal();
                } else {
                    Toast.makeText(EaseChatGroupActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the system picker for any openable file: ACTION_OPEN_DOCUMENT when targeting Q or on
     * API 24 and up, ACTION_GET_CONTENT below 24. The read and write grant flags ask for access to
     * the chosen URI.
     */
    protected void selectFileFromLocal() {
        Intent intent = new Intent();
        if (VersionUtils.isTargetQ(this)) {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        } else {
            if (Build.VERSION.SDK_INT < 24) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }

    /**
     * Picks a video from external media; the result arrives with REQUEST_CODE_SELECT_VIDEO.
     */
    protected void selectVideoFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEO);
    }

    /**
     * Without an SD card it returns silently; otherwise it opens the capture screen, whose result
     * holds a .jpg or .mp4 path.
     */
    protected void selectPicFromCamera() {
        if (!checkSdCardExist()) {
            return;
        }
        Intent intent = new Intent(EaseChatGroupActivity.this, EaseCameraCaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Clears and hides the work editor; the fragment stays attached and is reused on the next
     * showFragmentForWork.
     */
    public void hideFragmentForWork() {
        easeWorkEditFragment.cleanContent();
        easeWorkPlaceholder.setVisibility(View.GONE);
    }

    /**
     * Sends the group id, content and event name to React Native in one map.
     */
    public void upFileToRn(String event, String content) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId", groupId);
        writableMap.putString("content", content);
        writableMap.putString("event", event);
        EaseModule.upFileToRn(writableMap);
    }

    /**
     * Shows the work editor, adding the fragment on first use only; type 1 prefills a
     * HOMEWORK_FINISH entry with today's date.
     */
    private void showFragmentForWork(int type) {
        easeWorkPlaceholder.setVisibility(View.VISIBLE);
        if (easeWorkEditFragment == null) {
            easeWorkEditFragment = new EaseWorkEditFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.ease_work_placeholder, easeWorkEditFragment);
            transaction.commit();
        }
        if (type == 1) {
            easeWorkEditFragment.setTypeContent("#作业完成# " + EaseDateUtils.getCurrentDay(), "HOMEWORK_FINISH");
        }

    }

    /**
     * 是否存在SD卡
     */
    protected boolean checkSdCardExist() {
        return EaseCommonUtils.isSdcardExist();
    }

    /**
     * onActivityForResult handler
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; the extend panel is closed and the request code
        // picks the handler.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            extendMenuHolder.setVisibility(View.GONE);
            if (requestCode == REQUEST_CODE_CAMERA) { // capture new image
                onActivityResultForCamera(data);
            } else if (requestCode == REQUEST_CODE_LOCAL) { // send local image
                onActivityResultForLocalPhotos(data);
            } else if (requestCode == REQUEST_CODE_MAP) { // location
            } else if (requestCode == REQUEST_CODE_DING_MSG) { // talk to ding
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) { // send file
                onActivityResultForLocalFiles(data);
            } else if (requestCode == REQUEST_CODE_SELECT_VIDEO) { //send local video
                onActivityResultForLocalVideo(data);
            }
        }
    }

    /**
     * Sends a picked video. Files over 10 MiB (10 485 760 bytes) are compressed on a background
     * thread into the ajdFile folder, and a result still over 10 MiB is refused. Duration comes
     * from preparing a MediaPlayer on the file. Example: a 15 MiB file compressed to 6 MiB is
     * sent.
     */
    private void onActivityResultForLocalVideo(Intent data) {
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String filePath = ContentUriUtil.getPath(this, uri);
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        return;
                    }
                    if (file.length() > 1024 * 1024 * 10) {
                        String dirpath = Environment.getExternalStorageDirectory() + "/ajdFile";
                        new File(dirpath).mkdirs();
                        Dialog sendVoiceDialog = createLoadingDialog(EaseChatGroupActivity.this, "发送中");
                        sendVoiceDialog.show();
                        // Compression runs off the main thread; the dialog is closed and the
                        // message sent back on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String compressedPath = SiliCompressor.with(EaseChatGroupActivity.this).compressVideo(filePath, dirpath);
                                    runOnUI(new Runnable() {
                                        @Override
                                        public void run() {
                                            sendVoiceDialog.dismiss();
                                            File file = new File(compressedPath);
                                            if (file.length() > 1024 * 1024 * 10) {
                                                Toast.makeText(EaseChatGroupActivity.this, "视频文件过大", Toast.LENGTH_SHORT).show();
                                            } else {
                                                MediaPlayer mp = new MediaPlayer();
                                                try {
                                                    mp.setDataSource(compressedPath);
                                                    mp.prepare();
                                                    int duration = mp.getDuration();
                                                    sendVideoMessage(Uri.parse(compressedPath), duration);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                } catch (URISyntaxException e) {
                                    // A URISyntaxException from compression ends the send with a
                                    // toast.
                                    runOnUI(() -> Toast.makeText(EaseChatGroupActivity.this, "视频文件过大，发送失败", Toast.LENGTH_SHORT).show());
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    } else {
                        MediaPlayer mp = new MediaPlayer();
                        try {
                            mp.setDataSource(filePath);
                            mp.prepare();
                            int duration = mp.getDuration();
                            sendVideoMessage(Uri.parse(filePath), duration);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A result without a URI shows "视频文件异常!".
                Toast.makeText(this, "视频文件异常!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * capture new image
     */
    protected void onActivityResultForCamera(Intent data) {
        // The capture screen returns a path under "data": a .jpg is sent as an original-size
        // image, an .mp4 as a video only when at least 3000 ms long. Example: a 2500 ms clip is
        // refused with a toast.
        String path = data.getStringExtra("data");
        if (new File(path).exists()) {
            if (path.contains(".jpg")) {
                sendImageMessage(Uri.parse(path), true);
            } else if (path.contains(".mp4")) {
                MediaPlayer mp = new MediaPlayer();
                try {
                    mp.setDataSource(path);
                    mp.prepare();
                    int duration = mp.getDuration();
                    if (duration < 3000) {
                        Toast.makeText(this, "至少拍摄3秒以上的视频!", Toast.LENGTH_SHORT).show();
                    } else {
                        sendVideoMessage(Uri.parse(path), duration);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * select local image
     */
    protected void onActivityResultForLocalPhotos(Intent data) {
        // Each existing path in "result" becomes its own image message, in list order; "original"
        // defaults to true.
        if (data != null) {
            ArrayList<String> imagePath = data.getStringArrayListExtra("result");
            boolean isOrigin = data.getBooleanExtra("original", true);
            for (String path : imagePath) {
                if (!TextUtils.isEmpty(path)) {
                    if (new File(path).exists()) {
                        sendImageMessage(Uri.parse(path), isOrigin);
                    }
                }
            }
        }
    }

    /**
     * select file
     */
    protected void onActivityResultForLocalFiles(Intent data) {
        // Sends a picked file: the path comes from EaseFileUtils, or the URI text when it finds
        // none. Files over 10 MiB are refused, and the suffix runs from the first '.' and must
        // contain doc, xls, pdf, mp3, amr, zip, ppt or rar. Example: "report.docx" passes via
        // "doc"; "photo.png" is refused.
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                String path = EaseFileUtils.getFilePath(this, uri).equals("") ?
                        String.valueOf(uri) : EaseFileUtils.getFilePath(this, uri);
                File file = new File(path);
                String name = file.getName();
                if (file.length() > 1024 * 1024 * 10) {
                    Toast.makeText(this, "文件过大,发送失败！", Toast.LENGTH_SHORT).show();
                } else {
                    if (name.contains(".")) {
                        String suffix = name.substring(name.contains(".") ? name.indexOf(".")
                                : name.length());
                        if (suffix.contains("doc") || suffix.contains("xls") || suffix.contains("pdf") ||
                                suffix.contains("mp3") || suffix.contains("amr") || suffix.contains("zip") ||
                                suffix.contains("ppt") || suffix.contains("rar")) {
                            // A file that exists on disk is sent by URI directly; otherwise the
                            // URI permission is saved first so the file can be read later.
                            if (!TextUtils.isEmpty(file.getAbsolutePath()) && file.exists()) {
                                sendFileMessage(uri);
                            } else {
                                EaseFileUtils.saveUriPermission(this, uri, data);
                                sendFileMessage(uri);
                            }
                        } else {
                            Toast.makeText(this, "暂不支持发送该格式的文件", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "暂不支持发送无后缀名文件", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open panel without leaving. With soft input mode UNSPECIFIED it hides
     * the keyboard, puts the field back and skips the super call, so this press does not close the
     * screen; in any other mode it finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (extendMenuHolder.getVisibility() == View.VISIBLE || emojiconMenuHolder.getVisibility() == View.VISIBLE) {
                extendMenuHolder.setVisibility(View.GONE);
                emojiconMenuHolder.setVisibility(View.GONE);
                return false;
            }
            if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED;
                return false;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes a JPEG thumbnail of the video into the SDK's video folder as "thvideo" + millis +
     * ".jpeg". With a file path it uses ThumbnailUtils, otherwise the first frame from
     * MediaMetadataRetriever on the URI; any failure returns "".
     */
    private String getThumbPath(Uri uri) {
        if (!EaseFileUtils.isFileExistByUri(this, uri)) {
            return "";
        }
        String thumbPath = EaseFileUtils.getFilePath(this, uri);
        boolean result = false;
        File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + System.currentTimeMillis() + ".jpeg");
        FileOutputStream fos = null;
        if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
            try {
                fos = new FileOutputStream(file);

                Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(thumbPath, 3);
                ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                EMLog.e("EMClient", e.getMessage());
            }
        } else {
            try {
                fos = new FileOutputStream(file);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                Bitmap frame = retriever.getFrameAtTime();
                frame.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                EMLog.e("EMClient", e.getMessage());
            }

        }
        return result ? file.getAbsolutePath() : "";
    }

    /**
     * Two-button confirm; only the right button resends the failed message.
     */
    private void showResendDialog(EMMessage message) {
        showAskBox("消息发送失败", "取消", "重新发送", 2, new AskBoxClickListener() {
            @Override
            public void leftOnclick(View view) {

            }

            @Override
            public void rightOnclick(View view) {
                reSendMessage(message);
            }
        });
    }

    /**
     * Shows a preview of a message and, on confirm, sends a copy into this group. Attachments
     * missing locally (file, image, video) are downloaded first, and the copy is sent from the
     * download callback. The copy reuses the original body with this user as sender.
     */
    private void showTranspondDialog(EMMessage message) {
        LinearLayout inflate = (LinearLayout) LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.ease_transpond_dialog, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        // Not cancellable, so only the two buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(inflate);
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        int width = (int) (screenWidth * 70 / 100);
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView cancelView = inflate.findViewById(R.id.cancel_btn);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureView = inflate.findViewById(R.id.sure_btn);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMCallBack callBack = new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //发送消息
                                dismissLoadingDialog();
                                EMMessage forwardMessage = EMMessage.createSendMessage(message.getType());
                                forwardMessage.addBody(message.getBody());
                                forwardMessage.setTo(groupId);
                                forwardMessage.setFrom(currentUser);
                                sendMessage(forwardMessage);
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(EaseChatGroupActivity.this, "转发失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                };
                // For a missing attachment the preview closes and the loading dialog stays until
                // the download callback sends the copy or shows "转发失败！".
                if (message.getType() == EMMessage.Type.FILE) {
                    EMFileMessageBody fileMessageBody = (EMFileMessageBody) message.getBody();
                    Uri localUri = fileMessageBody.getLocalUri();
                    if (!EaseFileUtils.isFileExistByUri(EaseChatGroupActivity.this, localUri)) {
                        message.setMessageStatusCallback(callBack);
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        dialog.dismiss();
                        showLoadingDialog();
                        return;
                    }
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
                    Uri localUri = imageMessageBody.getLocalUri();
                    if (!EaseFileUtils.isFileExistByUri(EaseChatGroupActivity.this, localUri)) {
                        message.setMessageStatusCallback(callBack);
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        dialog.dismiss();
                        showLoadingDialog();
                        return;
                    }
                } else if (message.getType() == EMMessage.Type.VIDEO) {
                    EMVideoMessageBody videoMessageBody = (EMVideoMessageBody) message.getBody();
                    Uri localUri = videoMessageBody.getLocalUri();
                    if (!EaseFileUtils.isFileExistByUri(EaseChatGroupActivity.this, localUri)) {
                        message.setMessageStatusCallback(callBack);
                        EMClient.getInstance().chatManager().downloadAttachment(message);
                        dialog.dismiss();
                        showLoadingDialog();
                        return;
                    }
                }
                //发送消息
                EMMessage forwardMessage = EMMessage.createSendMessage(message.getType());
                forwardMessage.addBody(message.getBody());
                forwardMessage.setTo(groupId);
                forwardMessage.setFrom(currentUser);
                sendMessage(forwardMessage);
                dialog.dismiss();
            }
        });
        TextView textView = inflate.findViewById(R.id.transpond_text);
        TextView selectNumView = inflate.findViewById(R.id.transpond_select_num);
        ImageView imageView = inflate.findViewById(R.id.transpond_image);
        RelativeLayout videoLayout = inflate.findViewById(R.id.transpond_video);
        selectNumView.setText(groupName);
        // The preview depends on type: text, "[文件]" plus the file name, an image (local file when
        // sent, thumbnail URL when received), a video thumbnail with its duration, or a label and
        // icon for each custom event.
        if (message.getType() == EMMessage.Type.TXT) {
            EMTextMessageBody messageBody = (EMTextMessageBody) message.getBody();
            textView.setText(messageBody.getMessage());
            imageView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else if (message.getType() == EMMessage.Type.FILE) {
            EMFileMessageBody fileMessageBody = (EMFileMessageBody) message.getBody();
            textView.setText("[文件]" + fileMessageBody.getFileName());
            imageView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
            String thumbnailUrl = imageMessageBody.getThumbnailUrl();
            if (message.direct() == EMMessage.Direct.SEND) {
                Glide.with(EaseChatGroupActivity.this)
                        .load(imageMessageBody.getLocalUrl())
                        .into(imageView);
            } else {
                Glide.with(EaseChatGroupActivity.this)
                        .load(thumbnailUrl)
                        .into(imageView);
            }

            imageView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else if (message.getType() == EMMessage.Type.VIDEO) {
            ImageView videoThumbView = inflate.findViewById(R.id.transpond_video_image);
            TextView videoTimeView = inflate.findViewById(R.id.transpond_video_time);
            EMVideoMessageBody videoMessageBody = (EMVideoMessageBody) message.getBody();
            String localThumb = videoMessageBody.getLocalThumb();
            if (localThumb != null && new File(localThumb).exists()) {
                Glide.with(EaseChatGroupActivity.this)
                        .load(localThumb)
                        .into(videoThumbView);
            } else {
                Glide.with(EaseChatGroupActivity.this)
                        .load(videoMessageBody.getThumbnailUrl())
                        .into(videoThumbView);
            }
            // The duration is shown only when it is positive.
            if (videoMessageBody.getDuration() > 0) {
                videoTimeView.setText(EaseDateUtils.toTime(videoMessageBody.getDuration()));
            }
            videoLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else if (message.getType() == EMMessage.Type.CUSTOM) {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            EMCustomMessageBody messageBody = (EMCustomMessageBody) message.getBody();
            String event = messageBody.event();
            Map<String, String> params = messageBody.getParams();
            if ("HOMEWORK_ASSIGN".equals(event)) {
                textView.setText(Html.fromHtml("<font color=\"#4A90E2\">#作业布置# </font>" + EaseDateUtils.getDay(message.getMsgTime()) + "私教定制课后作业已布置"));
                imageView.setImageResource(R.drawable.ease_chat_work_prep);
            } else if ("HOMEWORK_CHECK".equals(event)) {
                textView.setText(Html.fromHtml("<font color=\"#4A90E2\">#作业批改# </font>" + EaseDateUtils.getDay(message.getMsgTime()) + "私教定制课后作业已批改"));
                imageView.setImageResource(R.drawable.ease_chat_work_check);
            } else if ("HOMEWORK_PREVIEW".equals(event)) {
                textView.setText(Html.fromHtml("<font color=\"#4A90E2\">#预习要求# </font>" + EaseDateUtils.getDay(message.getMsgTime()) + "私教定制课前预习要求"));
                imageView.setImageResource(R.drawable.ease_chat_work_plan);
            } else if ("HOMEWORK_FINISH".equals(event)) {
                textView.setText(Html.fromHtml("<font color=\"#4A90E2\">#作业完成# </font>" + EaseDateUtils.getDay(message.getMsgTime()) + "私教定制课后作业已完成"));
                imageView.setImageResource(R.drawable.ease_chat_work_finish);
            } else if ("COURSE_BEGIN".equals(event)) {
                textView.setText(params.get("courseName") + "\n" + params.get("courseTime") + " 即将开始");
                imageView.setImageResource(R.drawable.ease_chat_class_start);
            } else if ("COURSE_COUNT".equals(event)) {
                textView.setText(Html.fromHtml((params.get("courseName") + "\n<font color=\"#F6B13F\">剩余课程" + params.get("courseNum") + "节</font>")));
                imageView.setImageResource(R.drawable.ease_chat_residue_class);
            }
        }
    }

    /**
     * Shows the action popup centred over the pressed row and 10 px above it. measure(0, 0) gives
     * the popup size before it is shown. Example: row at x 100, width 600, popup width 200 gives x
     * = 100 + (600 - 200) / 2 = 300.
     */
    private void showLongClickMessageDialog(View view, EMMessage message, int position, int showType) {
        MsgOperationPopWindow popWindow = new MsgOperationPopWindow(this, message, position, showType);
        popWindow.setMsgOperationClicked(new MsgOperationClicked() {
            @Override
            public void onClickCopyBtn(View view, EMMessage clickedMessage) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //创建ClipData对象
                ClipData clipData = ClipData.newPlainText("text", ((EMTextMessageBody) message.getBody()).getMessage());
                //添加ClipData对象到剪切板中
                cm.setPrimaryClip(clipData);
                Toast.makeText(EaseChatGroupActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                popWindow.dismiss();
            }

            @Override
            public void onClickRevocationBtn(View view, EMMessage message, int position) {
                // Only messages the server accepted (SUCCESS) can be revoked.
                if (message.status() != EMMessage.Status.SUCCESS) {
                    Toast.makeText(EaseChatGroupActivity.this, "消息未发送成功，无法撤回!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The revocation is a CMD message: receivers find the original through "msgId" and
                // place the notice using "msgTime"; "msg" is the notice text.
                EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("MSG_REVOCATION");
                emMessage.addBody(cmdBody);
                emMessage.setTo(groupId);
                emMessage.setAttribute("nickName", getCurrentUserName(currentUser));
                emMessage.setAttribute("msg", "\"" + getCurrentUserName(currentUser) + "\"撤回了一条消息");
                emMessage.setAttribute("groupNo", groupId);
                emMessage.setAttribute("msgTime", String.valueOf(message.getMsgTime()));
                emMessage.setAttribute("msgId", message.getMsgId());
                sendCmdMessage(emMessage, position);
                popWindow.dismiss();
            }

            @Override
            public void onClickTranspondBtn(View view, EMMessage message, int position) {
                showTranspondDialog(message);
            }
        });
        int[] location = new int[2];
        popWindow.getContentView().measure(0, 0);
        view.getLocationOnScreen(location);
        popWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + (view.getWidth() - popWindow.getContentView().getMeasuredWidth()) / 2, location[1] - popWindow.getContentView().getMeasuredHeight() - 10);
        Log.d("EMClient", "showLongClickMessageDialog: 宽" + popWindow.getContentView().getMeasuredHeight());
    }

    /**
     * Sends a CMD message as a group message with the loading dialog shown; both callbacks close
     * it, and success swaps the original row for the revocation notice.
     */
    public void sendCmdMessage(EMMessage message, int position) {
        if (message == null) {
            return;
        }
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                // After the revocation is confirmed, the original is deleted from the local
                // conversation and its list entry, found by msgId (new messages may have shifted
                // it since the long-press), is swapped for the revocation notice.
                String revokedMsgId = message.getStringAttribute("msgId", "");
                int revokedPosition = -1;
                for (int i = 0; i < messageArrayList.size(); i++) {
                    if (messageArrayList.get(i).getEmMessage().getMsgId().equals(revokedMsgId)) {
                        revokedPosition = i;
                        break;
                    }
                }
                EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
                conversation.removeMessage(revokedMsgId);
                ArrayList<EMMessage> arrayList = new ArrayList<>();
                arrayList.add(message);
                // The revocation is also passed to React Native for this group.
                EaseMessageManager.sendLocalCmdMessageToRn(arrayList, groupId);
                // The notice takes the original's time so it sorts where the original was; the
                // revocation built in onClickRevocationBtn carries msgTime.
                message.setMsgTime(Long.parseLong(message.getStringAttribute("msgTime", "")));
                if (revokedPosition != -1) {
                    messageArrayList.get(revokedPosition).setEmMessage(message);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        refreshRevocationMessageList();
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUI(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        Toast.makeText(EaseChatGroupActivity.this, "撤回失败，请检查网络状态!", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
        showLoadingDialog();
        //发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * Receives messages for the whole client; registered in initHistoryMessage through
     * EaseMessageManager and removed in onDestroy.
     */
    EMMessageListener msgListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> list) {
            // The SDK calls from its own thread; the list the adapter shows changes on the UI thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(() -> onMessageReceived(list));
                return;
            }
            // Starts true and is cleared by any message that must stay quiet. A message for this
            // group keeps it only when the screen is in the background and the group is not muted;
            // a message for another group clears it when that group's shield value starts with "1"
            // before '#'. Example: "1#x" is muted, "0#x" is not.
            boolean isShock = true;
            for (EMMessage message : list) {
                if (message.getTo().equals(groupId)) {
                    // 只有在后台且本群未屏蔽时才提醒
                    if (!(isRuningBackground && ("null".equals(group_shield.getString(message.getTo(), "null")) || !group_shield.getString(message.getTo(), message.getTo()).split("#")[0].equals("1")))) {
                        isShock = false;
                    }
                    // The banner count grows only while it is tracking.
                    if (unreadCount > 0) {
                        unreadCount++;
                    }
                    messageArrayList.add(new EaseMessageEntity(message, true));
                } else {
                    // Messages of other groups are saved with sender name, type and digest;
                    // initGroupUnreadMessage reads them when that group's screen opens.
                    SqlMessageBean sqlMessageBean = new SqlMessageBean(message.getMsgTime(), getCurrentUserName(message.getFrom()), message.getFrom(),
                            message.getTo(), message.getMsgId(), EaseMessageManager.getMessageType(message), EaseMessageManager.getMessageDigest(message));
                    EaseSqlManager.getInstance().saveMessage(sqlMessageBean);
                    if (!"null".equals(group_shield.getString(message.getTo(), "null")) && group_shield.getString(message.getTo(), message.getTo()).split("#")[0].equals("1")) {
                        isShock = false;
                    }
                }
            }
            if (isShock) {
                //震动
                EaseNotificationManager.phoneVibrates(EaseIM.getInstance().getContext());
                //铃声
                EaseNotificationManager.playRing(EaseIM.getInstance().getContext());
            }
            // Past 100 rows the oldest 50 are dropped. Example: 101 rows become 51.
            if (messageArrayList.size() > 100) {
                for (int i = 0; i < 50; i++) {
                    messageArrayList.remove(0);
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    easeChatAdapter.notifyDataSetChanged();
                    refreshMessageList();
                }
            });
        }

        // Handles command messages: voice-call commands, revocations and group-change commands,
        // each added to the list as a row where it applies.
        @Override
        public void onCmdMessageReceived(List<EMMessage> list) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                runOnUiThread(() -> onCmdMessageReceived(list));
                return;
            }
            for (EMMessage message : list) {
                EMCmdMessageBody cmdMessageBody = (EMCmdMessageBody) message.getBody();
                // Voice-call commands are shown only when the "invitee" attribute contains this
                // member's id as one of its ids, not as a part of one.
                if ("VOICE_CLOSE".equals(cmdMessageBody.action()) || "VOICE_CALLS".equals(cmdMessageBody.action())) {
                    if (message.getTo().equals(groupId)) {
                        String invitee = message.getStringAttribute("invitee", "");
                        if (EaseMessageManager.isInvited(invitee)) {
                            messageArrayList.add(new EaseMessageEntity(message, true));
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hintBar.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                } else if ("MSG_REVOCATION".equals(cmdMessageBody.action())) {
                    //消息撤回
                    int removePosition = -1;
                    for (EaseMessageEntity entity : messageArrayList) {
                        if (entity.getEmMessage().getMsgId().equals(message.getStringAttribute("msgId", ""))) {
                            removePosition = messageArrayList.indexOf(entity);
                            messageArrayList.remove(entity);
                            break;
                        }
                    }
                    if (removePosition != -1) {
                        message.setMsgTime(Long.parseLong(message.getStringAttribute("msgTime", "")));
                        messageArrayList.add(removePosition, new EaseMessageEntity(message, true));
                    }
                } else {
                    // Other commands count only when groupNo is this group: a name or member
                    // change reloads the group, a notice change shows the new text, and every such
                    // command is added as a row.
                    if (message.getStringAttribute("groupNo", "").equals(groupId)) {
                        if ("MODIFY_GROUP_NAME".equals(cmdMessageBody.action()) || "ADD_USERS".equals(cmdMessageBody.action()) || "REMOVE_USERS".equals(cmdMessageBody.action())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initGroupInfo();
                                }
                            });
                        } else if ("MODIFY_GROUP_NOTICE".equals(cmdMessageBody.action())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = message.getStringAttribute("msg", "");
                                    showGroupNotification(msg);
                                }
                            });
                        }
                        messageArrayList.add(new EaseMessageEntity(message, true));
                    }
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    easeChatAdapter.notifyDataSetChanged();
                    refreshMessageList();
                }
            });
        }

        @Override
        public void onMessageRead(List<EMMessage> list) {

        }

        @Override
        public void onMessageDelivered(List<EMMessage> list) {

        }

        @Override
        public void onMessageRecalled(List<EMMessage> list) {

        }

        @Override
        public void onMessageChanged(EMMessage emMessage, Object o) {

        }
    };

    /**
     * Creates the shared loading dialog on first use, then shows it.
     */
    private void showLoadingDialog() {
        if (revocationLoadingDialog == null) {
            revocationLoadingDialog = createLoadingDialog(EaseChatGroupActivity.this, "加载中");
        }
        revocationLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (revocationLoadingDialog != null) {
            revocationLoadingDialog.dismiss();
        }
    }

    /**
     * Loads up to 15 messages older than the first loaded one and puts them in front, then scrolls
     * so the last of them is at the top. Example: 15 loaded gives position 14. No conversation or
     * an empty list stops the spinner at once.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(groupId);
        if (conversation == null || messageArrayList.isEmpty()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        List<EMMessage> emMessages = conversation.searchMsgFromDB(messageArrayList.get(0).getEmMessage().getMsgTime(), 15, EMConversation.EMSearchDirection.UP);
        ArrayList<EaseMessageEntity> arrayList = new ArrayList<>();
        for (EMMessage emMessage : emMessages) {
            arrayList.add(new EaseMessageEntity(emMessage, true));
        }
        messageArrayList.addAll(0, arrayList);
        easeChatAdapter.notifyData();
        int position = emMessages.size() - 1;
        if (position < 0) {
            position = 0;
        }
        RecyclerView.LayoutManager layoutManager = xRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        }
        // The spinner stops after 500 ms; an empty page also shows "没有更多数据".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (emMessages.size() == 0) {
                    Toast.makeText(EaseChatGroupActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    private String getCurrentUserName(String userId) {
        if (userMap == null) {
            String ext = sharedPreferences.getString(userId, "");
            if ("".equals(ext)) {
                return "某人";
            } else {
                return ext.split("@@")[0];
            }
        } else {
            if (userMap.get(userId) != null) {
                return userMap.get(userId).getNickname();
            } else {
                String ext = sharedPreferences.getString(userId, "");
                if ("".equals(ext)) {
                    return "某人";
                } else {
                    return ext.split("@@")[0];
                }
            }
        }
    }

    /**
     * Number of @ mentions read from GROUP_AT_ME on opening; the first scroll compares it and
     * resets it to 0.
     */
    private int showAtCount = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * On a touch down outside the focused input the keyboard hides, except on the send or emoji
     * buttons or while the work editor is shown. Other events go to the window and then
     * onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                if (!isTouchPointInView(sendMessageButton, ev)
                        && !isTouchPointInView(emojiconList, ev) && easeWorkPlaceholder.getVisibility() == View.GONE) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True when the focused view is an EditText and the touch lies outside it; the edges count as
     * outside. Example: a field at left 0, top 1800, 900 x 120 contains a touch only when 0 < x <
     * 900 and 1800 < y < 1920.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    // 定义判断触摸点是否在视图范围内
    private boolean isTouchPointInView(View view, MotionEvent ev) {
        if (view == null) {
            return false;
        }
        int[] leftTop = {0, 0};
        // 获取视图在屏幕中的位置
        view.getLocationOnScreen(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + view.getMeasuredHeight();
        int right = left + view.getMeasuredWidth();
        if (ev.getY() >= top && ev.getY() <= bottom && ev.getX() >= left
                && ev.getX() <= right) {
            return true;
        }
        return false;
    }

    /**
     * Set by the answer-flag request and the member load; the quiz button shows only when both are
     * true.
     */
    private boolean crmAllow = false;
    private boolean hasTeacher = false;

    /**
     * Ends all voice calls once the voice-call screen is flagged as finished, marks the screen as
     * in the foreground and the voice screen as hidden, and checks for a running call on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (EaseVoiceCallsActivity.isFinish) {
            EaseMessageManager.getInstance().getVoiceCallsHandupListener().finishVoiceCalls("all", "");
        }
        isRuningBackground = false;
        EaseVoiceCallsActivity.isShow = false;
        checkVoiceCall();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Unregisters both listeners and tells React Native this group's chat closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EaseModule.removeEaseRnCallbackListener(this);
        EaseMessageManager.getInstance().removeEmMessageListener(msgListener);
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("groupId", groupId);
        EaseModule.sendFinishToRn(writableMap);
    }

    /**
     * Saves the current text as this group's draft; an empty field saves "", which showInputDrafts
     * treats as no draft.
     */
    private void saveInputDrafts() {
        SharedPreferences.Editor draftsEditor = getSharedPreferences(EaseSharedPreferences.EDIT_TEXT_DRAFTS, MODE_PRIVATE).edit();
        draftsEditor.putString(groupId, inputEditText.getText().toString());
        draftsEditor.apply();
    }

    /**
     * Turns an uploaded work item into a CUSTOM message with the content, sender name and job, and
     * mentions every job-3 member through "remind". It sends on the main thread and then closes
     * the editor; this user must already be in userMap.
     */
    @Override
    public void upFileOssSuccess(String event, String content) {
        EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody messageBody = new EMCustomMessageBody(event);
        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("name", getCurrentUserName(currentUser));
        params.put("job", userMap.get(currentUser).getJob() + "");
        emMessage.setAttribute("remind", getMentionsOfJob(3));
        messageBody.setParams(params);
        emMessage.addBody(messageBody);
        emMessage.setTo(groupId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessage(emMessage);
                hideFragmentForWork();
            }
        });
    }

    private String getMentionsOfJob(int job) {
        StringBuffer buffer = new StringBuffer();
        Set<Map.Entry<String, EaseUser>> entries = userMap.entrySet();
        for (Map.Entry<String, EaseUser> entry : entries) {
            if (entry.getValue().getJob() == job) {
                buffer.append("@" + entry.getValue().getNickname());
            }
        }
        return buffer.toString();
    }

    /**
     * Closes the screen without a transition animation.
     */
    @Override
    public void finishActivity() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Ignores names for other groups; the new name is stored and the title redrawn with the member
     * count, which needs group loaded.
     */
    @Override
    public void upGroupName(String groupId, String groupName) {
        if (!groupId.equals(this.groupId)) {
            return;
        }
        this.groupName = groupName;
        runOnUI(new Runnable() {
            @Override
            public void run() {
                if (groupName.length() > 8) {
                    tvGroupName.setText(groupName.substring(0, 8) + "..." + "(" + group.getMemberCount() + ")");
                } else {
                    tvGroupName.setText(groupName + "(" + group.getMemberCount() + ")");
                }
            }
        });
    }

    /**
     * Tells the work editor the upload failed.
     */
    @Override
    public void upFileOssFail() {
        easeWorkEditFragment.sendWorkFail();
    }

    /**
     * Handles the loaded group: stores it, writes the title with member count, gathers owner,
     * admins and the member pages, then fetches their user info to build userMap, userList and the
     * cached lines. fetchGroupMembers is the blocking call and runs on the thread that delivered
     * this callback.
     */
    @Override
    public void onSuccess(EMGroup emGroup) {
        group = emGroup;
        runOnUI(new Runnable() {
            @Override
            public void run() {
                // Example: an 11-character name shows its first 8 characters, "..." and the count,
                // such as "(25)".
                if (groupName.length() > 8) {
                    tvGroupName.setText(groupName.substring(0, 8) + "..." + "(" + group.getMemberCount() + ")");
                } else {
                    tvGroupName.setText(groupName + "(" + group.getMemberCount() + ")");
                }
            }
        });
        List<String> members = new ArrayList<>();
        members.add(group.getOwner());
        members.addAll(group.getAdminList());
        EMCursorResult result = null;
        // Pages through members 20 at a time. It stops when the cursor is empty or a page comes
        // back short; for example, 45 members take pages of 20, 20 and 5. A page that fails to
        // load ends the paging with the members gathered so far.
        do {
            try {
                result = EMClient.getInstance().groupManager().fetchGroupMembers(groupId,
                        (result != null ? result.getCursor() : ""), 20);
            } catch (HyphenateException e) {
                e.printStackTrace();
                break;
            }
            members.addAll(result.getData());
        } while (!TextUtils.isEmpty(result.getCursor())
                && result.getData().size() == 20);

        // One request for all gathered names; the reply builds the member objects.
        EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(members.toArray(new String[members.size()]), new EMValueCallBack<Map<String, EMUserInfo>>() {
            @Override
            public void onSuccess(Map<String, EMUserInfo> mapInfo) {
                String groupExt = group.getExtension();
                try {
                    // The group extension is JSON mapping each member name to a job number; a
                    // member missing from it throws JSONException, which ends the loop and skips
                    // the UI update.
                    JSONObject groupExtJson = new JSONObject(groupExt);
                    hasTeacher = false;
                    for (String member : members) {
                        EaseUser easeUser = new EaseUser();
                        easeUser.setUsername(member);
                        easeUser.setNickname(mapInfo.get(member).getNickName());
                        easeUser.setPhoto(mapInfo.get(member).getAvatarUrl());
                        easeUser.setJob(groupExtJson.getInt(member));
                        // Job 3 members are the ones that make hasTeacher true. The same value
                        // picks answerers in showSelectTeacherList and the @ list in
                        // getMentionsOfJob.
                        if (groupExtJson.getInt(member) == 3) {
                            hasTeacher = true;
                        }
                        easeUser.setExt(mapInfo.get(member).getExt());
                        // inviteMemberId comes from checkVoiceCall. The invite text is also set
                        // there, so whichever response arrives second fills in the nickname.
                        if (mapInfo.get(member).getExt().equals(inviteMemberId + "")) {
                            inviteNick = mapInfo.get(member).getNickName();
                        }
                        userMap.put(member, easeUser);
                        userList.add(easeUser);
                        // Cached as "nickname@@avatar@@job" so getCurrentUserName can name members
                        // outside userMap later.
                        editor.putString(member, mapInfo.get(member).getNickName() + "@@" + mapInfo.get(member).getAvatarUrl() + "@@" + groupExtJson.getInt(member));
                    }
                    editor.apply();
                    runOnUI(new Runnable() {
                        @Override
                        public void run() {
                            // The quiz button shows only when a job-3 member exists and the answer
                            // flag allowed it; otherwise it is INVISIBLE and keeps its space.
                            if (hasTeacher && crmAllow) {
                                easeImmediatelyQuiz.setVisibility(View.VISIBLE);
                            } else {
                                easeImmediatelyQuiz.setVisibility(View.INVISIBLE);
                            }
                            hintText.setText("班主任" + inviteNick + "邀请你加入语音通话，点击进入");
                            refreshMessageList();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public void onError(int i, String s) {
        Log.d("EMClient", "onError: " + i + ":" + s);
        // Any failure to load the group requests it again after a pause, while the screen is
        // open (at once, an unknown group would be asked for in a tight loop).
        xRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId, EaseChatGroupActivity.this);
                }
            }
        }, 3000);
    }

    /**
     * Asks the server whether a voice call runs in this group for this member. When the reply's
     * groupNo matches, it fetches the participants, sets the invite text and shows the hint bar in
     * place of the notice bar; otherwise the hint bar hides.
     */
    private void checkVoiceCall() {
        JSONObject getCallsInfo = new JSONObject();
        try {
            getCallsInfo.put("groupNo", groupId);
            getCallsInfo.put("memberId", AliyunOssManager.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HTTPUtil.postTo(this, "https://api.example/q/im/conference/getConferenceState.jhtml", getCallsInfo.toString(), new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                String gpNo = null;
                try {
                    String responseStr = response.body().string();
                    JSONObject result = new JSONObject(responseStr);
                    JSONObject extResult = result.getJSONObject("extResult");
                    voiceRoomNo = extResult.getString("roomNo");
                    voiceToken = extResult.getString("rtcToken");
                    gpNo = extResult.getString("groupNo");
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A reply that failed to parse leaves gpNo null, so the hint bar is hidden.
                if (groupId.equals(gpNo)) {
                    JSONObject findMembersInfo = new JSONObject();
                    try {
                        findMembersInfo.put("memberId", AliyunOssManager.getMemberId());
                        findMembersInfo.put("memberType", 2);
                        findMembersInfo.put("roomNo", voiceRoomNo);
                        findMembersInfo.put("groupNo", gpNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    HTTPUtil.postTo(EaseChatGroupActivity.this, "https://api.example/q/im/conference/getConferenceMembers.jhtml", findMembersInfo.toString(), new HttpCallBack() {
                        @Override
                        public void onSuccess(Response response) {
                            try {
                                String responseStr = response.body().string();
                                JSONObject result = new JSONObject(responseStr);
                                int resultCode = result.getInt("resultCode");
                                if (resultCode == 200) {
                                    JSONArray list = result.getJSONArray("extResult");
                                    // Cleared first so repeated resumes do not pile up
                                    // participants.
                                    voiceUserList.clear();
                                    for (int i = 0; i < list.length(); i++) {
                                        JSONObject user = list.getJSONObject(i);
                                        int memberId = user.getInt("memberId");
                                        int memberType = user.getInt("memberType");
                                        String rtcToken = user.getString("rtcToken");
                                        int communicationStatus = user.getInt("communicationStatus");
                                        String avatarUrl = user.getString("avatarUrl");
                                        voiceUserList.add(new VoiceCallsUser(memberId, memberType, voiceRoomNo, rtcToken, communicationStatus, avatarUrl));
                                        // The participant with memberType 1 becomes
                                        // inviteMemberId, whose nickname fills the invite text;
                                        // it is looked up here when the members loaded first.
                                        if (memberType == 1) {
                                            inviteMemberId = memberId;
                                            for (EaseUser member : userMap.values()) {
                                                if ((memberId + "").equals(member.getExt())) {
                                                    inviteNick = member.getNickname();
                                                }
                                            }
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hintText.setText("班主任" + inviteNick + "邀请你加入语音通话，点击进入");
                                            // The hint bar and the notice bar share the space, so
                                            // the notice bar hides while a call is offered.
                                            hintBar.setVisibility(View.VISIBLE);
                                            if (notificationBar.getVisibility() == View.VISIBLE) {
                                                notificationBar.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {

                        }

                        @Override
                        public void onError(Response response) {

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hintBar.setVisibility(View.GONE);
                        }
                    });

                }
            }

            @Override
            public void onFailure(Request request, Exception e) {

            }

            @Override
            public void onError(Response response) {

            }
        });
    }
}
