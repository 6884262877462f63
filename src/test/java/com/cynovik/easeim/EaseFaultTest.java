/*
 * Drives the IM module through error paths and edge rules, each checked so that one bad step does
 * not spoil what follows. The cases are a voice call skipped inside a batch of commands, a recall
 * made after older history was paged in, and downloads that fail for a missing object, absent
 * credentials, a cut-short stream or an unwritable target. It also covers a group the chat server
 * does not know yet, a refused login, a busy answerer and a login from another device. Messages go
 * in through EMServer.deliverMessage and the API answers through ApiServer settings. Results are
 * read back from shared preferences, JS events, views on screen or private activity fields.
 */
package com.cynovik.easeim;

import android.content.Context;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.interfaces.DownLoadCallBack;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.easeim.model.EaseMessageEntity;
import com.cynovik.easeim.utils.EaseSharedPreferences;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules and error paths the jobs rest on. */
public class EaseFaultTest extends ImTestBase {

    @Test
    public void aVoiceCallSkippedInClassDoesNotDropTheRestOfTheBatch() {
        login();
        // In-class mode is switched on before delivery so that the VOICE_CALLS command is skipped,
        // while the notice change in the same batch must still be stored and forwarded.
        EaseMessageManager.getInstance().setInClass(true);
        // Both commands go in one deliverMessage call, so they arrive as a single batch rather
        // than as two separate deliveries.
        EMServer.deliverMessage(EaseReceiveTest.cmd("VOICE_CALLS", "invitee", "201", "roomNo", "room1", "initiator", "101"),
                EaseReceiveTest.cmd("MODIFY_GROUP_NOTICE", "msg", "改到周六"));
        // The notice is kept in the GROUP_NOTIFICATION preferences under the group id followed by
        // "_content".
        assertEquals("改到周六", host.getSharedPreferences(EaseSharedPreferences.GROUP_NOTIFICATION, Context.MODE_PRIVATE)
                .getString(GROUP + "_content", ""));
        assertTrue(JsHost.events("groupCMDImMessage").get(0).contains("MODIFY_GROUP_NOTICE"));
    }

    @Test
    public void aRecallReplacesItsOwnRowAfterOlderMessagesWereLoadedAbove() throws Exception {
        login();
        // Twenty-two older messages are more than the chat first shows, so the refresh below has
        // rows to insert above the sent one.
        for (int i = 1; i <= 22; i++) {
            EMServer.deliverMessage(text("hx_teacher", "旧" + i));
        }
        EaseChatGroupActivity chat = openChat().get();
        ((TextView) chat.findViewById(R.id.input_edit_text)).setText("撤回我");
        chat.findViewById(R.id.send_message_button).performClick();
        idle();
        // The long-press on the last row, the user's own message, happens before the refresh, so
        // any position taken at that moment is stale once older rows are inserted above it.
        row(chat, rows(chat).size() - 1).findViewById(R.id.tv_chatcontent).performLongClick();
        chat.onRefresh();
        // Advances the main looper 600 ms so that the refresh's posted work has run before the
        // revoke item in the popup is tapped.
        idleFor(600);
        popup().getContentView().findViewById(R.id.ease_dialog_revocation).performClick();
        idle();
        List<EaseMessageEntity> list = field(chat, "messageArrayList");
        // 22 older messages plus the sent one give 23 entries, so the recall must replace its row
        // rather than add one.
        assertEquals(23, list.size());
        // Index 20 holds the twenty-first old message, which shows that all 22 old messages sit at
        // indexes 0 to 21 after the refresh.
        assertEquals("旧21", ((EMTextMessageBody) list.get(20).getEmMessage().getBody()).getMessage());
        // The recalled message becomes a command-type entry at index 22, the place the sent
        // message held, and not at any index remembered before the refresh.
        assertEquals(EMMessage.Type.CMD, list.get(22).getEmMessage().getType());
    }

