/*
 * Opens the class rooms through WangYiUtil as JS does and drives them with clicks, JS calls and
 * RTM messages from a second member. next and openSmallClass build the activity the app started
 * and record its controller in opened, so tearDown can destroy any still alive. joinAsPeer logs a
 * second RtmClient into the room's channel and stores every text it receives in peerGot. peerSends
 * sends from that member and runs the main looper, so the room has handled the message before
 * assertions. Tests that wait on network probe callbacks use waitFor.
 */
package com.cynovik.wangyi.education.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.cynovik.wangyi.OneToOneCache;
import com.cynovik.wangyi.WangYiPackage;
import com.cynovik.wangyi.education.doodle.Transaction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.qiyukf.unicorn.api.Unicorn;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The class rooms as JS opens them through WangYiUtil, with the answerer or teacher as a second RTM member. */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomTest {
    /**
     * The answer room payload: channel R1, with the answerer as uid 11, the uid joinAsPeer uses
     * for it.
     */
    static final String QUEST = "{roomNo:'R1',ansRtcToken:'a',ansRtmToken:'b',ansUid:11,answerNickName:'王老师',answerSex:1,"
            + "answerType:1,gradeName:'初二',orderId:'o1',courseId:'c1',orderType:1,qtype:'q',questNickName:'小明',questSex:1,"
            + "qusRtcToken:'c',qusRtmToken:'d',qusUid:22,subjectName:'数学',time:30,serverTime:1700000000000}";
    /**
     * The 1-to-1 room payload in channel R2; qusFaults lists two faults, and the second one, Q2,
     * is the one the fault test checks.
     */
    static final String ONE = "{roomNo:'R2',answerSex:1,answerNickName:'王老师',questSex:1,questNickName:'小明',subjectName:'数学',"
            + "gradeName:'初二',qtype:'q',orderNo:'N2',orderId:'o2',coursesId:'c2',source:1,coursesTitle:'函数',coursesCount:3,"
            + "qusRtcToken:'c',ansUid:11,qusUid:22,qusRtmToken:'d',aMode:'Communication',time:30,serverTime:1700000000000,"
            + "ansRtmToken:'b',avType:2,ansFaults:[{attrCode:'A1',description:'老师听不见'}],"
            + "qusFaults:[{attrCode:'Q1',description:'听不见老师'},{attrCode:'Q2',description:'看不到白板'}]}";
    /**
     * The small class payload in channel S1: the local member is uid 33, the teacher uid 10 (the
     * peer in these tests), and uid 34 is the student who gets the gift.
     */
    static final String CLASS = "{roomNo:'S1',coursesTitle:'分数',open:true,startTime:1700000600,courseId:5,coursesCount:2,"
            + "className:'三年级一班',serverTime:1700000000000,me:{nickName:'小红',mute:0,acc:{agoraUid:33,agoraRtcToken:'t',agoraRtmToken:'m'}},"
            + "members:[{type:'Teacher',nickName:'李老师',sex:1,mute:0,acc:{agoraUid:10}},{type:'ClassMaster',nickName:'张老师',sex:2,"
            + "mute:0,acc:{agoraUid:20}},{type:'Student',nickName:'小红',sex:2,mute:0,acc:{agoraUid:33}},"
            + "{type:'Student',nickName:'小刚',sex:1,mute:0,acc:{agoraUid:34},photo:''}]}";

    final Application app = org.robolectric.RuntimeEnvironment.getApplication();
    JsHost js;
    /**
     * Filled by the peer's channel listener, in the order messages arrive.
     */
    final List<String> peerGot = new ArrayList<>();
    RtmChannel peer;
    RtmClient peerClient;

    @Before
    public void setUp() {
        ApiServer.start();
        // Both packages are registered on one host, so JS calls to either module resolve.
        js = new JsHost(Robolectric.setupActivity(Activity.class), new WangYiPackage(), new com.cynovik.easeim.rn.EasePackage());
    }

    final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // The peer's client is released, then every activity a test opened is destroyed unless the
        // test already did so.
        if (peerClient != null) peerClient.release();
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.destroy();
        }
        // Tests that set a probe quality property leave it here to be cleared, so later tests see
        // none set.
        System.clearProperty("agora.lastmile.quality");
        System.clearProperty("agora.network.quality");
    }

    Object call(String method, Object... args) {
        return js.call("WangYiUtil", method, args);
    }

    <T extends Activity> ActivityController<T> next(Class<T> cls) {
        // Takes the next activity started from the application's queue.
        return next(shadowOf(app).getNextStartedActivity(), cls);
    }

    <T extends Activity> ActivityController<T> next(Intent intent, Class<T> cls) {
        // Fails first if the intent targets another class, then builds the activity with that
        // intent.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c;
    }

    /** The small class, opened as JS opens it. */
    ActivityController<NewClassCoursesActivity> openSmallClass() throws Exception {
        call("joinOneToManyRoom", new JSONObject(CLASS));
        // The started intent, for the small class's network check page, is only taken off the
        // queue; the room is built without it and skips that check.
        shadowOf(app).getNextStartedActivity();
        ActivityController<NewClassCoursesActivity> c = Robolectric.buildActivity(NewClassCoursesActivity.class).setup();
        opened.add(c);
        return c;
    }

    /** The 1-to-1 room, opened as JS opens it: through its network check. */
    ChatRoom1v1Activity open1v1Room() throws Exception {
        call("joinOneToOneRoom", new JSONObject(ONE));
        NetDetectActivity check = next(NetDetectActivity.class).get();
        // Peeking leaves the room's intent queued so next can take and build it on the following
        // line.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return next(shadowOf(check).getNextStartedActivity(), ChatRoom1v1Activity.class).get();
    }

    /** The fault panel, opened from the room's network status. */
    View openFaultPanel(ChatRoom1v1Activity room) {
        // The click opens the fault panel; its view is returned, or null if no
        // MalfunctionListFragment was added.
        click(room.netStatus);
        View panel = null;
        for (android.support.v4.app.Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.cynovik.wangyi.education.fragment.MalfunctionListFragment) panel = f.getView();
        }
        return panel;
    }

    /** Lets the RTC stand-in's callbacks (after 200 ms) arrive and the main looper run them, until done holds. */
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // 200 rounds of idle, check and a 50 ms sleep allow about 10 seconds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** The answerer (or teacher) as a member of the room's RTM channel, keeping what it gets. */
    void joinAsPeer(String roomNo, String uid) throws Exception {
        // The client listener does nothing; only channel messages matter for the peer.
        peerClient = RtmClient.createInstance(app, "app", new RtmClientListener() {
            public void onConnectionStateChanged(int s, int r) { }
            public void onMessageReceived(RtmMessage m, String p) { }
            public void onTokenExpired() { }
            public void onPeersOnlineStatusChanged(java.util.Map<String, Integer> m) { }
        });
        peerClient.login(null, uid, null);
        peer = peerClient.createChannel(roomNo, new RtmChannelListener() {
            public void onMemberCountUpdated(int i) { }
            public void onMessageReceived(RtmMessage m, RtmChannelMember f) { peerGot.add(m.getText()); }
            public void onMemberJoined(RtmChannelMember m) { }
            public void onMemberLeft(RtmChannelMember m) { }
        });
        // The channel was created with its listener, so nothing sent after the join is missed.
        peer.join(null);
    }

    static void click(View v) {
        // The looper runs after the click so work the click posted has finished before the caller
        // checks.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void peerSends(String json) throws Exception {
        // The relaxed JSON the tests write is parsed and sent back out as strict JSON:
        // {messageType:'IM'} goes out as {"messageType":"IM"}.
        peer.sendMessage(peerClient.createMessage(new JSONObject(json).toString()), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    String peerGot(String type) throws Exception {
        // Returns the first message of that type in arrival order, or null if none came.
        for (String m : peerGot) {
            if (new JSONObject(m).getString("messageType").equals(type)) return m;
        }
        return null;
    }

    @Test
    public void questJoinRoomOpensTheAnswerRoomAndTakesTheJsCalls() throws Exception {
        // Opens the answer room, then checks the JS calls that update it and the two outcomes of
        // closeChatRoom.
        call("questJoinRoom", new JSONObject(QUEST));
        ChatRoomSpecialtActivity room = next(ChatRoomSpecialtActivity.class).get();
        // The header shows the answerer's name and the subject and grade separated by a space.
        assertEquals("王老师", room.ansNickName.getText().toString());
        assertEquals("数学 初二", room.roomNews.getText().toString());

        // The second argument becomes the amount shown, 30 giving "¥30"; goPay then makes the pay
        // button visible.
        call("setPredictMoney", new JSONObject("{orderType:1}"), 30, 2);
        call("goPay", new JSONObject("{code:'P1'}"));
        // startTime with 90 sets the chronometer base at least 90 seconds in the past.
        call("startTime", 90);
        call("noNetState");
        call("checkEffective", true);
        // With "0" the room shows an error toast and stays open; with "1", below, it finishes.
        call("closeChatRoom", "0");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("¥30", room.moneyPay.getText().toString());
        assertEquals(View.VISIBLE, room.goPay.getVisibility());
        assertTrue(android.os.SystemClock.elapsedRealtime() - room.chronometer.getBase() >= 90000);
        assertEquals("网络不可用", room.netStatus.getText().toString());
        assertEquals("结束解答室异常", ShadowToast.getTextOfLatestToast());
        assertFalse(room.isFinishing());
        // reportOrder with false shows a failure toast.
        call("reportOrder", false);
        assertEquals("投诉异常！", ShadowToast.getTextOfLatestToast());

        // setOssFileUrl keeps the URL as the last audio file in OneToOneCache.
        call("setOssFileUrl", "a.mp3", "https://api.example/a.mp3");
        assertEquals("https://api.example/a.mp3", OneToOneCache.getAudioFileLast());
        call("closeChatRoom", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void closeCallsAndInvalidOrderCloseTheOpenRoom() throws Exception {
        // Each entry is a method name plus an optional string argument; reportOrder and
        // checkEffective are called below with booleans instead.
        String[][] calls = {{"justClose"}, {"closeJust"}, {"closeForSpectator", "o1"}, {"reportOrder"}, {"checkEffective"}};
        for (String[] c : calls) {
            // A new room is opened for each call, since each call must close it.
            call("questJoinRoom", new JSONObject(QUEST));
            ActivityController<ChatRoomSpecialtActivity> room = next(ChatRoomSpecialtActivity.class);
            if (c[0].equals("reportOrder")) call("reportOrder", true);
            else if (c[0].equals("checkEffective")) call("checkEffective", false);
            else if (c.length == 2) call(c[0], c[1]);
            else call(c[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c[0], room.get().isFinishing());
            room.destroy();
            // After the room is destroyed, EaseMessageManager no longer reports being in class.
            assertFalse(com.cynovik.easeim.manager.EaseMessageManager.getInstance().isInClass());
        }
        // After all five rounds the latest toast is the one every round ends with.
        assertEquals("该服务已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatTextQuickPhraseAndFilesGoBetweenTheMembers() throws Exception {
        call("questJoinRoom", new JSONObject(QUEST));
        ChatRoomSpecialtActivity room = next(ChatRoomSpecialtActivity.class).get();
        joinAsPeer("R1", "11");
        // messageShow opens the chat fragment whose view the rest of the test uses.
        click(room.messageShow);
        View chat = room.chatFragment.getView();
        click(chat.findViewById(R.id.choose_language));
        // the quick phrase list: a tap fills the input
        android.support.v7.widget.RecyclerView quick = chat.findViewById(R.id.quick_language_list_item);
        // A tap on the first quick phrase row fills the input, as the check below shows.
        click(rows(quick).get(0));
        EditText input = chat.findViewById(R.id.message_edittiext);
        assertEquals("听不见你说话", input.getText().toString());
        // The send button sends an IM message whose content is the input text.
        click(chat.findViewById(R.id.selection_chat_btn));
        assertEquals("听不见你说话", new JSONObject(peerGot("IM")).getString("content"));

        // With the chat hidden, the peer's message raises the unread count shown on the room to 1.
        click(room.oneToOneBtnChatRoomHide);
        peerSends("{messageType:'IM',content:'看黑板',contentType:0}");
        assertEquals("1", room.showCount.getText().toString());

        // a file picked in the browser is uploaded and its address sent; the peer's file is downloaded on a tap
        File local = new File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(local.toPath(), "abc".getBytes());
        click(chat.findViewById(R.id.message_img_sendFile));
        // The room starts the browser for a result; the test builds the browser itself and hands
        // its result back to the room.
        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        com.cynovik.wangyi.education.browser.FileBrowserActivity browser = Robolectric
                .buildActivity(com.cynovik.wangyi.education.browser.FileBrowserActivity.class, pick).setup().get();
        ListView files = browser.findViewById(R.id.file_browser_list);
        String[] names = local.getParentFile().list();
        java.util.Arrays.sort(names);
        // The row position is looked up in the sorted directory listing, which the browser's order
        // is taken to match.
        files.performItemClick(null, java.util.Arrays.asList(names).indexOf("notes.txt"), 0);
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        String url = null;
        // Polls for up to 5 seconds for the peer to get a File message; its content is the
        // uploaded file's address.
        for (int i = 0; i < 100 && url == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            String file = peerGot("File");
            if (file != null) url = new JSONObject(file).getString("content");
        }
        // The peer sends that same address back under another file name.
        peerSends("{messageType:'File',fileName:'notes2.txt',fileSize:1,content:'" + url + "'}");
        List<View> rows = rows(chat.findViewById(R.id.message_list));
        // The second-to-last row is the local member's sent file and the last is the peer's.
        TextView sent = rows.get(rows.size() - 2).findViewById(R.id.right_msg_file_state);
        assertTrue(sent.getText().toString(), sent.getText().toString().endsWith("已发送"));
        // A tap on the peer's file row opens FileDownLoadActivity, which saves the file under
        // ajdFile with the name from the message.
        click(rows.get(rows.size() - 1).findViewById(R.id.item_layout_l));
        Intent open = shadowOf(room).getNextStartedActivity();
        FileDownLoadActivity page = next(open, FileDownLoadActivity.class).get();
        File got = new File(app.getExternalFilesDir(""), "ajdFile/notes2.txt");
        // Waits up to 5 seconds for the download to land before reading it.
        for (int i = 0; i < 100 && !got.exists(); i++) Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abc", new String(Files.readAllBytes(got.toPath())));
        assertEquals("已下载", ((TextView) page.findViewById(R.id.file_download_state)).getText().toString());
    }

    static List<View> rows(android.support.v7.widget.RecyclerView list) {
        // Lays the list out at 600 by 2000 px and returns the row views themselves.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    /** The rows the list's adapter is told were inserted, from now on. */
    static List<Integer> inserts(android.support.v7.widget.RecyclerView list) {
        final List<Integer> out = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                for (int i = 0; i < count; i++) out.add(start + i);
            }
        });
        return out;
    }

    @Test
    public void answerRoomChatRowsAreInsertedAtTheirIndexAndRedrawnOnResume() throws Exception {
        call("questJoinRoom", new JSONObject(QUEST));
        ActivityController<ChatRoomSpecialtActivity> c = next(ChatRoomSpecialtActivity.class);
        ChatRoomSpecialtActivity room = c.get();
        joinAsPeer("R1", "11");
        View chat = room.chatFragment.getView();
        android.support.v7.widget.RecyclerView list = chat.findViewById(R.id.message_list);
        // n is the row count before sending, so the five new rows are expected at n to n+4.
        int n = list.getAdapter().getItemCount();
        List<Integer> inserted = inserts(list);
        ((EditText) chat.findViewById(R.id.message_edittiext)).setText("老师好");
        click(chat.findViewById(R.id.selection_chat_btn));
        peerSends("{messageType:'IM',content:'你好',contentType:0}");
        peerSends("{messageType:'File',fileName:'lesson17.txt',fileSize:1,content:'https://api.example/lesson17.txt'}");
        // The fault message and the file are sent by calling the fragment directly, with no UI.
        room.chatFragment.sendMalfunction("1、看不到白板");
        room.chatFragment.onSendFile("/sdcard/notes17.txt", "notes17.txt", -1);
        // Each row is inserted at the end in send order: own text, peer text, peer file, fault,
        // own file.
        assertEquals(java.util.Arrays.asList(n, n + 1, n + 2, n + 3, n + 4), inserted);

        // the peer's file, downloaded while the room was away, shows as downloaded when it comes back
        TextView state = rows(list).get(n + 2).findViewById(R.id.left_msg_file_state);
        assertTrue(state.getText().toString().endsWith(app.getString(R.string.not_downloaded)));
        File got = new File(app.getExternalFilesDir(""), "ajdFile/lesson17.txt");
        got.getParentFile().mkdirs();
        Files.write(got.toPath(), "abc".getBytes());
        // Pausing and resuming the room makes it check the disk again, so the row now reads as
        // downloaded.
        c.pause().resume();
        state = rows(list).get(n + 2).findViewById(R.id.left_msg_file_state);
        assertTrue(state.getText().toString().endsWith(app.getString(R.string.downloaded)));
    }

    @Test
    public void smallClassChatRowsAreInsertedAtTheirIndex() throws Exception {
        ActivityController<NewClassCoursesActivity> c = openSmallClass();
        NewClassCoursesActivity room = c.get();
        joinAsPeer("S1", "10");
        com.cynovik.wangyi.education.fragment.NewClassCourseRtmMessageFragment chat =
                (com.cynovik.wangyi.education.fragment.NewClassCourseRtmMessageFragment) room.getSupportFragmentManager().getFragments().get(0);
        android.support.v7.widget.RecyclerView list = chat.getView().findViewById(R.id.message_list);
        // n is the row count before sending; the four rows that follow go in at n to n+3.
        int n = list.getAdapter().getItemCount();
        List<Integer> inserted = inserts(list);
        chat.onClickSend("老师好");
        peerSends("{messageType:'IM',content:'同学们好'}");
        peerSends("{messageType:'File',fileName:'lesson17.txt',fileSize:1,content:'x'}");
        chat.onSendFile("/sdcard/notes17.txt", "notes17.txt", 2);
        // Order: own text, peer text, peer file, own file.
        assertEquals(java.util.Arrays.asList(n, n + 1, n + 2, n + 3), inserted);
    }

    @Test
    public void whiteboardStrokesReachThePeerAndThePeersPageFlipReachesTheRoom() throws Exception {
        call("questJoinRoom", new JSONObject(QUEST));
        ChatRoomSpecialtActivity room = next(ChatRoomSpecialtActivity.class).get();
        joinAsPeer("R1", "11");
        View board = room.doodleView;
        // The board gets a size before the touches, so the points fall inside it.
        board.layout(0, 0, 800, 600);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Down at (100, 100), move to (150, 140), up at (200, 180), at times 0, 20 and 40 ms.
            board.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100 + 50 * i, 100 + 40 * i, 0));
        }
        // Moves the clock 100 ms so sends scheduled in that time go out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        List<Integer> steps = new ArrayList<>();
        for (String m : peerGot) {
            JSONObject json = new JSONObject(m);
            if (!json.getString("messageType").equals("WHITEBOARD")) continue;
            // Steps from every WHITEBOARD message are collected, so the order the messages arrived
            // in does not matter.
            for (Transaction t : ChatRoomSpecialtActivity.unpack(json.getString("content"))) steps.add(t.getStep());
        }
        assertTrue(steps.toString(), steps.containsAll(java.util.Arrays.asList(1, 2, 3)));

        // A page flip to page 2 of 5, packed with an index of 1; the room shows it as "2/5".
        String flip = Transaction.pack(new Transaction().makeFlipTransaction("", 2, 5, 0)) + Transaction.packIndex(1);
        peerSends("{messageType:'WHITEBOARD',content:'" + flip + "',recordTime:1}");
        assertEquals("2/5", room.page.getText().toString());
    }

    @Test
    public void anEraserStrokeReachesThePeerAsAnEraserOfItsSize() throws Exception {
        call("questJoinRoom", new JSONObject(QUEST));
        ChatRoomSpecialtActivity room = next(ChatRoomSpecialtActivity.class).get();
        joinAsPeer("R1", "11");
        room.doodleView.layout(0, 0, 800, 600);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 6; i++) {
            // Eraser mode is set before the fourth event, so the first stroke draws and the second
            // erases.
            if (i == 3) room.doodleView.setMode(com.cynovik.wangyi.education.doodle.DoodleViewRTM.Mode.ERASER);
            room.doodleView.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i % 3], 100 + 50 * i, 100 + 40 * i, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        List<Transaction> strokes = new ArrayList<>();
        for (String m : peerGot) {
            JSONObject json = new JSONObject(m);
            if (!json.getString("messageType").equals("WHITEBOARD")) continue;
            // Only transactions with steps 1 to 3 are kept, leaving the points of the two strokes.
            for (Transaction t : ChatRoomSpecialtActivity.unpack(json.getString("content"))) if (t.getStep() <= 3) strokes.add(t);
        }
        // Two strokes of three events each.
        assertEquals(6, strokes.size());
        assertFalse(strokes.get(2).getIsEraser());
        for (Transaction t : strokes.subList(3, 6)) {
            assertTrue(t.getIsEraser());
            // Each eraser point has the size 30f / 600, which is 0.05, within 1e-6.
            assertEquals(30f / 600, t.getSize(), 1e-6f);
        }
    }

    @Test
    public void faultReportOfThe1v1RoomGoesToTheServerAndTheChat() throws Exception {
        ChatRoom1v1Activity room = open1v1Room();
        joinAsPeer("R2", "11");
        View panel = openFaultPanel(room);
        View submit = panel.findViewById(R.id.submit);
        click(submit);
        // Submitting with nothing checked only shows a toast.
        assertEquals("请选择需要提交的故障！", ShadowToast.getTextOfLatestToast());

        ListView faults = panel.findViewById(R.id.malfunction_list);
        // Unspecified measure and then a 400 by 400 layout give the list children to click.
        faults.measure(0, 0);
        faults.layout(0, 0, 400, 400);
        // Row 1 is the second fault in qusFaults, Q2.
        click(faults.getChildAt(1).findViewById(R.id.click_area));
        click(submit);
        // Polls for up to 5 seconds for the peer to get the IM message.
        for (int i = 0; i < 100 && peerGot("IM") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The server gets the room and the fault code; the chat gets the numbered description with
        // contentType 1.
        assertEquals("R2", ApiServer.faults().get(0).get("roomNo"));
        assertEquals("Q2", ApiServer.faults().get(0).get("faultCode"));
        JSONObject im = new JSONObject(peerGot("IM"));
        assertEquals("1、看不到白板", im.getString("content"));
        assertEquals(1, im.getInt("contentType"));
    }

    @Test
    public void smallClassChatHandsUpMuteGiftsAndMembers() throws Exception {
        call("joinOneToManyRoom", new JSONObject(CLASS));
        NetDetectSmallClassActivity check = next(NetDetectSmallClassActivity.class).get();
        // The check page gets the room number as its teamId extra.
        assertEquals("S1", check.getIntent().getStringExtra("teamId"));
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        NewClassCoursesActivity room = next(shadowOf(check).getNextStartedActivity(), NewClassCoursesActivity.class).get();
        joinAsPeer("S1", "10");
        // The count label shows all four members from the payload.
        assertEquals("(4)", room.classPeopleCount.getText().toString());
        assertEquals("李老师", room.classTeacherName.getText().toString());
        assertTrue(room.smallClassTvDownTime.getText().toString().startsWith("距上课"));

        View chat = room.getSupportFragmentManager().getFragments().get(0).getView();
        click(chat.findViewById(R.id.show_edit_input));
        room.classCourseEditIn.setText("老师好");
        click(room.classCourseTvSend);
        assertEquals("老师好", new JSONObject(peerGot("IM")).getString("content"));
        peerSends("{messageType:'IM',content:'同学们好'}");
        List<View> rows = rows(chat.findViewById(R.id.message_list));
        // Row 1 holds the peer's message, after the local member's own.
        assertTrue(((TextView) rows.get(1).findViewById(R.id.new_message_msg)).getText().toString().contains("同学们好"));

        click(chat.findViewById(R.id.hands_up));
        // Raising a hand sends the local member's uid, 33.
        assertEquals(33, new JSONObject(peerGot("HandsUp")).getInt("uid"));
        peerSends("{messageType:'HandsUpReply',uid:33,agree:true}");
        // An agreeing reply dims the hands-up button to half alpha.
        assertEquals(0.5f, chat.findViewById(R.id.hands_up).getAlpha(), 0.01);

        peerSends("{messageType:'Mute',uid:33,mute:true}");
        // A Mute message for uid 33 disables the send button.
        assertFalse(room.classCourseTvSend.isEnabled());
        click(room.classClickPeople);
        ListView people = room.findViewById(R.id.people_list_list);
        assertEquals(4, people.getAdapter().getCount());

        peerSends("{messageType:'Gift',uid:34,propType:2}");
        // A Gift message for uid 34 names that student in the gift toast.
        assertEquals("小刚 获得 鲜花", room.classGiftToastText.getText().toString());
        click(room.smallClassImgRankEntrance);
        ListView rank = room.findViewById(R.id.gift_rank_list);
        assertEquals(1, rank.getAdapter().getCount());
        rank.measure(0, 0);
        rank.layout(0, 0, 400, 400);
        // The rank list has one entry with a count of "01".
        assertEquals("01", ((TextView) rank.getChildAt(0).findViewById(R.id.flower_num)).getText().toString());
        click(room.classGiftToastButton);
        JSONObject log = new JSONObject(JsHost.events("NativeToSmallRNMessage").get(0));
        // The gift toast button sends an event to JS on NativeToSmallRNMessage with this operate
        // value.
        assertEquals(187, log.getInt("operate"));
    }

    @Test
    public void aSecondClassClosesTheFirst() throws Exception {
        ActivityController<NewClassCoursesActivity> c = openSmallClass();
        NewClassCoursesActivity first = c.get();
        // A running task with the small class on top is set on the activity manager before the
        // second join.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, NewClassCoursesActivity.class);
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // The same class payload with room S2, so the second class's network check gets teamId S2.
        call("joinOneToManyRoom", new JSONObject(CLASS.replace("S1", "S2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertEquals("S2", shadowOf(app).getNextStartedActivity().getStringExtra("teamId"));
    }

    @Test
    public void aBadNetworkShowsTheRetryPanelAndARetryGetsItsOwnTimeout() throws Exception {
        // With agora.lastmile.quality at 5 the check page shows its result panel, as the wait
        // below checks.
        System.setProperty("agora.lastmile.quality", "5");
        call("joinOneToOneRoom", new JSONObject(ONE));
        NetDetectActivity check = next(NetDetectActivity.class).get();
        waitFor(() -> check.findViewById(R.id.relativelayout_result).getVisibility() == View.VISIBLE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The active network is marked validated before the cancel button is clicked.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        click(check.findViewById(R.id.btn_cancelClass));
        List<String> events = JsHost.events("NativeToRNMessage");
        // The last NativeToRNMessage event sent to JS carries key 24.
        assertEquals(24, new JSONObject(events.get(events.size() - 1)).getInt("key"));
        call("checkEffective", true);
        shadowOf(Looper.getMainLooper()).idle();
        // checkEffective with true leaves the cancel button disabled.
        assertFalse(check.findViewById(R.id.btn_cancelClass).isEnabled());

        // a first run that used up its 10 s: the retry must still wait for the probe
        System.setProperty("agora.lastmile.quality", "1");
        java.lang.reflect.Field left = NetDetectActivity.class.getDeclaredField("downInt");
        left.setAccessible(true);
        // downInt is set to 0 and startNetDetect_return is called; with the quality now 1, the
        // room must still be started and the result panel stay hidden.
        left.setInt(check, 0);
        java.lang.reflect.Method retry = NetDetectActivity.class.getDeclaredMethod("startNetDetect_return");
        retry.setAccessible(true);
        retry.invoke(check);
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        assertEquals(View.GONE, check.findViewById(R.id.relativelayout_result).getVisibility());
        assertEquals(ChatRoom1v1Activity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRoomsVideoNetworkBarServiceImagesAndProps() throws Exception {
        // With agora.network.quality at 5 the room's upload and network labels show their
        // poor-network texts.
        System.setProperty("agora.network.quality", "5");
        Unicorn.setUnreadCount(2);
        call("questJoinRoom", new JSONObject(QUEST));
        ChatRoomSpecialtActivity room = next(ChatRoomSpecialtActivity.class).get();
        joinAsPeer("R1", "11");
        RtcEngine teacher = RtcEngine.create(app, "app", new IRtcEngineEventHandler() { });
        // A second RtcEngine joins R1 as uid 11, so the room shows its video in masterVideoLayout.
        teacher.joinChannel(null, "R1", "", 11);
        waitFor(() -> room.masterVideoLayout.getChildCount() == 1 && room.upStatus.getText().length() > 0);
        assertEquals("很差", room.upStatus.getText().toString());
        assertEquals("网络不可用", room.netStatus.getText().toString());

        RtcEngine engine = room.channel.rtcEngine;
        click(room.videoPermissionBtn);
        click(room.audioPermissionBtn);
        click(room.switchCamera);
        // The video and audio buttons mute local video and audio; switchCamera leaves the front
        // camera.
        assertTrue(engine.isLocalVideoMuted());
        assertTrue(engine.isLocalAudioMuted());
        assertFalse(engine.isFrontCamera());

        // The unread count from Unicorn is shown on the room.
        assertEquals("2", room.showUnicornCount.getText().toString());
        click(room.serviceBtn);
        assertEquals("客服", Unicorn.getLastOpenedTitle());

        call("returnImage", "https://api.example/q.png", 1, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // returnImage sends a WHITEBOARD message that contains the image address.
        assertTrue(peerGot("WHITEBOARD").contains("q.png"));
        call("getProps", new org.json.JSONArray("[{id:1,propName:'点赞'},{id:2,propName:'小红花'},{id:3,propName:'奖状'}]"));
        peerSends("{messageType:'Prop',propType:2}");
        // After getProps, a Prop message with type 2 shows the name of the prop with id 2.
        assertEquals("小红花", room.propType.getText().toString());
        teacher.leaveChannel();
    }

    @Test
    public void smallClassVideoPanelOnStage() throws Exception {
        ActivityController<NewClassCoursesActivity> c = openSmallClass();
        NewClassCoursesActivity room = c.get();
        joinAsPeer("S1", "10");
        RtcEngine teacher = RtcEngine.create(app, "app", new IRtcEngineEventHandler() { });
        // A second RtcEngine joins S1 as uid 10, the teacher, so the teacher video appears as a
        // SurfaceView.
        teacher.joinChannel(null, "S1", "", 10);
        waitFor(() -> room.moreTeacherVideo.getChildAt(0) instanceof android.view.SurfaceView);
        View teacherVideo = room.moreTeacherVideo.getChildAt(0);
        click(room.teacherVideoMirror);
        // The mirror button flips the teacher video horizontally, giving a scaleX of -1.
        assertEquals(-1f, teacherVideo.getScaleX(), 0.01);

        peerSends("{messageType:'Interaction',uid:33,open:true}");
        // An Interaction message for uid 33 opens a dialog; its OK button sends an
        // InteractionReply with agree true.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.class_dialog_tvOk));
        assertTrue(new JSONObject(peerGot("InteractionReply")).getBoolean("agree"));
        click(room.classClickVideo);
        View video = room.findViewById(R.id.open_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        RtcEngine engine = room.channel.rtcEngine;
        // Opening the video panel leaves local video on; the three buttons below then mute video
        // and audio and switch off the front camera.
        assertFalse(engine.isLocalVideoMuted());
        click(video);
        click(room.findViewById(R.id.open_audio));
        click(room.findViewById(R.id.video_switch));
        assertTrue(engine.isLocalVideoMuted());
        assertTrue(engine.isLocalAudioMuted());
        assertFalse(engine.isFrontCamera());
        teacher.leaveChannel();
    }

    @Test
    public void aProbeResultAfterTheCheckPageClosedIsDropped() throws Exception {
        // Each row: the join method, its payload and the check page it opens.
        Object[][] joins = {{"joinOneToOneRoom", ONE, NetDetectActivity.class}, {"joinOneToManyRoom", CLASS, NetDetectSmallClassActivity.class}};
        for (Object[] j : joins) {
            Class<? extends Activity> page = ((Class<?>) j[2]).asSubclass(Activity.class);
            call((String) j[0], new JSONObject((String) j[1]));
            ActivityController<? extends Activity> check = next(page);
            // The join button is clicked and the page destroyed before the quality report is
            // delivered by calling the page's handler directly; the test passes if nothing throws.
            click(check.get().findViewById(R.id.btn_joinClassRoom));
            check.destroy();
            // the engine's quality report, late
            java.lang.reflect.Field engineHandler = page.getDeclaredField("mRtcEventHandler");
            engineHandler.setAccessible(true);
            ((IRtcEngineEventHandler) engineHandler.get(check.get())).onLastmileQuality(1);
        }
    }

    @Test
    public void aVideoButtonTappedJustBeforeTheClassClosesLeavesNoCrash() throws Exception {
        ActivityController<NewClassCoursesActivity> c = openSmallClass();
        click(c.get().findViewById(R.id.open_video));
        click(c.get().findViewById(R.id.open_audio));
        // Both buttons are clicked and the class destroyed at once; 3 seconds of delayed tasks
        // then run, and the test passes if nothing throws.
        c.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    @Test
    public void reusedMemberRowsAndVideoCellsShowTheirNewEntry() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // a large class hides its absent students; the row then shown for the absent teacher is visible
        List<com.cynovik.wangyi.education.util.SmallClassTeacherBean> members = new ArrayList<>();
        members.add(new com.cynovik.wangyi.education.util.SmallClassTeacherBean("李老师", 1, 0, "10", 0, false, 10, ""));
        // 501 students make the list large enough that absent students are hidden, as row 1 shows.
        for (int i = 0; i < 501; i++) {
            members.add(new com.cynovik.wangyi.education.util.SmallClassTeacherBean("s" + i, 1, 0, "" + (100 + i), 2, false, 100 + i, ""));
        }
        com.cynovik.wangyi.education.adapter.ClassPeopleListAdapter people = new com.cynovik.wangyi.education.adapter.ClassPeopleListAdapter(members, host);
        View row = people.getView(1, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.item_linear).getVisibility());
        // The hidden row reused for the teacher at position 0 must become visible again.
        assertEquals(View.VISIBLE, people.getView(0, row, null).findViewById(R.id.item_linear).getVisibility());

        // a video cell whose participant left shows no video of theirs
        ArrayList<com.cynovik.wangyi.education.model.ClassVideoBean> videos = new ArrayList<>();
        videos.add(new com.cynovik.wangyi.education.model.ClassVideoBean(new android.view.SurfaceView(host), "小刚", true, true, 34, ""));
        com.cynovik.wangyi.education.adapter.ClassVideoListAdapter cells = new com.cynovik.wangyi.education.adapter.ClassVideoListAdapter(videos, host, 0);
        View cell = cells.getView(0, null, null);
        // The list is emptied after the cell is built, so the reused cell at position 0 must show
        // an image as its only child instead of the old video.
        videos.clear();
        android.widget.FrameLayout frame = cells.getView(0, cell, null).findViewById(R.id.item_people_video_framlayout);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof android.widget.ImageView);
    }

    @Test
    public void theFaultPanelReopensWithNoChecksAfterItWasClosed() throws Exception {
        ChatRoom1v1Activity room = open1v1Room();
        View panel = openFaultPanel(room);
        ListView faults = panel.findViewById(R.id.malfunction_list);
        click(faults.getChildAt(1).findViewById(R.id.click_area));
        assertTrue(((CheckBox) faults.getChildAt(1).findViewById(R.id.check_box)).isChecked());
        click(panel.findViewById(R.id.close));
        click(room.netStatus);
        // After the panel is closed and opened again, the same row's box is unchecked.
        assertFalse(((CheckBox) faults.getChildAt(1).findViewById(R.id.check_box)).isChecked());
    }
}
