/*
 * Shows a group voice call built from intent extras. It splits userList into an inviter and
 * invitees, shows the inviter's avatar and invite text, a horizontal strip of invitee heads, the
 * member count, and pages of avatar grids for all members. With flag 1 it joins at once; otherwise
 * it shows the answer/refuse area with vibration and a ring. The screen registers itself with
 * EaseMessageManager so a remote close arrives through finishVoiceCalls. Refusing, hanging up, a
 * failed join and a remote close all go through endCall, which leaves a joined call and finishes
 * only once.
 */
package com.cynovik.easeim.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cynovik.R;
import com.cynovik.easeim.adapter.CirclePageIndicator;
import com.cynovik.easeim.adapter.CustomGridView;
import com.cynovik.easeim.adapter.EaseHeadListAdapter;
import com.cynovik.easeim.adapter.EaseViewPagerAdapter;
import com.cynovik.easeim.adapter.VoiceCallsUser;
import com.cynovik.easeim.interfaces.VoiceCallsHandupListener;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.easeim.manager.EaseNotificationManager;
import com.cynovik.easeim.manager.EaseVoiceCallsManager;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Group voice call. Started for an incoming call (extras userList, nickName, roomNo, groupNo,
 * initiator: answer or refuse first) or from the chat's invite bar (extras roomNo, groupNo,
 * token, userList, flag=1: joins at once). Ends on hang-up or when the call is closed
 * (finishVoiceCalls).
 */
public class EaseVoiceCallsActivity extends AppCompatActivity implements VoiceCallsHandupListener {

    /**
     * true from the moment this screen ends a call until it is destroyed.
     */
    public static boolean isFinish = false;
    /**
     * true while the call screen is shown.
     */
    public static boolean isShow = false;

    /**
     * Avatars per pager page; with 4 columns this gives two rows.
     */
    private static final int PAGE_SIZE = 8;

    ImageView tvVoiceCallsShrink;
    ImageView tvVoiceCallsInviteHead;
    TextView tvVoiceCallsInviteName;
    RecyclerView recyclerView;
    TextView voiceCallsPeopleNumber;
    ImageView ivVoiceCallsHandUp;
    ImageView ivVoiceCallsConnect;
    LinearLayout callingArea;
    LinearLayout connectArea;
    ImageView connectBanMc;
    ImageView connectSpeakerPhone;
    ImageView connectHangUp;
    ViewPager voiceCallsVp;
    CirclePageIndicator voiceCallsIndicator;
    LinearLayout hangUpHint;
    TextView sureBtn;

