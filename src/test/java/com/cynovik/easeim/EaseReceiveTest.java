/*
 * Covers how arriving IM messages are handled. For a chat that is not open, a message is forwarded
 * to JS, stored as unread and alerts by vibration and ring unless the group's shield flags mute
 * it. For an open chat, new text rows and the notice, recall and member-removal commands update
 * the screen and are also forwarded to JS. The cmd helper builds the command messages that the
 * voice-call and fault tests reuse.
 */
package com.cynovik.easeim;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.manager.EaseNotificationManager;
import com.cynovik.easeim.manager.EaseSqlManager;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EaseReceiveTest extends ImTestBase {

    /**
     * Builds a CMD message from hx_head to the test group with the action as its body. The varargs
     * are read as key and value pairs, so their count must be even.
     */
    static EMMessage cmd(String action, String... attributes) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.addBody(new EMCmdMessageBody(action));
        message.setTo(GROUP);
        message.setFrom("hx_head");
        message.setAttribute("groupNo", GROUP);
        for (int i = 0; i < attributes.length; i += 2) {
            message.setAttribute(attributes[i], attributes[i + 1]);
        }
        return message;
    }

    /**
     * Reads the notification manager's static player by reflection; it is false both when no
     * player was created and when one exists but has stopped.
     */
    private boolean rang() throws Exception {
        Field f = EaseNotificationManager.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return f.get(null) != null && ((MediaPlayer) f.get(null)).isPlaying();
    }

    private long[] vibration() {
        // The Robolectric shadow gives the pattern of the last vibrate call, or null when the
        // device never vibrated.
        return shadowOf((Vibrator) host.getSystemService(Context.VIBRATOR_SERVICE)).getPattern();
    }

    @Test
    public void messagesOfAClosedChatReachJsAreStoredAsUnreadAndAlertUnlessShielded() throws Exception {
        login();
        // With the first of g7's three flags set, its message below brings neither vibration nor
        // ring.
        host.getSharedPreferences(EaseSharedPreferences.GROUP_SHIELD, Context.MODE_PRIVATE).edit().putString("g7", "1#0#0").apply();
        EMMessage muted = text("hx_teacher", "静音群");
        muted.setTo("g7");
        EMServer.deliverMessage(muted);
        assertNull(vibration());
        assertFalse(rang());

        EMMessage message = text("hx_teacher", "@小明 交作业");
        EMServer.deliverMessage(message);
        assertNotNull(vibration());
        assertTrue(rang());
        // Index 1 is used because the muted g7 message still reached JS as event 0: shielding
        // stops only the alert.
        JSONObject event = new JSONObject(JsHost.events("groupImMessage").get(1));
        assertEquals(GROUP, event.getJSONArray("groupId").getString(0));
        // The event's data maps each group id to an array of message rows.
        JSONObject row = event.getJSONObject("data").getJSONArray(GROUP).getJSONObject(0);
        assertEquals("李老师", row.getString("nickName"));
        assertEquals("@小明 交作业", row.getString("message"));
        assertEquals(message.getMsgId(), row.getString("msgId"));
        assertEquals("{\"groupNo\":\"g100\",\"isShow\":true}", JsHost.events("groupAtImMessage").get(0));
        // The message is also stored locally, so one row exists for the group.
        assertEquals(1, EaseSqlManager.getInstance().findMessage(GROUP).size());
    }

    @Test
    public void commandsUpdateTheOpenChatAndReachJs() throws Exception {
        login();
        EMMessage original = text("hx_teacher", "发错了");
        EMServer.deliverMessage(original);
        EaseChatGroupActivity chat = openChat().get();
        EMServer.deliverMessage(text("hx_head", "新消息"));
        idle();
        assertEquals(2, rows(chat).size());
        // The SDK hands messages over on a thread of its own: the list on screen changes on the UI thread.
        Thread sdk = new Thread(() -> EMServer.deliverMessage(text("hx_head", "另一线程")));
        sdk.start();
        sdk.join();
        // Right after the foreign thread ends, the backing list still holds 2 entries, because the
        // change was posted to the UI thread.
        assertEquals(2, ((java.util.List<?>) field(chat, "messageArrayList")).size());
        idle();
        // Only after the main looper runs does the third row appear.
        assertEquals(3, rows(chat).size());

        EMServer.deliverMessage(cmd("MODIFY_GROUP_NOTICE", "msg", "下周停课"));
        // The recall carries the original's id and time, which lets the chat replace that row in
        // place.
        EMServer.deliverMessage(cmd("MSG_REVOCATION", "msgId", original.getMsgId(), "nickName", "李老师",
                "msg", "\"李老师\"撤回了一条消息", "msgTime", String.valueOf(original.getMsgTime())));
        // The new user's details exist before the group is rebuilt, so the refreshed member list
        // can resolve hx_new.
        EMServer.setUserInfo("hx_new", "小红", "https://api.example/a/n.png", "202");
        EMServer.createGroup(GROUP, "数学提高班", "hx_head", java.util.Arrays.asList("hx_teacher"),
                java.util.Arrays.asList("hx_me", "hx_new"), "{\"hx_head\":1,\"hx_teacher\":3,\"hx_me\":2,\"hx_new\":2}");
        // Renaming from JS makes the chat reload the group; the count becomes 4: hx_head,
        // hx_teacher, hx_me and hx_new.
        js.call("EaseModule", "upGroupName", GROUP, "数学提高班");
        EMServer.deliverMessage(cmd("REMOVE_USERS", "memberId", "203", "msg", "小刚被移出群聊"));
        idle();

        assertEquals(View.VISIBLE, chat.findViewById(R.id.notification_bar).getVisibility());
        assertEquals("下周停课", ((TextView) chat.findViewById(R.id.notification_text)).getText().toString());
        // Row 0 is the original message, now replaced by the recall text.
        assertEquals("\"李老师\"撤回了一条消息", texts(row(chat, 0)));
        assertEquals("数学提高班(4)", ((TextView) chat.findViewById(R.id.tv_group_name)).getText().toString());
        // The removal notice is added as the last row.
        assertTrue(texts(row(chat, rows(chat).size() - 1)).contains("小刚被移出群聊"));

        JSONArray cmds = new JSONArray();
        // Each groupCMDImMessage event is a JSON array; the first object of each is taken, in
        // delivery order: notice, recall, removal.
        for (String e : JsHost.events("groupCMDImMessage")) {
            cmds.put(new JSONArray(e).getJSONObject(0));
        }
        assertEquals("MODIFY_GROUP_NOTICE", cmds.getJSONObject(0).getString("action"));
        assertEquals(original.getMsgId(), cmds.getJSONObject(1).getString("revocationMsgId"));
        // The recall reaches JS marked as read, since the chat was open when it came.
        assertFalse(cmds.getJSONObject(1).getBoolean("unread"));
        assertEquals("203", cmds.getJSONObject(2).getString("memberId"));
    }
}
