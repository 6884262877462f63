/*
 * Calls WangYiUtil methods through JsHost that open no class room and checks their effects on
 * static caches, system services, started intents and ApiServer uploads. The fields are set up per
 * test instance, so each test gets its own activity and JsHost. call passes its varargs straight
 * to js.call, so a JsPromise is given as the last argument where a method resolves one.
 */
package com.cynovik.wangyi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cynovik.JsHost;
import com.cynovik.wangyi.education.activity.EchoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.JPushInterface;
import server.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WangYiUtil's calls that open no class room, as JS makes them. */
@RunWith(RobolectricTestRunner.class)
public class WangYiModuleTest {
    final Application app = RuntimeEnvironment.getApplication();
    final Activity current = Robolectric.setupActivity(Activity.class);
    final JsHost js = new JsHost(current, new WangYiPackage());

    Object call(String method, Object... args) {
        return js.call("WangYiUtil", method, args);
    }

    @Test
    public void reviewVideoOpensTheReplayWithItsData() throws Exception {
        // The JSON has no coursesCount, and EchoCache then reports -1 for it.
        call("reviewVideo", new JSONObject("{roomNo:'R9',filePath:'https://api.example/board.log?x=1',videoPath:'v.mp4',"
                + "coursesTitle:'函数',serverTime:1700000000000,channelId:2,images:['a.png']}"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EchoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("R9", EchoCache.getRoomNo());
        assertEquals(-1, EchoCache.getCoursesCount());
        assertEquals("a.png", EchoCache.getArrayList().get(0));
    }

    @Test
    public void spectatorJoinRoomKeepsTheNames() throws Exception {
        // The names and the subject end up in two different caches, NIMDemoCache and DemoCache.
        call("spectatorJoinRoom", new JSONObject("{answerSex:1,answerNickName:'王老师',questSex:2,questNickName:'小红',"
                + "subjectName:'数学',gradeName:'初二'}"));
        assertEquals("王老师", NIMDemoCache.getAnswerNickName());
        assertEquals("小红", NIMDemoCache.getQuestNickName());
        assertEquals("数学", DemoCache.getSubjectName());
    }

    @Test
    public void deviceCallsNetworkPushPermissionsLocaleHomeAndLogs() throws Exception {
        JsHost.JsPromise online = new JsHost.JsPromise();
        call("isNetworkConnected", online);
        assertEquals(true, online.await());
        // With no active network info the same call resolves false.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        JsHost.JsPromise offline = new JsHost.JsPromise();
        call("isNetworkConnected", offline);
        assertEquals(false, offline.await());

        call("jPushInit");
        // jPushInit sets heartbeat_interval to 30 in JCoreManager's configs and initializes JPush.
        assertEquals(30, JCoreManager.configs().getInt("heartbeat_interval"));
        assertTrue(JPushInterface.isInited());

        call("requestPermission");
        // The three permissions are requested together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA}, shadowOf(current).getLastRequestedPermission().requestedPermissions);

        call("setLocaleLanguage", "en");
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());

        call("categoryHome");
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // ApiServer is started only here, since only the log upload reaches it.
        ApiServer.start();
        java.io.File opLog = new java.io.File(app.getExternalFilesDir(""), "ajdFile/OperFile/R1.log");
        opLog.getParentFile().mkdirs();
        // An operation log for room R1 must exist for the upload to have something to send.
        java.nio.file.Files.write(opLog.toPath(), "进入解答室".getBytes());
        call("uploadOperLog");
        List<java.io.File> uploads = ApiServer.uploads();
        // The upload finishes later, so the list is read again up to 100 times, 50 ms apart.
        for (int i = 0; i < 100 && (uploads = ApiServer.uploads()).isEmpty(); i++) Thread.sleep(50);
        // The operation logs go up as a zip file.
        assertTrue(uploads.get(0).getName().endsWith(".zip"));
    }
}