    @Test
    public void aGroupFileMissingInStorageSaysSoAndClosesTheLoadingDialog() throws Exception {
        login();
        java.util.Map<String, String> params = new HashMap<>();
        // No object is ever written under the storage root for this path, so the download has
        // nothing to fetch.
        params.put("filePath", "https://example-upfile-bucket.oss-cn-shanghai.aliyuncs.com/group/gone.pdf");
        params.put("fileName", "gone.pdf");
        params.put("fileSize", "3");
        EMMessage file = EaseWorkTest.post("GROUP_FILE", null, System.currentTimeMillis());
        ((com.hyphenate.chat.EMCustomMessageBody) file.getBody()).setParams(params);
        EMServer.deliverMessage(file);
        EaseChatGroupActivity chat = openChat().get();
        row(chat, 0).findViewById(R.id.bubble).performClick();
        // The failure is reported from the download's own thread, so the test polls until a toast
        // exists before reading it.
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("文件下载失败！"));
        // The loading dialog opened by the tap must be dismissed on failure, and not only when the
        // download succeeds.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDownloadWithNoCredentialsCutShortOrNotWritableFails() throws Exception {
        // Callbacks arrive on download threads, so the outcome list is synchronized, and each call
        // appends exactly one entry.
        List<String> ends = Collections.synchronizedList(new ArrayList<>());
        DownLoadCallBack callBack = new DownLoadCallBack() {
            public void onSuccess(String localPath) {
                ends.add("ok");
            }

            public void onFail(String error) {
                ends.add("fail");
            }
        };
        String remote = "https://example-upfile-bucket.oss-cn-shanghai.aliyuncs.com/group/a.pdf";
        String local = new File(host.getCacheDir(), "a.pdf").getPath();
        // With no member id there is no STS token to sign with, so this first call has to fail
        // without reaching storage.
        AliyunOssManager.setMemberId(null); // not logged in: no STS token, and no client yet
        AliyunOssManager.downLoadFileWithStsToken(remote, local, callBack);
        await(() -> ends.size() == 1);

