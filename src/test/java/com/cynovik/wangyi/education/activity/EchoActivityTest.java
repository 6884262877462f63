/*
 * Runs the replay screen end to end under Robolectric. A recorded whiteboard log is either served
 * by the local API server or placed in the download folder. The screen is then opened the way JS
 * opens it, through WangYiUtil.reviewVideo, and the shadow main looper plus short real sleeps move
 * the opening clip, the lesson video and the board playback forward. Board state is read by
 * reflection from the doodle view's private lists and from the text and image layouts, so renaming
 * those fields breaks these tests. Helpers imitate seek-bar drags, swipes, taps and button clicks,
 * then let the looper settle before each check.
 */
package com.cynovik.wangyi.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.JsHost;
import com.cynovik.wangyi.WangYiPackage;
import com.cynovik.wangyi.education.doodle.Transaction;
import com.cynovik.wangyi.education.doodle.action.Action;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EchoActivityTest {
    /**
     * The query part is kept here. One test swaps in the same address without it, while the cached
     * copy that serveLog(true) writes is named lesson7.txt in both cases.
     */
    private static final String LOG_URL = "https://api.example/echo/lesson7.txt?sign=1";
    private static final String VIDEO = "https://api.example/echo/lesson7.mp4";
    /**
     * Base time. serveLog adds each line's offset to it, and openReplay passes it as serverTime,
     * so a line at offset 1000 is due 1 s into the lesson video.
     */
    private static final long START = 1_700_000_000_000L;
    /** "<ms after start> <packet>" lines, as the recorded whiteboard log holds them */
    private static final String[] LOG = {
            "500 20:1,5;5:1;",
            "1000 1:0.1,0.1,16711680,0,0.005;2:0.2,0.2,16711680,0,0.005;3:0.3,0.3,16711680,0,0.005;5:2;",
            "2000 1:0.2,0.1,0,1,0.02;2:0.2,0.3,0,1,0.02;3:0.2,0.4,0,1,0.02;5:3;",
            "3000 26:3,0.1,0.1,0.4,0.4,255;5:4;",
            "4000 33:Hello+board,0.1,0.5,0.5,0.1,0.05,0;5:5;",
            "5000 15:https@@//i.example/a.png?v=1,0.3,0.3,0;5:6;",
            "6000 20:2,5;5:7;",
            "7000 26:1,0.5,0.5,0.5,0.5,255;26:2,0.6,0.6,0.6,0.6,255;15:https@@//i.example/a.png,0.3,0.3,0;"
                    + "23:/storage/emulated/0/doc/p2.png,0.2,0.2,0;24:/storage/emulated/0/doc/p3.png,1;5:10;",
            "8000 19:;5:8;",
            "9000 1:0.5,0.5,65280,0,0.005;3:0.6,0.6,65280,0,0.005;5:9;"};

    /**
     * Per-test copies of the log and its address. A test may reassign them, but only before
     * startLesson or openReplay reads them.
     */
    private String[] log = LOG;
    private String logUrl = LOG_URL;
    /**
     * Both are set by openReplay; every helper below assumes it has run.
     */
    private ActivityController<EchoActivity> controller;
    private EchoActivity activity;

    /**
     * MediaInfo takes a duration and a preparation delay in ms. The opening clip runs 3000 ms, the
     * closing clip 2000 ms, and the lesson video 600000 ms, prepared after 100 ms. Later idleFor
     * amounts are chosen against these durations.
     */
    @Before
    public void setUp() {
        // Shadow player entries are looked up by data source, so these URIs must equal the ones
        // the screen hands its players.
        String res = "android.resource://com.cynovik/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(res + R.raw.head_video_stu), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(res + R.raw.end_video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600_000, 100));
    }

    /** Puts the log on the server, or (cached) where an earlier replay left its download. */
    private void serveLog(boolean cached) throws Exception {
        // Makes each offset absolute. For example, "500 20:1,5;5:1;" is written as "1700000000500
        // 20:1,5;5:1;", and lines are joined with newlines.
        StringBuilder sb = new StringBuilder();
        for (String line : log) {
            // Splitting on the first space works only because packets hold no space, which
            // TransactionTest checks.
            String[] p = line.split(" ");
            sb.append(START + Long.parseLong(p[0])).append(' ').append(p[1]).append('\n');
        }
        if (!cached) {
            ApiServer.start();
            // A fresh temporary root is set after start, so each test's server holds only that
            // test's log.
            ApiServer.root = Files.createTempDirectory("server").toFile();
            ApiServer.putFile("echo/lesson7.txt", sb.toString().getBytes("UTF-8"));
            return;
        }
        // The cached copy goes into the app's external files folder, under the name the replay
        // looks for.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/ajdFile/echoFile/lesson7.txt");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
    }

    /**
     * Robolectric never creates surfaces, so every registered callback is called by hand. The list
     * is copied first because a callback may change it while the loop runs.
     */
    private static void surfaceCreated(SurfaceView view) {
        for (SurfaceHolder.Callback cb : new ArrayList<>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            cb.surfaceCreated(view.getHolder());
        }
    }

    /** Lets the main looper and the activity's timer and reader threads run until the condition holds. */
    private void runUntil(String what, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Plays the video on from where it is by ms, letting the 30 ms playback task draw what falls due. */
    private void play(long ms) throws Exception {
        // The looper clock jumps first. The two sleep-and-idle rounds then let work that the
        // playback task posts back after the jump run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(120);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The log must be in place before the JS call, since the screen starts fetching it as soon as
     * it opens.
     */
    private void openReplay(boolean cached) throws Exception {
        serveLog(cached);
        // JS opens the replay through WangYiUtil.reviewVideo
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        new JsHost(launcher, new WangYiPackage()).call("WangYiUtil", "reviewVideo", new JSONObject()
                .put("roomNo", "R7").put("filePath", logUrl).put("videoPath", VIDEO).put("coursesTitle", "Fractions")
                .put("serverTime", START).put("channelId", 1).put("coursesCount", 3)
                .put("images", new JSONArray().put("https://i.example/a.png?token=2")));
        // The JS call only starts an activity. Its intent is read from the launcher's shadow
        // application, then setup drives EchoActivity through create, start and resume.
        Intent intent = shadowOf(launcher.getApplication()).getNextStartedActivity();
        controller = Robolectric.buildActivity(EchoActivity.class, intent).setup();
        activity = controller.get();
        // Only the opening clip's surface is brought up here, so the opening clip plays first and
        // the lesson video waits.
        surfaceCreated(activity.findViewById(R.id.surface_head));
    }

    private void startLesson(boolean cached) throws Exception {
        openReplay(cached);
        // the opening clip plays to its end, then the lesson video's surface comes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The 3000 ms matches the opening clip's duration in setUp; any less and the head surface
        // would still be shown.
        assertEquals(View.GONE, activity.findViewById(R.id.surface_head).getVisibility());
        surfaceCreated(activity.findViewById(R.id.echo_surfaceView));
        // The cover hides only after the log is read and the video is playing, which happens off
        // the main thread, hence runUntil.
        runUntil("loading cover hides", () -> activity.findViewById(R.id.echo_load).getVisibility() == View.GONE);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private int count(String field) throws Exception {
        List<?> list = (List<?>) field(activity.doodleView, field);
        // A list that is still null counts as empty, so tests can run before the board has created
        // its lists.
        return list == null ? 0 : list.size();
    }

    private String page() throws Exception {
        return ((TextView) field(activity.doodleView, "page")).getText().toString();
    }

    private int boardObjects() throws Exception {
        // Counts every object on the board: the two drawing lists plus the child views of the text
        // and image layouts.
        return count("mDrawingList") + count("actions") + ((FrameLayout) activity.findViewById(R.id.echo_textLayout)).getChildCount()
                + ((FrameLayout) activity.findViewById(R.id.echo_theLayout)).getChildCount();
    }

    private boolean playing() throws Exception {
        return ((MediaPlayer) field(activity, "mediaPlayer")).isPlaying();
    }

    /** Drags the seek bar to ms, as the user's finger does. */
    private void seekBarTo(int ms) {
        SeekBar bar = activity.findViewById(R.id.echo_seekBar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        bar.setProgress(ms);
        l.onProgressChanged(bar, ms, true);
        l.onStopTrackingTouch(bar);
    }

    private void touch(int action, float x) {
        // Down time and event time are both 0, and y stays at 200; only x and the action vary.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
    }

    /**
     * The cover is visible right after the seek settles, while the board is rebuilt, then gone
     * within 2000 ms of looper time, with the video playing again.
     */
    private void seekDone() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("loading cover while the board is redrawn", View.VISIBLE, activity.findViewById(R.id.echo_load).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.GONE, activity.findViewById(R.id.echo_load).getVisibility());
        assertTrue(playing());
    }

    @Test
    public void replaysTheLessonDrawingEachStepAtItsTime() throws Exception {
        // Uncached, so the log is downloaded from the API server.
        startLesson(false);
        // The title combines coursesTitle and coursesCount from the JS call.
        assertEquals("Fractions(\u7b2c3\u6b21)", ((TextView) activity.findViewById(R.id.echo_tv_course_title)).getText().toString());
        // Read before any line is due, so this page value is the board's starting one.
        assertEquals("1/5", page());

        // At 2.5 s the lines at 500, 1000 and 2000 ms are due.
        play(2500);
        assertEquals("pen and eraser strokes", 2, count("mDrawingList"));
        assertEquals(0, count("actions"));
        // Now at 5.5 s, the lines at 3000, 4000 and 5000 ms have run. The '+' in the text step
        // comes out as a space.
        play(3000);
        assertEquals("rectangle", 1, count("actions"));
        FrameLayout texts = activity.findViewById(R.id.echo_textLayout);
        assertEquals("Hello board", ((TextView) texts.getChildAt(0)).getText().toString());
        // The image at 5000 ms has a query part in its address, yet one image is shown.
        assertEquals("image", 1, ((FrameLayout) activity.findViewById(R.id.echo_theLayout)).getChildCount());
        // At 6.5 s, the 6000 ms line moves the page counter to 2/5.
        play(1000);
        assertEquals("2/5", page());
        // At 7.5 s, the 7000 ms line has run.
        play(1000);
        // tap-sized arrows keep their heads at the tap; images whose address has no query part are added
        for (Action arrow : ((List<Action>) field(activity.doodleView, "actions")).subList(1, 3)) {
            RectF bounds = new RectF();
            arrow.getmPath().computeBounds(bounds, true);
            assertTrue(bounds.toString(), bounds.left > 100 && bounds.top > 100);
        }
        // Three images in all, after the 7000 ms line.
        assertEquals(3, ((FrameLayout) activity.findViewById(R.id.echo_theLayout)).getChildCount());
        // At 8.5 s, the 8000 ms line leaves no strokes, shapes, texts or images.
        play(1000);
        assertEquals(0, count("mDrawingList") + count("actions") + texts.getChildCount());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.echo_theLayout)).getChildCount());
        // At 9.5 s, the 9000 ms line adds one stroke.
        play(1000);
        assertEquals(1, count("mDrawingList"));

        // a whole batch handed over at once keeps the stroke that follows a clear in it
        List<Transaction> batch = new ArrayList<>();
        // The record "6:" sits between two strokes. The stroke from 0:09 and the first stroke of
        // the batch are gone after it, so exactly one stroke, the last one, remains.
        for (String step : "1:0.1,0.1,255,0,0.005;2:0.2,0.2,255,0,0.005;3:0.3,0.3,255,0,0.005;6:;1:0.4,0.4,255,0,0.005;3:0.5,0.5,255,0,0.005".split(";")) {
            batch.add(Transaction.unpack(step));
        }
        activity.doodleView.onTransactionSync(batch);
        // Idling lets work posted by onTransactionSync run before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("mDrawingList"));
    }

    @Test
    public void aLessonAtAPlainAddressWhoseLogHoldsNoBoardStepPlays() throws Exception {
        // An empty log yields an empty file from the server.
        log = new String[0];
        logUrl = "https://api.example/echo/lesson7.txt";
        startLesson(false);
        assertTrue(playing());
        // The board stays empty: no lines, no objects.
        assertEquals(0, boardObjects());
    }

    @Test
    public void aLogDownloadCutShortIsReportedAndNotKept() throws Exception {
        // a server that sends the head and the first line of a longer log, then drops the connection
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The JVM trust store's key pair becomes the TLS server's identity.
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks any free port; the backlog is 1 and the socket listens on loopback only.
        ServerSocket server = ssl.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            // try-with-resources closes the server socket together with the single connection, so
            // only one request is served.
            try (Socket s = server.accept(); ServerSocket ss = server) {
                BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
                // The request head is read up to its blank line before anything is answered.
                while (!request.readLine().isEmpty()) { }
                // Content-Length promises 5000 bytes, but only one log line follows before the
                // socket closes, so the body is short.
                s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\n" + (START + 500) + " 20:1,5;\n").getBytes());
            } catch (IOException e) { }
        }).start();
        logUrl = "https://api.example:" + server.getLocalPort() + "/echo/lesson7.txt?sign=1";
        // Uncached: the file must come from this server.
        openReplay(false);
        // Lets the 3000 ms opening clip finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The toast text only has to start with the failure message.
        runUntil("the failure is shown", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.download_file_is_failed)));
        // No partial file is left behind for a later cached replay to pick up.
        assertFalse(new File(activity.getExternalFilesDir("") + "/ajdFile/echoFile/lesson7.txt").exists());
    }

    @Test
    public void aTapWhileTheOpeningClipIsPausedTogglesTheBar() throws Exception {
        // Cached log, and no startLesson call, so the opening clip is still playing when the pause
        // is clicked.
        openReplay(true);
        click(R.id.echo_button_control);
        assertEquals(R.mipmap.echo_play, icon());
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
        assertEquals(View.GONE, activity.findViewById(R.id.echo_bottom_relative).getVisibility());
    }

    @Test
    public void seekBarAndSwipeRedrawTheBoardAsItStoodThen() throws Exception {
        startLesson(true);
        // At 6.5 s there are five objects: two strokes, one shape, one text and one image.
        play(6500);
        assertEquals(5, boardObjects());

        // The board is rebuilt from the log up to 1500 ms. The stroke at 1000 ms is the only
        // object; the 500 ms line draws nothing.
        seekBarTo(1500);
        seekDone();
        assertEquals("only the first stroke stood at 0:01.5", 1, boardObjects());
        assertEquals(1, count("mDrawingList"));

        // back to 0:00 the board is empty, and the stroke at 0:01 is drawn again as the video plays on
        seekBarTo(0);
        // Seeking to 0 empties the board at once, before the looper runs.
        assertEquals(0, boardObjects());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(playing());
        // 1200 ms of play passes 0:01, so the stroke from that line comes back.
        play(1200);
        assertEquals(1, count("mDrawingList"));

        // nothing was drawn yet at 0:00.1: the board is empty and the video plays on
        seekBarTo(100);
        seekDone();
        assertEquals(0, boardObjects());

        // a swipe over the whole screen's width moves 240 s: 9.5 s takes it past the clear at 0:08 and the stroke at 0:09
        float swipe = activity.getWindowManager().getDefaultDisplay().getWidth() * 9.5f / 240;
        touch(MotionEvent.ACTION_DOWN, 10);
        // A move halfway across is sent so the gesture reaches ACTION_UP as a drag rather than a
        // tap.
        touch(MotionEvent.ACTION_MOVE, 10 + swipe / 2);
        touch(MotionEvent.ACTION_UP, 10 + swipe);
        seekDone();
        // measured from the position at touch-down, as the app does (the player's clock moves on as the test idles)
        assertEquals(9500, (int) field(activity, "changeProgress") - (int) field(activity, "currentVideo"), 1);
        // Past the clear at 0:08, only the stroke at 0:09 stands.
        assertEquals(1, boardObjects());
    }

    private int icon() {
        ImageView button = activity.findViewById(R.id.echo_button_control);
        // Returns the resource id the button's drawable was made from, so play and stop icons can
        // be told apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlsPauseHideZoomTheVideoAndTheBarHidesAfter8s() throws Exception {
        startLesson(true);
        // The first click pauses, and the icon switches to the play image.
        click(R.id.echo_button_control);
        assertFalse(playing());
        assertEquals(R.mipmap.echo_play, icon());
        click(R.id.echo_button_control);
        assertTrue(playing());
        assertEquals(R.mipmap.echo_stop, icon());

        TextView control = activity.findViewById(R.id.echo_tv_control);
        // This toggle hides the video's parent view while keeping its layout space (INVISIBLE),
        // and the label flips to offer showing it again.
        click(R.id.echo_tv_control);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.echo_surfaceView_parent).getVisibility());
        assertEquals(activity.getString(R.string.visible), control.getText().toString());
        click(R.id.echo_tv_control);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.echo_surfaceView_parent).getVisibility());
        assertEquals(activity.getString(R.string.invisible), control.getText().toString());

        TextView scale = activity.findViewById(R.id.echo_tv_scale);
        View video = activity.findViewById(R.id.echo_surfaceView);
        click(R.id.echo_tv_scale);
        assertEquals(activity.getString(R.string.zoom_out), scale.getText().toString());
        // When zoomed, the video's height is 1.3 times its width, within 0.01.
        assertEquals(1.3f, video.getLayoutParams().height / (float) video.getLayoutParams().width, 0.01f);
        click(R.id.echo_tv_scale);
        assertEquals(activity.getString(R.string.zoom_in), scale.getText().toString());
        // Zooming back restores a fixed 150 by 112 size.
        assertEquals(150, video.getLayoutParams().width);
        assertEquals(112, video.getLayoutParams().height);

        // a tap hides the bottom bar, the next shows it, and it hides itself 8 s later
        View bar = activity.findViewById(R.id.echo_bottom_relative);
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
        assertEquals(View.GONE, bar.getVisibility());
        touch(MotionEvent.ACTION_DOWN, 50);
        touch(MotionEvent.ACTION_UP, 50);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 7900 ms keeps the bar up and 8100 ms hides it, which bounds the 8 s timer within 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, bar.getVisibility());

        click(R.id.echo_back);
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theClosingClipEndsTheScreen() throws Exception {
        startLesson(true);
        // 600000 ms is the lesson video's duration from setUp, so playback completes and the
        // closing clip's surface is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600_000));
        SurfaceView head = activity.findViewById(R.id.surface_head);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertFalse(activity.isFinishing());
        // The closing clip waits for its surface, so it is created by hand before the clip's 2000
        // ms run out.
        surfaceCreated(head);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(activity.isFinishing());
    }
}
