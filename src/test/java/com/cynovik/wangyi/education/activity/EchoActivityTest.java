package com.cynovik.wangyi.education.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.wangyi.EchoCache;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EchoActivityTest {
    private static final String LOG_URL = "https://api.example/echo/lesson7.txt?sign=1";
    private static final String VIDEO = "https://api.example/echo/lesson7.mp4";
    private static final long START = 1_700_000_000_000L;
    /** "<ms after start> <packet>" lines, as the recorded whiteboard log holds them */
    private static final String[] LOG = {
            "0 20:1,5;5:1;",
            "1000 1:0.1,0.1,16711680,0,0.005;2:0.2,0.2,16711680,0,0.005;3:0.3,0.3,16711680,0,0.005;5:2;",
            "2000 1:0.2,0.1,0,1,0.02;2:0.2,0.3,0,1,0.02;3:0.2,0.4,0,1,0.02;5:3;",
            "3000 26:3,0.1,0.1,0.4,0.4,255;5:4;",
            "4000 33:Hello+board,0.1,0.5,0.5,0.1,0.05,0;5:5;",
            "5000 15:https%3A%2F%2Fi.example%2Fa.png%3Fv%3D1,0.3,0.3,0;5:6;",
            "6000 20:2,5;5:7;",
            "8000 19:;5:8;",
            "9000 1:0.5,0.5,65280,0,0.005;3:0.6,0.6,65280,0,0.005;5:9;"};

    private ActivityController<EchoActivity> controller;
    private EchoActivity activity;

    @Before
    public void setUp() {
        // the data WangYiModule.reviewVideo puts in EchoCache
        EchoCache.setFilePath(LOG_URL);
        EchoCache.setVideoPath(VIDEO);
        EchoCache.setServerTime(START);
        EchoCache.setCoursesTitle("Fractions");
        EchoCache.setCoursesCount(3);
        EchoCache.setChannelId(1);
        EchoCache.setArrayList(new ArrayList<>(Arrays.asList("https://i.example/a.png?token=2")));
        String res = "android.resource://com.cynovik/";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(res + R.raw.head_video_stu), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(res + R.raw.end_video), new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600_000, 100));
    }

    private void serveLog() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String line : LOG) {
            String[] p = line.split(" ");
            sb.append(START + Long.parseLong(p[0])).append(' ').append(p[1]).append('\n');
        }
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("") + "/ajdFile/echoFile/lesson7.txt");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(sb.toString().getBytes("UTF-8"));
        }
    }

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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Thread.sleep(120);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(60);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startLesson() throws Exception {
        serveLog();
        controller = Robolectric.buildActivity(EchoActivity.class).setup();
        activity = controller.get();
        surfaceCreated(activity.findViewById(R.id.surface_head));
        // the opening clip plays to its end, then the lesson video's surface comes up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, activity.findViewById(R.id.surface_head).getVisibility());
        surfaceCreated(activity.findViewById(R.id.echo_surfaceView));
        runUntil("loading cover hides", () -> activity.findViewById(R.id.echo_load).getVisibility() == View.GONE);
    }

    private int count(String field) throws Exception {
        Field f = activity.doodleView.getClass().getDeclaredField(field);
        f.setAccessible(true);
        List<?> list = (List<?>) f.get(activity.doodleView);
        return list == null ? 0 : list.size();
    }

    private String page() throws Exception {
        Field f = activity.doodleView.getClass().getDeclaredField("page");
        f.setAccessible(true);
        return ((TextView) f.get(activity.doodleView)).getText().toString();
    }

    @Test
    public void replaysTheLessonDrawingEachStepAtItsTime() throws Exception {
        startLesson();
        assertEquals("Fractions(\u7b2c3\u6b21)", ((TextView) activity.findViewById(R.id.echo_tv_course_title)).getText().toString());
        assertEquals("1/5", page());

        play(2500);
        assertEquals("pen and eraser strokes", 2, count("mDrawingList"));
        assertEquals(0, count("actions"));
        play(3000);
        assertEquals("rectangle", 1, count("actions"));
        FrameLayout texts = activity.findViewById(R.id.echo_textLayout);
        assertEquals("Hello board", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("image", 1, ((FrameLayout) activity.findViewById(R.id.echo_theLayout)).getChildCount());
        play(1000);
        assertEquals("2/5", page());
        play(2000);
        assertEquals(0, count("mDrawingList") + count("actions") + texts.getChildCount());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.echo_theLayout)).getChildCount());
        play(1000);
        assertEquals(1, count("mDrawingList"));
    }
}
