/*
 * Tests what taps and long presses on chat rows do, along with retrying a failed send, paging back
 * through history, and the unread and mention banners. Messages are delivered through the chat
 * server before the chat opens, so rows appear in delivery order. Helpers build those messages and
 * tap rows. Results are read from started intents, the conversation, the clipboard, toasts and
 * JsHost events.
 */
package com.cynovik.easeim;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.activity.EaseShowMsgImageActivity;
import com.cynovik.easeim.activity.EaseShowNormalFileActivity;
import com.cynovik.easeim.activity.EaseShowVideoActivity;
import com.cynovik.easeim.activity.EaseWorkOpenActivity;
import com.cynovik.easeim.widget.EaseChatRowVoicePlayer;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EaseChatActionsTest extends ImTestBase {

    /**
     * Writes a three-byte file in the host's cache, which stands in as the voice, image, file and
     * video payloads.
     */
    private File file(String name) throws Exception {
        File f = new File(host.getCacheDir(), name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    /**
     * Sets the sender on the given message and returns that same message, so it can be built
     * inline.
     */
    private EMMessage from(String sender, EMMessage message) {
        message.setFrom(sender);
        return message;
    }

    /**
     * Builds a custom message to the group from "hx_head" carrying the given event and parameters.
     */
    private static EMMessage custom(String event, Map<String, String> params) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        body.setParams(params);
        message.addBody(body);
        message.setTo(GROUP);
        message.setFrom("hx_head");
        return message;
    }

    /**
     * Clicks the bubble of row i and takes the next started activity off the queue. It returns the
     * class name for an explicit intent, the action otherwise, or null when nothing started.
     * Taking the intent off keeps the next tap from seeing this one.
     */
    private String tapRow(EaseChatGroupActivity chat, int i) {
        row(chat, i).findViewById(R.id.bubble).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
    }

    @Test
    public void tapEachKindPlaysViewsOpensOrDownloads() throws Exception {
        login();
        Map<String, String> work = new HashMap<>();
        work.put("content", "{\"text\":\"第一题\"}");
        Map<String, String> groupFile = new HashMap<>();
        groupFile.put("filePath", "https://example-upfile-bucket.oss-cn-shanghai.aliyuncs.com/group/notes.pdf");
        groupFile.put("fileName", "notes.pdf");
        groupFile.put("fileSize", "3");
        // The stored file sits under oss.root at the bucket name and object path taken from
        // filePath, so downloading the group file finds it there.
        File oss = new File(System.getProperty("oss.root"), "example-upfile-bucket/group/notes.pdf");
        oss.getParentFile().mkdirs();
        Files.write(oss.toPath(), "pdf".getBytes());
        EMServer.deliverMessage(
                from("hx_head", EMMessage.createVoiceSendMessage(file("v.amr").getPath(), 3, GROUP)),
                from("hx_head", EMMessage.createImageSendMessage(Uri.fromFile(file("p.png")), true, GROUP)),
                from("hx_head", EMMessage.createFileSendMessage(Uri.fromFile(file("plan.pdf")), GROUP)),
                from("hx_head", EMMessage.createVideoSendMessage(Uri.fromFile(file("c.mp4")), file("c.jpg").getPath(), 5000, GROUP)),
                custom("HOMEWORK_ASSIGN", work), custom("GROUP_FILE", groupFile));
        EaseChatGroupActivity chat = openChat().get();

        // A voice row plays in place and starts no screen.
        assertEquals(null, tapRow(chat, 0));
        assertTrue(EaseChatRowVoicePlayer.getInstance(chat).isPlaying());
        assertEquals(EaseShowMsgImageActivity.class.getName(), tapRow(chat, 1));
        assertEquals(EaseShowNormalFileActivity.class.getName(), tapRow(chat, 2));
        assertEquals(EaseShowVideoActivity.class.getName(), tapRow(chat, 3));
        assertEquals(EaseWorkOpenActivity.class.getName(), tapRow(chat, 4));
        // The group file tap starts nothing at first. The download runs, and the await waits for
        // the screen it opens afterwards.
        assertEquals(null, tapRow(chat, 5));
        await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertTrue(new File(chat.getExternalFilesDir(""), "ajdFile/easeFile/notes.pdf").exists());
        Intent open = shadowOf(chat).getNextStartedActivity();
        // The opened intent wraps an ACTION_VIEW intent in EXTRA_INTENT, the way a chooser does.
        assertEquals(Intent.ACTION_VIEW, ((Intent) open.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void longPressCopiesRecallsAndForwards() throws Exception {
        login();
        EMServer.deliverMessage(text("hx_teacher", "明天交"));
        EaseChatGroupActivity chat = openChat().get();
        ((TextView) chat.findViewById(R.id.input_edit_text)).setText("收到");
        chat.findViewById(R.id.send_message_button).performClick();
        idle();

        row(chat, 1).findViewById(R.id.tv_chatcontent).performLongClick();
        popup().getContentView().findViewById(R.id.ease_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("收到", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(chat, 0).findViewById(R.id.tv_chatcontent).performLongClick();
        // Forwarding row 0 and confirming sends a copy, so the last message has the same text but
        // SEND direction.
        popup().getContentView().findViewById(R.id.ease_dialog_transpond).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        idle();
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(GROUP).getAllMessages();
        assertEquals("明天交", ((EMTextMessageBody) all.get(all.size() - 1).getBody()).getMessage());
        assertEquals(EMMessage.Direct.SEND, all.get(all.size() - 1).direct());

        row(chat, 1).findViewById(R.id.tv_chatcontent).performLongClick();
        // Recalling the sent message replaces its row with a recall notice and tells JS with a
        // MSG_REVOCATION command.
        popup().getContentView().findViewById(R.id.ease_dialog_revocation).performClick();
        idle();
        assertEquals("你撤回了一条消息", texts(row(chat, 1)));
        assertTrue(JsHost.events("groupCMDImMessage").get(0).contains("\"action\":\"MSG_REVOCATION\""));

        // A long press held on a picture shows its menu and does not open the picture on release.
        EMServer.deliverMessage(from("hx_head", EMMessage.createImageSendMessage(Uri.fromFile(file("p.png")), true, GROUP)));
        idle();
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.x_recycler_view);
        View picture = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.bubble);
        // Presses at 0 ms, idles past the long-press timeout, then releases at 600 ms.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        assertTrue(popup().getContentView().findViewById(R.id.ease_dialog_transpond).getVisibility() == View.VISIBLE);
        assertEquals(null, shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void resendAFailedMessageAndPullForOlderOnes() {
        login();
        // Twenty-five incoming messages plus one sent make 26 in the conversation.
        for (int i = 1; i <= 25; i++) {
            EMServer.deliverMessage(text("hx_teacher", "第" + i + "条"));
        }
        EaseChatGroupActivity chat = openChat().get();
        // Sends fail with this error until it is reset to 0 below, so the new message shows its
        // failed-status icon.
        EMServer.setSendError(EMError.MESSAGE_SEND_FAILED);
        ((TextView) chat.findViewById(R.id.input_edit_text)).setText("在吗");
        chat.findViewById(R.id.send_message_button).performClick();
        idle();
        View failed = row(chat, rows(chat).size() - 1).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, failed.getVisibility());

        EMServer.setSendError(0);
        // Clicking the icon and confirming resends the message, which now succeeds.
        failed.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        idle();
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(GROUP).getAllMessages();
        assertEquals(EMMessage.Status.SUCCESS, all.get(all.size() - 1).status());

        // Only 21 rows show at first. One pull brings the count to 26, and a second pull finds
        // nothing older and shows the toast once 600 ms have been idled.
        assertEquals(21, ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.x_recycler_view)).getAdapter().getItemCount());
        chat.onRefresh();
        idle();
        assertEquals(26, ((android.support.v7.widget.RecyclerView) chat.findViewById(R.id.x_recycler_view)).getAdapter().getItemCount());
        chat.onRefresh();
        idleFor(600);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadAndMentionBanners() {
        login();
        for (int i = 1; i <= 12; i++) {
            EMServer.deliverMessage(text("hx_teacher", "通知" + i));
        }
        org.robolectric.android.controller.ActivityController<EaseChatGroupActivity> first = openChat();
        EaseChatGroupActivity chat = first.get();
        TextView banner = chat.findViewById(R.id.ease_more_message_tv);
        // The banner counts the 12 unread messages, and clicking it hides the banner.
        assertEquals("12条新消息", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        first.pause().stop().destroy();

        // With the chat closed, the mention preference holds an entry for a different id, #g1000.
        // A mention delivered now sends groupAtImMessage for g100.
        chat.getSharedPreferences("group_at_me", Context.MODE_PRIVATE).edit().putString("AllGroup", "#g1000").apply();
        EMServer.deliverMessage(text("hx_teacher", "@小明 请发作业"));
        assertTrue(JsHost.events("groupAtImMessage").contains("{\"groupNo\":\"g100\",\"isShow\":true}"));
        chat = openChat().get();
        banner = chat.findViewById(R.id.ease_more_message_tv);
        assertEquals("有人@我", banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Reopening the chat shows the mention banner and leaves the stored value as it was.
        assertEquals("#g1000", chat.getSharedPreferences("group_at_me", Context.MODE_PRIVATE).getString("AllGroup", ""));
    }
}