    /**
     * Released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Never null after onCreate; a missing extra becomes an empty list.
     */
    private ArrayList<VoiceCallsUser> userList;
    private String roomNo;
    private String groupNo;
    /**
     * From the "token" extra, or else the RTC token of the current member's entry in userList.
     */
    private String token;
    /**
     * True only between a successful join and endCall, so exitVoiceCalls is called only for a call
     * this screen joined.
     */
    private boolean connected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_voice_calls);
        unbinder = ButterKnife.bind(this);
        // The flags are static and outlive instances, so they are reset here; a true left by an
        // earlier screen would otherwise make this screen's endCall do nothing.
        isFinish = false;
        isShow = true;
        // onDestroy removes this listener only if it is still the registered one.
        EaseMessageManager.getInstance().addVoiceCallsHandupListener(this);

        userList = (ArrayList<VoiceCallsUser>) getIntent().getSerializableExtra("userList");
        if (userList == null) {
            userList = new ArrayList<>();
        }
        roomNo = getIntent().getStringExtra("roomNo");
        groupNo = getIntent().getStringExtra("groupNo");
        token = getIntent().getStringExtra("token");
        String nickName = getIntent().getStringExtra("nickName");
        String initiator = getIntent().getStringExtra("initiator");

        VoiceCallsUser inviter = null;
        List<VoiceCallsUser> invitees = new ArrayList<>();
        for (VoiceCallsUser user : userList) {
            // Once a token is set the check stops matching, so the first entry whose member id
            // string equals AliyunOssManager.getMemberId() supplies it.
            if (token == null && String.valueOf(user.getMemberId()).equals(AliyunOssManager.getMemberId())) {
                token = user.getRtcToken();
            }
            // The inviter is the member whose id equals the "initiator" extra or, without that
            // extra, a member of type 1. Every match is left out of invitees and the last match
            // wins; for example, two type-1 members both drop out of the strip and the second
            // one's avatar is shown.
            if ((initiator != null && initiator.equals(String.valueOf(user.getMemberId())))
                    || (initiator == null && user.getMemberType() == 1)) {
                inviter = user;
            } else {
                invitees.add(user);
            }
        }
        // Falls back to a fixed title when no nickName extra is given.
        tvVoiceCallsInviteName.setText((nickName == null ? "班主任" : nickName) + "邀请你加入语音通话");
        if (inviter != null) {
            Glide.with(this).load(inviter.getAvatarUrl()).into(tvVoiceCallsInviteHead);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new EaseHeadListAdapter(this, invitees));
        // Counts every entry of userList, the inviter included.
        voiceCallsPeopleNumber.setText(userList.size() + "人");
        showMembers();

        // Flag 1 joins immediately; any other value, or none, waits for the user to answer.
        if (getIntent().getIntExtra("flag", 0) == 1) {
            connect();
        } else {
            callingArea.setVisibility(View.VISIBLE);
            connectArea.setVisibility(View.GONE);
            EaseNotificationManager.phoneVibrates(this);
            EaseNotificationManager.playRing(this);
        }
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endCall();
            }
        });
    }

    /**
     * Builds one 4-column grid per PAGE_SIZE members; for example, 19 members give pages of 8, 8
     * and 3. Each page is a subList view of userList, so userList must not change size while the
     * grids are shown.
     */
    private void showMembers() {
        List<CustomGridView> grids = new ArrayList<>();
        for (int start = 0; start < userList.size(); start += PAGE_SIZE) {
            CustomGridView grid = new CustomGridView(this);
            grid.setNumColumns(4);
            final List<VoiceCallsUser> page = userList.subList(start, Math.min(userList.size(), start + PAGE_SIZE));
            grid.setAdapter(new ArrayAdapter<VoiceCallsUser>(this, R.layout.item_voice_head, page) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled cell when one is given and only rebinds its avatar.
                    View view = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_voice_head, parent, false);
                    Glide.with(EaseVoiceCallsActivity.this).load(page.get(position).getAvatarUrl()).into((ImageView) view.findViewById(R.id.imageView));
                    return view;
                }
            });
            grids.add(grid);
        }
        EaseViewPagerAdapter adapter = new EaseViewPagerAdapter();
        voiceCallsVp.setAdapter(adapter);
        adapter.add(grids);
        // Attached after the pager has its adapter, so the indicator draws one dot per grid page.
        voiceCallsIndicator.setViewPager(voiceCallsVp);
    }

    /**
     * Joins the room with the token and the current member id parsed as an int, passing the
     * manager as its own callback. A member id that is not numeric makes parseInt throw
     * NumberFormatException.
     */
    private void connect() {
        boolean joined = EaseVoiceCallsManager.getInstance().joinVoiceCalls(this, token, roomNo,
                Integer.parseInt(AliyunOssManager.getMemberId()), EaseVoiceCallsManager.getInstance());
        if (!joined) {
            Toast.makeText(this, "加入语音通话失败", Toast.LENGTH_SHORT).show();
            // endCall runs while connected is still false, so it finishes without calling
            // exitVoiceCalls.
            endCall();
            return;
        }
        connected = true;
        callingArea.setVisibility(View.GONE);
        connectArea.setVisibility(View.VISIBLE);
        // The mic button shows as selected when the manager's voice state is false, and the
        // speaker button mirrors the speaker state.
        connectBanMc.setSelected(!EaseVoiceCallsManager.getInstance().isVoiceState());
        connectSpeakerPhone.setSelected(EaseVoiceCallsManager.getInstance().isSpeakerState());
    }

    /**
     * Click handler for the call buttons. Shrink sends the task to the back and keeps the call
     * alive; connect answers; hand-up refuses; mic and speaker change the manager state.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_voice_calls_shrink:
                moveTaskToBack(true);
                break;
            case R.id.iv_voice_calls_connect:
                connect();
                break;
            case R.id.iv_voice_calls_hand_up:
                endCall();
                break;
            case R.id.connect_ban_mc:
                // After the manager call, the button re-reads the manager's state instead of
                // flipping its own selection.
                EaseVoiceCallsManager.getInstance().muteVoice(EaseVoiceCallsManager.getInstance().isVoiceState());
                connectBanMc.setSelected(!EaseVoiceCallsManager.getInstance().isVoiceState());
                break;
            case R.id.connect_speaker_phone:
                EaseVoiceCallsManager.getInstance().setSpeakerphone(!EaseVoiceCallsManager.getInstance().isSpeakerState());
                connectSpeakerPhone.setSelected(EaseVoiceCallsManager.getInstance().isSpeakerState());
                break;
            case R.id.connect_hang_up:
                // During a connected call, hang-up only reveals the confirmation hint; sureBtn
                // then calls endCall.
                hangUpHint.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Ends the call of this group ("all" ends any call). A call opened with no group (from JS,
     * by room number) is ended by any group's close, as one call is open at a time.
     */
    @Override
    public void finishVoiceCalls(String trtcRoomId, String memberId) {
        // For example, "all" always ends the call; a screen with no groupNo ends on any room id;
        // otherwise only a matching room id ends it.
        if (!"all".equals(trtcRoomId) && groupNo != null && !trtcRoomId.equals(groupNo)) {
            return;
        }
        // The listener may be called from a non-UI thread, and endCall finishes the activity, so
        // the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                endCall();
            }
        });
    }

    private void endCall() {
        // The guard makes a second call a no-op, e.g. a remote close arriving after a local
        // hang-up, so the call is left and finished only once.
        if (isFinish) {
            return;
        }
        isFinish = true;
        if (connected) {
            EaseVoiceCallsManager.getInstance().exitVoiceCalls();
            connected = false;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only if the listener is still this screen, so a newer call screen that
        // registered meanwhile keeps receiving closes.
        if (EaseMessageManager.getInstance().getVoiceCallsHandupListener() == this) {
            EaseMessageManager.getInstance().removeVoiceCallsHandupListener();
        }
        isFinish = false;
        isShow = false;
        unbinder.unbind();
    }
}
