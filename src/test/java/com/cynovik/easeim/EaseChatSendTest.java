/*
 * Tests sending from the group chat screen: text built from the emoji menu and a member mention,
 * then voice, a picked picture, a camera shot, a video and a file. Each send is checked on the
 * conversation's last message. Picker screens are answered with receiveResult, so their results
 * come back without the screens running.
 */
package com.cynovik.easeim;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.cynovik.R;
import com.cynovik.easeim.activity.EaseCameraCaptureActivity;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.activity.EaseImageSelectorActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EaseChatSendTest extends ImTestBase {

    /**
     * Reads the group conversation, and last returns its newest message.
     */
    private List<EMMessage> conversation() {
        return EMClient.getInstance().chatManager().getConversation(GROUP).getAllMessages();
    }

    private EMMessage last() {
        List<EMMessage> all = conversation();
        return all.get(all.size() - 1);
    }

    /**
     * Writes a three-byte file in the host's external files directory, which is handed back as a
     * picker result.
     */
    private File file(String name) throws Exception {
        File f = new File(host.getExternalFilesDir(""), name);
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f;
    }

    @Test
    public void sendTextWithEmojiAndMention() {
        login();
        EaseChatGroupActivity chat = openChat().get();
        chat.findViewById(R.id.emojicon_list).performClick();
        idle();
        GridView grid = find(chat.findViewById(R.id.emojicon_menu), GridView.class);
        // Item 0 of the emoji grid puts the first emoji into the input.
        grid.performItemClick(null, 0, 0);
        EditText input = chat.findViewById(R.id.input_edit_text);
        // Typing @ opens the member popup. rows lays it out, and clicking member 1 adds "@"
        // followed by that member's name.
        input.append("@");
        RecyclerView members = popup().getContentView().findViewById(R.id.recyclerView);
        rows(members);
        members.getChildAt(1).performClick();
        chat.findViewById(R.id.send_message_button).performClick();
        idle();

        assertEquals("\uD83D\uDE00@李老师", ((EMTextMessageBody) last().getBody()).getMessage());
        // The message carries the sender's nickname as an attribute, and the input is emptied
        // after sending.
        assertEquals("小明", last().getStringAttribute("nickName", ""));
        assertEquals(EMMessage.Status.SUCCESS, last().status());
        assertTrue(rows(chat).get(0).contains("\uD83D\uDE00@李老师"));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void sendVoicePictureCameraShotVideoAndFile() throws Exception {
        // Recording, camera and storage permissions are granted before any send that needs them.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login();
        EaseChatGroupActivity chat = openChat().get();

        chat.findViewById(R.id.switchover_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Pressing, advancing the simulated clock by three seconds and releasing records and sends
        // one voice message.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(EMMessage.Type.VOICE, last().getType());

        GridView menu = chat.findViewById(R.id.extend_menu_grid);
        chat.findViewById(R.id.more_function).performClick();
        // getView builds item views from the extend menu adapter: 0 is the picture picker, 1 the
        // camera, 2 video and 3 file.
        menu.getAdapter().getView(0, null, menu).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EaseImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // The picker returns a list of paths under "result", the camera returns one path under
        // "data", and video and file return a URI.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("result", new ArrayList<>(Arrays.asList(file("a.png").getPath()))));
        assertEquals(EMMessage.Type.IMAGE, last().getType());

        menu.getAdapter().getView(1, null, menu).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(EaseCameraCaptureActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", file("shot.jpg").getPath()));
        assertEquals(EMMessage.Type.IMAGE, last().getType());

        menu.getAdapter().getView(2, null, menu).performClick();
        Intent video = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("v.mp4"))));
        assertEquals(EMMessage.Type.VIDEO, last().getType());

        menu.getAdapter().getView(3, null, menu).performClick();
        Intent document = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("plan.pdf"))));
        assertEquals(EMMessage.Type.FILE, last().getType());

        idle();
        List<String> rows = rows(chat);
        // Five rows appear: voice, two images, video and file, with the file row showing its name.
        assertEquals(5, rows.size());
        assertTrue(rows.get(4).contains("plan.pdf"));
    }
}
