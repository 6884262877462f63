/*
 * Drives the NativeRnBridge module through JsHost against ApiServer and the app's external files
 * folder, covering file download, open and share intents and the log upload. Each test gets a
 * freshly rooted ApiServer and a new host activity. Promise-style calls go through call, which
 * blocks until the promise settles; a rejection comes back as a string of the form "rejected
 * <code> <message>", as the assertions compare. The upload test has no promise, so it polls for
 * the log files to disappear.
 */
package com.cynovik.nativeRnBridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cynovik.JsHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.ZipFile;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeRnBridgeTest {
    private Activity activity;
    private JsHost js;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        ApiServer.root = Files.createTempDirectory("server").toFile();
        ApiServer.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js = new JsHost(activity, new NativeRnBridgePackage());
    }

    /**
     * Passes one argument plus the promise; await returns either the resolved value or the
     * rejection string.
     */
    private Object call(String method, Object arg) throws InterruptedException {
        JsHost.JsPromise promise = new JsHost.JsPromise();
        js.call("NativeRnBridge", method, arg, promise);
        return promise.await();
    }

    @Test
    public void downFileSavesEachFileAndNeedsBothKeys() throws Exception {
        ApiServer.putFile("docs/a.txt", "first".getBytes());
        ApiServer.putFile("docs/b.pdf", "second".getBytes());
        // The resolved value is the local path the file was saved to, so the test reads it back to
        // compare contents.
        Object a = call("downFile", new JSONObject("{\"filePath\":\"https://api.example/docs/a.txt\",\"fileName\":\"a.txt\"}"));
        Object b = call("downFile", new JSONObject("{\"filePath\":\"https://api.example/docs/b.pdf\",\"fileName\":\"b.pdf\"}"));
        assertEquals("first", new String(Files.readAllBytes(new File((String) a).toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File((String) b).toPath())));

        // With fileName left out the call rejects with code -1 and a fixed message.
        assertEquals("rejected -1 缺少参数", call("downFile", new JSONObject("{\"filePath\":\"https://api.example/docs/a.txt\"}")));
        // A URL the server has no file for also rejects with -1; only the prefix is checked since
        // the message is not fixed here.
        assertTrue(call("downFile", new JSONObject("{\"filePath\":\"https://api.example/docs/none\",\"fileName\":\"n\"}"))
                .toString().startsWith("rejected -1"));
    }

    @Test
    public void openAndShareHandTheFileToAndroid() throws Exception {
        // Placed under ajdFile in the external files folder so the provider URI maps it to the
        // external_files root that assertFile expects.
        File file = new File(activity.getExternalFilesDir(""), "ajdFile/notes.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "pdf".getBytes());

        assertEquals(file.getPath(), call("openFile", file.getPath()));
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The intent carries a content URI rather than the file path, plus the read grant flag, so
        // the receiving app can read it.
        assertFile(view.getData(), "notes.pdf");
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        assertEquals(file.getPath(), call("shareFile", file.getPath()));
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent in a chooser; the inner intent sits under
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertFile((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), "notes.pdf");

        // For a missing file, open rejects with -1 and a message not checked here, while share
        // rejects with a fixed message.
        assertTrue(call("openFile", file.getPath() + ".gone").toString().startsWith("rejected -1"));
        assertEquals("rejected -1 分享失败", call("shareFile", file.getPath() + ".gone"));
    }

    private void assertFile(Uri uri, String name) {
        // Expected URI: the provider authority, the external_files root name, then the path
        // relative to the external files folder.
        assertEquals("content://com.cynovik.fileprovider/external_files/ajdFile/" + name, uri.toString());
    }

    @Test
    public void uploadLogsZipsPostsAndThenDeletesTheOrdersLogs() throws Exception {
        String ext = activity.getExternalFilesDir("").getPath();
        File agora = new File(ext, "ajdFile/agoraSdkLog/agorasdk_77.log");
        File rtm = new File(ext, "ajdFile/agoraSdkLog/rtmSdk_77.log");
        agora.getParentFile().mkdirs();
        Files.write(agora.toPath(), "agora".getBytes());
        Files.write(rtm.toPath(), "rtm".getBytes());
        File oper = new File(ext, "ajdFile/OperFile/77.log");
        oper.getParentFile().mkdirs();
        Files.write(oper.toPath(), "oper".getBytes());

        // Takes a JSON array of order ids and returns nothing; the work finishes off the test
        // thread, hence the polling below.
        js.call("NativeRnBridge", "uploadLogs", new JSONArray("[\"77\"]"));
        // Up to 200 waits of 50 ms, about 10 seconds, for all three logs to be removed.
        for (int i = 0; i < 200 && (agora.exists() || rtm.exists() || oper.exists()); i++) Thread.sleep(50);

        assertFalse(agora.exists() || rtm.exists() || oper.exists());
        // The zip built for order 77 at ajdFile/order_77_logs.zip is removed after the upload as
        // well.
        assertFalse(new File(ext, "ajdFile/order_77_logs.zip").exists());
        File uploaded = ApiServer.uploads().get(0);
        // The server stores the upload under a path holding mark/Android/ followed by the order
        // id.
        assertTrue(uploaded.getPath().contains("mark/Android/77/"));
        try (ZipFile zip = new ZipFile(uploaded)) {
            // Three entries, one per log, named by file name alone; two of the names are checked.
            assertEquals(3, zip.size());
            assertTrue(zip.getEntry("77.log") != null && zip.getEntry("rtmSdk_77.log") != null);
        }
    }
}