        // The static client field is replaced by reflection so that the next two downloads read
        // from a client whose stream ends early.
        Field oss = AliyunOssManager.class.getDeclaredField("mOss");
        oss.setAccessible(true);
        oss.set(null, new OSS() { // the connection drops after 3 of 10 bytes
            public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredTimeInSeconds) {
                return null;
            }

            public void asyncGetObject(GetObjectRequest request, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
                // The result reports a content length of 10 but supplies a stream that ends after
                // 3 bytes, and it answers on a thread of its own as an async call would.
                new Thread(() -> callback.onSuccess(request, new GetObjectResult(10, new ByteArrayInputStream(new byte[3])))).start();
            }
        });
        // Both entry points are run against the short stream, which takes the tally from 1 to 3.
        AliyunOssManager.downLoadFile(remote, local, callBack);
        AliyunOssManager.downLoadFileWithStsToken(remote, local, callBack);
        await(() -> ends.size() == 3);

        login();
        // Clearing the field stops the short-stream client from being used by the last call.
        oss.set(null, null);
        // This time the object does exist under the storage root, with 3 bytes, so only the local
        // write can fail.
        File object = new File(System.getProperty("oss.root"), "example-upfile-bucket/group/a.pdf");
        object.getParentFile().mkdirs();
        java.nio.file.Files.write(object.toPath(), new byte[]{1, 2, 3});
        // The target's parent path is the 3-byte object file itself, so no folder can be made for
        // it.
        AliyunOssManager.downLoadFile(remote, new File(object, "a.pdf").getPath(), callBack); // its folder is a file
        await(() -> ends.size() == 4);
        // Exactly four fails and no "ok" mean that each of the four calls reported once and none
        // of them succeeded.
        assertEquals(Arrays.asList("fail", "fail", "fail", "fail"), ends);
    }

    @Test
    public void anUnknownGroupOpensShowsItsNoticeAndIsAskedForAgainAfterAPause() throws Exception {
        login();
        // The notice is stored before the group is known to the chat server, so the notification
        // bar can only show this locally stored text.
        host.getSharedPreferences(EaseSharedPreferences.GROUP_NOTIFICATION, Context.MODE_PRIVATE).edit()
                .putString("g404_content", "周五交作业").apply();
        js.call("EaseModule", "joinGroup", "g404", 2, "旧群", false);
        EaseChatGroupActivity chat = org.robolectric.Robolectric.buildActivity(EaseChatGroupActivity.class,
                org.robolectric.Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        // The group is unknown on the server, so the title is the name passed from JS with no
        // member count.
        assertEquals("旧群", ((TextView) chat.findViewById(R.id.tv_group_name)).getText().toString());
        chat.findViewById(R.id.notification_bar).performClick();
        assertEquals("周五交作业", org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity().getStringExtra("content"));
        // The group now exists with the owner hx_head and one member hx_me, which gives a count of
        // 2.
        EMServer.createGroup("g404", "旧群", "hx_head", Collections.<String>emptyList(), Collections.singletonList("hx_me"),
                "{\"hx_head\":1,\"hx_me\":2}");
        // Advances the clock past three seconds so that the chat asks for the group again; the
        // title then reads "(2)", hx_head plus hx_me.
        idleFor(3100);
        assertEquals("旧群(2)", ((TextView) chat.findViewById(R.id.tv_group_name)).getText().toString());

        // The group comes back but its member list can't be fetched (the login has lapsed meanwhile).
        EMServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        // The chat's own group object is handed back to onSuccess after the session was ended, so
        // the member fetch behind it cannot succeed.
        chat.onSuccess(field(chat, "group"));
        // The failed member fetch leaves the earlier count of 2 in the title.
        assertEquals("旧群(2)", ((TextView) chat.findViewById(R.id.tv_group_name)).getText().toString());
    }

    @Test
    public void anImageThatFailsToDownloadClosesItsDialogAndSaysSo() throws Exception {
        login();
        java.io.File gone = new java.io.File(host.getCacheDir(), "gone.png");
        java.nio.file.Files.write(gone.toPath(), new byte[]{1, 2, 3});
        EMMessage image = EMMessage.createImageSendMessage(android.net.Uri.fromFile(gone), true, GROUP);
        image.setFrom("hx_head");
        EMServer.deliverMessage(image);
        // The file is removed after delivery, so saving the image cannot rely on a local copy.
        gone.delete();
        EaseChatGroupActivity chat = openChat().get();
        row(chat, 0).findViewById(R.id.bubble).performClick();
        android.app.Activity viewer = org.robolectric.Robolectric.buildActivity(com.cynovik.easeim.activity.EaseShowMsgImageActivity.class,
                org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        viewer.findViewById(R.id.three_point).performClick();
        popup().getContentView().findViewById(R.id.down_file).performClick();
        idle();
        // The progress dialog must be closed and a failure toast shown once the save fails.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("图片下载失败"));
    }

    @Test
    public void refusedLoginBusyTeacherAndLoginElsewhere() throws Exception {
        // A stored mention is set up so that the test can check it is not replayed when login is
        // refused.
        host.getSharedPreferences(EaseSharedPreferences.GROUP_AT_ME, Context.MODE_PRIVATE).edit().putString("AllGroup", "#g100").apply();
        js.call("EaseModule", "login", "hx_me", "", "201");
        // This login is refused: there is no current user and the stored mention produces no
        // groupAtImMessage event, unlike after a successful login.
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(JsHost.events("groupAtImMessage").isEmpty());

        ApiServer.setGroupAnswerFlag(GROUP, 1);
        ApiServer.addAnswerer("102", 3, "数学答疑", Collections.singletonMap(1, "作业辅导"), new HashMap<>());
        // The answerer is marked busy before login, so the confirmed quiz request must be turned
        // down.
        ApiServer.setAnswererBusy("102", true);
        login();
        EaseChatGroupActivity chat = openChat().get();
        // The quiz button appears only after the group's answer flag is fetched, so the test waits
        // for it.
        await(() -> chat.findViewById(R.id.ease_immediately_quiz).getVisibility() == android.view.View.VISIBLE);
        chat.findViewById(R.id.ease_immediately_quiz).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        // The busy answer replaces the confirm text with an offer to book instead, and it arrives
        // asynchronously.
        await(() -> "解答人现在无法答疑，是否去预约？".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString()));

        // Being logged in from another device ends the session at once, which leaves no current
        // user.
        EMServer.disconnect(EMError.USER_LOGIN_ANOTHER_DEVICE);
        assertNull(EMClient.getInstance().getCurrentUser());
    }
}
