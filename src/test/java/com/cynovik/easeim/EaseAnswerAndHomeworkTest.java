/*
 * Tests the group chat screen's booking and instant-answer flow, homework hand-in through the JS
 * side, and the settings and back paths, against the server and chat setup that ImTestBase
 * provides. Each test logs in, opens the group chat and acts on its views and dialogs. It then
 * checks server records, conversation messages and the events JsHost received.
 */
package com.cynovik.easeim;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class EaseAnswerAndHomeworkTest extends ImTestBase {

    @Test
    public void bookATeacherThenAskNowToTheGoAnswerImmediatelyEvent() throws Exception {
        // Answer flag 1 for the group is what lets the quiz button appear, which is awaited below.
        ApiServer.setGroupAnswerFlag(GROUP, 1);
        // LinkedHashMap keeps concern 1 first, so the first row of the popup is that concern.
        Map<Integer, String> concerns = new LinkedHashMap<>();
        concerns.put(1, "作业辅导");
        Map<String, Object> profile = new HashMap<>();
        profile.put("nickName", "李老师");
        profile.put("satisfiedCount", 9);
        ApiServer.addAnswerer("102", 3, "数学答疑", concerns, profile);
        login();
        EaseChatGroupActivity chat = openChat().get();
        View quiz = chat.findViewById(R.id.ease_immediately_quiz);
        await(() -> quiz.getVisibility() == View.VISIBLE);

        quiz.performClick();
        // The first dialog's cancel button books the teacher. The server records one booking from
        // member 201 to answerer 102, and a confirmation naming the teacher follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        await(() -> ApiServer.bookings().size() == 1);
        assertEquals("201", ApiServer.bookings().get(0).get("questionerMemberId"));
        assertEquals("102", ApiServer.bookings().get(0).get("answererMemberId"));
        await(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString().startsWith("您已预约李老师"));

        quiz.performClick();
        // The confirm button instead opens the concern popup, and rows lays the list out so its
        // first row can be clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        await(() -> popup() != null && popup().getContentView().findViewById(R.id.pop_title) != null);
        RecyclerView concernList = popup().getContentView().findViewById(R.id.pop_recycler);
        rows(concernList);
        concernList.getChildAt(0).findViewById(R.id.item_content_area).performClick();
        popup().getContentView().findViewById(R.id.pop_confirm).performClick();
        List<String> events = JsHost.awaitEvents("goAnswerImmediately", 1);
        JSONObject event = new JSONObject(events.get(0));
        assertEquals("李老师", event.getString("nickName"));
        assertEquals(9, event.getInt("satisfiedCount"));
        assertEquals("https://api.example/a/t.png", event.getString("portrait"));
        // The order carries the key of the chosen concern as the string "1".
        assertEquals("1", ApiServer.orders().values().iterator().next().get("answerConcern"));
        await(chat::isFinishing);
    }

    @Test
    public void homeworkHandInRoundTripThroughJs() throws Exception {
        login();
        EaseChatGroupActivity chat = openChat().get();
        // The homework panel opens with a header that starts with the hand-in tag.
        chat.findViewById(R.id.ease_work_prep).performClick();
        idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ease_work_placeholder).getVisibility());
        assertTrue(((TextView) chat.findViewById(R.id.ease_work_input_top)).getText().toString().startsWith("#作业完成# "));
        ((EditText) chat.findViewById(R.id.ease_work_input)).setText("第三题不会");
        chat.findViewById(R.id.ease_work_send).performClick();

        // Sending does not post to the chat. It hands JS an upload event whose content is JSON,
        // with the typed line after a newline.
        JSONObject upload = new JSONObject(JsHost.events("groupImUploadMessage").get(0));
        assertEquals(GROUP, upload.getString("groupId"));
        assertEquals("HOMEWORK_FINISH", upload.getString("event"));
        String content = upload.getString("content");
        assertTrue(new JSONObject(content).getString("text").endsWith("\n第三题不会"));

        // JS answers the upload. A failure shows a toast, while success with the content makes a
        // HOMEWORK_FINISH custom message that reminds the teacher by name and hides the panel.
        js.call("EaseModule", "upFileOssFail");
        assertEquals("发送失败，请稍后重试！", ShadowToast.getTextOfLatestToast());
        js.call("EaseModule", "upFileOssSuccess", "HOMEWORK_FINISH", content);
        idle();
        List<EMMessage> all = EMClient.getInstance().chatManager().getConversation(GROUP).getAllMessages();
        EMMessage sent = all.get(all.size() - 1);
        assertEquals("HOMEWORK_FINISH", ((EMCustomMessageBody) sent.getBody()).event());
        assertEquals(content, ((EMCustomMessageBody) sent.getBody()).getParams().get("content"));
        assertEquals("@李老师", sent.getStringAttribute("remind", ""));
        assertEquals(View.GONE, chat.findViewById(R.id.ease_work_placeholder).getVisibility());
    }

    @Test
    public void groupSettingsAndBackReachJs() {
        login();
        ActivityController<EaseChatGroupActivity> controller = openChat();
        controller.get().findViewById(R.id.group_more_img).performClick();
        // The more button asks JS to open settings with the group id and type 1. gotoSetting then
        // finishes the chat, and destroying it sends groupChatUp.
        assertEquals("{\"groupId\":\"g100\",\"groupType\":1}", JsHost.events("goGroupSettingScreen").get(0));
        js.call("EaseModule", "gotoSetting");
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals("{\"groupId\":\"g100\"}", JsHost.events("groupChatUp").get(0));
    }
}
