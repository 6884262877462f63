/*
 * Builds a fresh IM environment before each test and wipes global state after it, then gives
 * subclasses helpers to drive and read the chat screens. startIm clears static singletons and
 * listener lists by reflection, mounts external storage, makes media players report
 * mediaDurationMs, and starts ApiServer on a new temporary root. It also points the oss.root
 * property at its own temporary folder and seeds EMServer with three users and the group. A plain
 * host activity wrapped in a JsHost with EasePackage carries the JS calls that login and openChat
 * make. The read helpers lay views out at a fixed size first, because an unmeasured RecyclerView
 * has no children.
 */
package com.cynovik.easeim;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cynovik.JsHost;
import com.cynovik.R;
import com.cynovik.easeim.activity.EaseChatGroupActivity;
import com.cynovik.easeim.activity.EaseVoiceCallsActivity;
import com.cynovik.easeim.manager.AliyunOssManager;
import com.cynovik.easeim.manager.EaseChatPresenter;
import com.cynovik.easeim.manager.EaseClientManager;
import com.cynovik.easeim.manager.EaseMessageManager;
import com.cynovik.easeim.manager.EaseNotificationManager;
import com.cynovik.easeim.manager.EaseSqlManager;
import com.cynovik.easeim.manager.EaseThreadManager;
import com.cynovik.easeim.manager.EaseVoiceCallsManager;
import com.cynovik.easeim.model.EaseIM;
import com.cynovik.easeim.rn.EaseModule;
import com.cynovik.easeim.rn.EasePackage;
import com.cynovik.easeim.widget.EaseChatRowVoicePlayer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.xutils.DbManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as the app would: a host activity with EasePackage (whose module starts the IM core),
 * the server replacement, an empty IM server; a group "g100" with a head teacher, a teacher and me.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImTestBase {
    /**
     * Used both when the group is created on EMServer and as the recipient of every text() message
     * and of openChat's joinGroup call, so all three must agree.
     */
    protected static final String GROUP = "g100";
    protected Activity host;
    /** Duration of every media file the players open. */
    protected int mediaDurationMs = 5000;
    protected JsHost js;

    @Before
    public void startIm() throws Exception {
        // Must come first: without it the previous test's singletons and chat or connection
        // listeners would still be registered and would receive this test's events.
        resetStatics();
        ShadowLog.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source a ShadowMediaPlayer opens gets the same info, with mediaDurationMs as
        // its duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaDurationMs, 0));
        ApiServer.start();
        // A new temporary root per test, assigned before reset, so files a previous test left on
        // the server cannot be seen.
        ApiServer.root = Files.createTempDirectory("server").toFile();
        ApiServer.reset();
        // Cleared again in leaveNoState so a later test does not inherit this folder.
        System.setProperty("oss.root", Files.createTempDirectory("oss").toString());
        EMServer.reset();
        EMServer.setUserInfo("hx_head", "王老师", "https://api.example/a/head.png", "101");
        EMServer.setUserInfo("hx_teacher", "李老师", "https://api.example/a/t.png", "102");
        EMServer.setUserInfo("hx_me", "小明", "https://api.example/a/me.png", "201");
        // hx_head owns the group and the other two ids go in separate lists; the JSON string gives
        // each of the three members its own number.
        EMServer.createGroup(GROUP, "数学一班", "hx_head", Arrays.asList("hx_teacher"), Arrays.asList("hx_me"),
                "{\"hx_head\":1,\"hx_teacher\":3,\"hx_me\":2}");
        // setup() runs the activity through create, start and resume, so JsHost gets a resumed
        // host.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        js = new JsHost(host, new EasePackage());
    }

    /**
     * Leaves no state to the next test: FileProvider keeps the roots of the first context it saw,
     * ButterKnife's click gate waits for a looper run that may not come, the OSS folder is this test's.
     */
    @After
    public void leaveNoState() throws Exception {
        ((java.util.Map<?, ?>) get(FileProvider.class, "sCache")).clear();
        set(DebouncingOnClickListener.class, "enabled", true);
        // The property is removed after each test, so it never points at a folder from an earlier
        // test.
        System.clearProperty("oss.root");
    }

    protected void login() {
        // The third argument "201" is the number EMServer gave hx_me in startIm.
        js.call("EaseModule", "login", "hx_me", "pw", "201");
    }

    /** JS opens the group; the chat screen is launched as Android would. */
    protected ActivityController<EaseChatGroupActivity> openChat() {
        // The chat screen is not started by the test itself; it reads the intent the module
        // started from the host's queue on the next line.
        js.call("EaseModule", "joinGroup", GROUP, 1, "数学一班", false);
        // getNextStartedActivity takes the intent off the queue, so later checks see only
        // activities started after this one.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<EaseChatGroupActivity> chat = Robolectric.buildActivity(EaseChatGroupActivity.class, intent).setup();
        // Runs the work the launch posted to the main looper before the caller reads any rows.
        idle();
        return chat;
    }

    /**
     * Static, so it keeps counting across tests in one run; it starts an hour back, so message
     * times stay in the past for up to 3600 texts.
     */
    private static long clock = System.currentTimeMillis() - 3_600_000;

    /** A text from a member, a second after the one before. */
    protected static EMMessage text(String from, String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, GROUP);
        message.setFrom(from);
        // Each call adds 1000 ms before stamping: with a start value of T the first text gets
        // T+1000 and the second T+2000, so messages sort in creation order.
        message.setMsgTime(clock += 1000);
        return message;
    }

    /** The texts of the chat rows now on screen. */
    protected static List<String> rows(Activity chat) {
        return rows((RecyclerView) chat.findViewById(R.id.x_recycler_view));
    }

    protected static List<String> rows(RecyclerView list) {
        // A fixed 1080 by 20000 layout lets the list create a child for every row that fits in
        // that height; rows below it would not be children and would be missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(texts(list.getChildAt(i)));
        }
        return out;
    }

    /** Row i of the chat list, laid out. */
    protected static View row(Activity chat, int i) {
        // Called only for its layout side effect; i counts laid-out children, not adapter
        // positions.
        rows(chat);
        return ((RecyclerView) chat.findViewById(R.id.x_recycler_view)).getChildAt(i);
    }

    protected static String texts(View view) {
        if (view instanceof TextView) {
            // A TextView that is GONE or INVISIBLE yields an empty string, so it drops out of the
            // joined text.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    // Non-empty texts are joined with '|': a row holding a visible name "A", a
                    // hidden time and a body "hi" gives "A|hi". Views that are neither TextViews
                    // nor groups give an empty string.
                    sb.append(sb.length() > 0 ? "|" : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    /** The first view of that type in the tree of view, laid out on a phone-sized area. */
    protected static <V extends View> V find(View view, Class<V> type) {
        // Width exactly 1080 and height AT_MOST 1920, so the tree takes its wrapped height up to
        // that bound, and layout uses that measured height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return findIn(view, type);
    }

    private static <V extends View> V findIn(View view, Class<V> type) {
        // Depth-first, checking a view before its children, so the first match in document order
        // wins and the root itself is returned when it matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes leaf views end the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = findIn(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static PopupWindow popup() {
        // The latest popup shown anywhere in the application, not only in a given activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void idle() {
        // Runs the tasks that are due now without moving the clock; idleFor also advances the
        // clock so delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the main looper until cond holds (server answers arrive on other threads). */
    protected static void await(BooleanSupplier cond) throws InterruptedException {
        // 300 rounds of idle, check and a 20 ms sleep give about 6 seconds before the
        // AssertionError; the looper runs before each check so a result posted by another thread
        // has been handled.
        for (int i = 0; i < 300; i++) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition never held");
    }

    protected static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the target's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Unchecked cast: a wrong T only fails with ClassCastException where the caller uses the
        // value.
        return (T) f.get(target);
    }

    /** Singletons and listener slots outlive a test in the shared sandbox: start each test clean. */
    private static void resetStatics() throws Exception {
        Object sql = get(EaseSqlManager.class, "instance");
        // An existing EaseSqlManager's database is closed before the instance slot is cleared,
        // since nothing else keeps a reference to it afterwards.
        if (sql != null && get(sql, "db") != null) {
            ((DbManager) get(sql, "db")).close();
        }
        // Each listed class must declare a static field named instance; getDeclaredField throws
        // otherwise and fails the setup.
        for (Class<?> c : new Class<?>[]{EaseIM.class, EaseMessageManager.class, EaseSqlManager.class, EaseClientManager.class,
                EaseChatRowVoicePlayer.class, EaseThreadManager.class, EaseVoiceCallsManager.class}) {
            set(c, "instance", null);
        }
        set(EaseModule.class, "mcontext", null);
        set(EaseModule.class, "easeRnCallbackListener", null);
        set(EaseNotificationManager.class, "mediaPlayer", null);
        set(AliyunOssManager.class, "mOss", null);
        set(EaseChatGroupActivity.class, "isRuningBackground", false);
        set(DebouncingOnClickListener.class, "enabled", true);
        // These two flags are public statics, so they are set directly without reflection.
        EaseVoiceCallsActivity.isFinish = false;
        EaseVoiceCallsActivity.isShow = false;
        ((Collection<?>) get(EMClient.getInstance().chatManager(), "listeners")).clear();
        ((Collection<?>) get(EMClient.getInstance(), "connectionListeners")).clear();
    }

    private static Object get(Object owner, String name) throws Exception {
        // A Class owner means a static field on that class; any other object means a field
        // declared on its runtime class, read from that object.
        Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // A null target works only for static fields.
        f.set(null, value);
    }
}
