/*
 * Exercises group voice calls started from command messages, from JS and from the chat's invite
 * bar, through EaseVoiceCallsActivity and the RtcEngine that EaseVoiceCallsManager holds. A
 * VOICE_CALLS command that lists the user's member id among its invitees starts the call screen,
 * and answering joins the engine to the room. Hanging up with confirmation, or a VOICE_CLOSE
 * command, finishes the screen and leaves the channel. The tests also check that invitee ids are
 * matched whole, that a JS-opened call ends on the group's VOICE_CLOSE, and that a running
 * conference shows a bar in the chat that joins at once.
 */
package com.cynovik.easeim;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.activity.EaseVoiceCallsActivity;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.easeim.manager.EaseVoiceCallsManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import io.agora.rtc.RtcEngine;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EaseVoiceCallTest extends ImTestBase {

    @Test
    public void anIncomingCallIsAnsweredMutedPutOnSpeakerAndEndedByVoiceClose() throws Exception {
        // A conference is already running in room1 before login, with the initiator 101 and the
        // user's id 201 as members.
        ApiServer.startConference(GROUP, "room1");
        ApiServer.addConferenceMember("room1", 101, 1, 3, "https://api.example/a/head.png");
        ApiServer.addConferenceMember("room1", 201, 2, 1, "https://api.example/a/me.png");
        login();
        // "201,202" lists the user's id 201, so this call is addressed to the user.
        EMServer.deliverMessage(EaseReceiveTest.cmd("VOICE_CALLS", "invitee", "201,202", "roomNo", "room1",
                "initiator", "101", "nickName", "王老师"));
        // The call screen is started asynchronously after delivery, so the test waits until a
        // start is recorded.
        await(() -> shadowOf(host.getApplication()).peekNextStartedActivity() != null);
        Intent call = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(EaseVoiceCallsActivity.class.getName(), call.getComponent().getClassName());
        assertTrue(JsHost.events("groupCMDImMessage").get(0).contains("王老师班主任发起了语音通话"));

        ActivityController<EaseVoiceCallsActivity> controller = Robolectric.buildActivity(EaseVoiceCallsActivity.class, call).setup();
        EaseVoiceCallsActivity screen = controller.get();
        assertEquals("王老师邀请你加入语音通话", ((TextView) screen.findViewById(R.id.tv_voice_calls_invite_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.calling_area).getVisibility());
        // Answering switches the screen from the calling area to the connect area and joins the
        // engine to the room named in the command.
        screen.findViewById(R.id.iv_voice_calls_connect).performClick();
        idle();
        RtcEngine engine = field(EaseVoiceCallsManager.getInstance(), "mRtcEngine");
        assertEquals("room1", engine.getChannel());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_area).getVisibility());
        screen.findViewById(R.id.connect_ban_mc).performClick();
        idle();
        screen.findViewById(R.id.connect_speaker_phone).performClick();
        // After one tap on each control, local audio is muted and speakerphone is off.
        assertTrue(engine.isLocalAudioMuted());
        assertFalse(engine.isSpeakerphoneEnabled());

        // A VOICE_CLOSE naming the user finishes the screen and takes the engine out of the
        // channel.
        EMServer.deliverMessage(EaseReceiveTest.cmd("VOICE_CLOSE", "invitee", "201"));
        idle();
        assertTrue(screen.isFinishing());
        assertNull(engine.getChannel());
        // Tearing the screen down clears the hang-up listener it registered with
        // EaseMessageManager.
        controller.pause().stop().destroy();
        assertNull(EaseMessageManager.getInstance().getVoiceCallsHandupListener());
        assertTrue(JsHost.events("groupCMDImMessage").get(1).contains("语音通话结束"));
    }

    @Test
    public void aCallToAMemberWhoseIdHoldsMineIsNotMine() {
        login();
        // 2012 contains 201 as text but is another member, so ids must be compared whole after
        // splitting on commas; nothing is stored and JS gets an empty array.
        EMServer.deliverMessage(EaseReceiveTest.cmd("VOICE_CALLS", "invitee", "2012,202", "roomNo", "room1",
                "initiator", "101", "nickName", "王老师"));
        assertNull(EMClient.getInstance().chatManager().getConversation(GROUP));
        assertEquals("[]", JsHost.events("groupCMDImMessage").get(0));
        EaseChatGroupActivity chat = openChat().get();
        // With the chat open, the same foreign call adds no row.
        EMServer.deliverMessage(EaseReceiveTest.cmd("VOICE_CALLS", "invitee", "2012,202", "roomNo", "room1"));
        idle();
        assertEquals(0, rows(chat).size());
    }

    @Test
    public void jsOpensTheCallScreenOfARoomAndHangingUpOrVoiceCloseLeavesIt() throws Exception {
        login();
        // JS names only the room, which arrives in the screen's roomNo extra.
        js.call("EaseModule", "inComingVoiceCalls", "room9", 1);
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals("room9", call.getStringExtra("roomNo"));
        EaseVoiceCallsActivity screen = Robolectric.buildActivity(EaseVoiceCallsActivity.class, call).setup().get();
        screen.findViewById(R.id.iv_voice_calls_connect).performClick();
        idle();
        screen.findViewById(R.id.connect_hang_up).performClick();
        idle();
        // Hanging up first shows a confirmation; only sure_btn finishes the screen and leaves the
        // channel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.hang_up_hint).getVisibility());
        screen.findViewById(R.id.sure_btn).performClick();
        assertTrue(screen.isFinishing());
        RtcEngine engine = field(EaseVoiceCallsManager.getInstance(), "mRtcEngine");
        assertNull(engine.getChannel());

        // a call JS opened has no group: the group's VOICE_CLOSE that comes while it is open ends it
        js.call("EaseModule", "inComingVoiceCalls", "rm-63", 1);
        screen = Robolectric.buildActivity(EaseVoiceCallsActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.iv_voice_calls_connect).performClick();
        idle();
        engine = field(EaseVoiceCallsManager.getInstance(), "mRtcEngine");
        assertEquals("rm-63", engine.getChannel());
        // The command names no room, yet it ends the call JS opened in room rm-63.
        EMServer.deliverMessage(EaseReceiveTest.cmd("VOICE_CLOSE", "invitee", "201"));
        idle();
        assertTrue(screen.isFinishing());
        assertNull(engine.getChannel());
    }

    @Test
    public void theChatsInviteBarJoinsARunningCallAtOnce() throws Exception {
        ApiServer.startConference(GROUP, "room2");
        ApiServer.addConferenceMember("room2", 101, 1, 3, "https://api.example/a/head.png");
        ApiServer.addConferenceMember("room2", 201, 2, 1, "https://api.example/a/me.png");
        login();
        EaseChatGroupActivity chat = openChat().get();
        View bar = chat.findViewById(R.id.hint_bar);
        // The bar appears only after the running conference is looked up, so the test polls for
        // it.
        await(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("班主任王老师邀请你加入语音通话，点击进入", ((TextView) chat.findViewById(R.id.hint_text)).getText().toString());
        bar.performClick();
        Intent call = shadowOf(chat).getNextStartedActivity();
        EaseVoiceCallsActivity screen = Robolectric.buildActivity(EaseVoiceCallsActivity.class, call).setup().get();
        // Opened from the bar, the screen starts in the connect area with the engine already in
        // room2, with no answer tap.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.connect_area).getVisibility());
        RtcEngine engine = field(EaseVoiceCallsManager.getInstance(), "mRtcEngine");
        assertEquals("room2", engine.getChannel());
    }
}
