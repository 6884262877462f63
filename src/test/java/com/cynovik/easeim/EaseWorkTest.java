/*
 * Tests the homework list that JS opens. Posts are custom messages whose params hold a JSON
 * content of text, images, video and files. The list pages, refreshes and opens a post whose
 * images, video and files are fetched from objects written under the oss.root folder. putOss
 * writes those objects, and post builds the messages, which the fault test also uses. The tests
 * also cover gotoWork with no current activity, and a post with empty text from a sender no longer
 * in the group with a file name that has no suffix.
 */
package com.cynovik.easeim;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.cynovik.R;
import com.cynovik.easeim.activity.EaseShowWorkImageActivity;
import com.cynovik.easeim.activity.EaseWorkOpenActivity;
import com.cynovik.easeim.activity.EaseWorkSearchActivity;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMServer;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EaseWorkTest extends ImTestBase {
    /**
     * Prefix of the remote work-object paths; putOss writes the matching path under the storage
     * root, so downloads of these names find their bytes.
     */
    private static final String OSS = "https://example-upfile-bucket.oss-cn-shanghai.aliyuncs.com/work/";

    /**
     * The event becomes the custom body's name, and the content may be null. The name and job
     * params are fixed, and the message time is set so that list order can be controlled.
     */
    static EMMessage post(String event, String content, long time) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("name", "王老师");
        params.put("job", "1");
        body.setParams(params);
        message.addBody(body);
        message.setTo(GROUP);
        message.setFrom("hx_head");
        message.setMsgTime(time);
        return message;
    }

    /** The group's homework list, opened as JS opens it. */
    private EaseWorkSearchActivity openWorkList() {
        js.call("EaseModule", "gotoWork", GROUP);
        EaseWorkSearchActivity list = Robolectric.buildActivity(EaseWorkSearchActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Runs the main looper so that the first page has loaded before callers count rows.
        idle();
        return list;
    }

    private void putOss(String name) throws Exception {
        // Each object holds 3 bytes, the size the posts announce in fileSize.
        File f = new File(System.getProperty("oss.root"), "example-upfile-bucket/work/" + name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), new byte[]{1, 2, 3});
    }

    @Test
    public void homeworkListPagesRefreshesAndOpensAPostAndItsImages() throws Exception {
        for (String name : new String[]{"p1.png", "p2.png", "v.mp4", "a.pdf", "b.doc"}) {
            putOss(name);
        }
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Every MediaPlayer shadow created from here on is collected, so the test can later check
        // that none is left prepared.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        login();
        // Posts are spaced one second apart from 100 seconds ago: 24 assignments, then the group
        // file at 24.5 s and the finished post at 25 s, so order is fixed.
        long base = System.currentTimeMillis() - 100_000;
        for (int i = 1; i <= 24; i++) {
            EMServer.deliverMessage(post("HOMEWORK_ASSIGN", "{\"text\":\"作业" + i + "\",\"images\":[],\"video\":[],\"files\":[]}", base + i * 1000));
        }
        EMMessage groupFile = post("GROUP_FILE", null, base + 24_500);
        Map<String, String> file = ((EMCustomMessageBody) groupFile.getBody()).getParams();
        file.put("filePath", OSS + "a.pdf");
        file.put("fileName", "a.pdf");
        file.put("fileSize", "3");
        EMServer.deliverMessage(groupFile);
        EMServer.deliverMessage(post("HOMEWORK_FINISH", "{\"text\":\"全部完成\",\"images\":[\"" + OSS + "p1.png\",\"" + OSS + "p2.png\"],"
                + "\"video\":[\"" + OSS + "v.mp4\"],\"files\":[{\"filePath\":\"" + OSS + "a.pdf\",\"fileName\":\"a.pdf\",\"fileSize\":3},"
                + "{\"filePath\":\"" + OSS + "b.doc\",\"fileName\":\"b.doc\",\"fileSize\":3}]}", base + 25_000));
        openChat().pause().stop().destroy();

        EaseWorkSearchActivity list = openWorkList();
        XRecyclerView recycler = list.findViewById(R.id.work_search_recycler);
        // The private paging listener is read by reflection, which drives load-more and refresh
        // without scrolling.
        XRecyclerView.LoadingListener loading = field(recycler, "loadingListener");
        // The first page shows 19 items, and one load-more brings the count to 25.
        assertEquals(19, recycler.getAdapter().getItemCount());
        loading.onLoadMore();
        assertEquals(25, recycler.getAdapter().getItemCount());
        // This post is newer than all the others, so after refresh it must head the list.
        EMServer.deliverMessage(post("HOMEWORK_FINISH", "{\"text\":\"补交\",\"images\":[],\"video\":[],\"files\":[]}", base + 26_000));
        loading.onRefresh();
        idle();
        assertTrue(rows(recycler).get(0).contains("补交"));

        // Child 1 is the finished post, just below the late submission.
        View full = recycler.getChildAt(1);
        assertTrue(texts(full).contains("王老师|班主任"));
        assertTrue(texts(full).contains("全部完成"));
        full.findViewById(R.id.item_work_search_more).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        EaseWorkOpenActivity post = Robolectric.buildActivity(EaseWorkOpenActivity.class, open).setup().get();
        String shown = texts(post.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("全部完成") && shown.contains("a.pdf") && shown.contains("b.doc") && shown.contains("作业完成"));
        ViewGroup images = post.findViewById(R.id.work_open_images);
        // The second image's tag holds its path only once its download has finished.
        await(() -> images.getChildAt(1).getTag(R.id.EaseWorkOpenImagePath_Tag) != null);
        View video = ((ViewGroup) post.findViewById(R.id.work_open_videos)).getChildAt(0);
        await(() -> video.getTag() != null);
        // A second screen on the same intent finds the video already present, so both ways of
        // reading its length are exercised.
        Robolectric.buildActivity(EaseWorkOpenActivity.class, open).setup();
        // The players that read the video's length (from a download or a copy on hand) are let go.
        await(() -> players.size() > 1 && players.stream().noneMatch(p -> p.getState() == ShadowMediaPlayer.State.PREPARED));

        // Opening the viewer from the second image makes the save below write p2.png.
        images.getChildAt(1).performClick();
        EaseShowWorkImageActivity viewer = Robolectric.buildActivity(EaseShowWorkImageActivity.class,
                shadowOf(post).getNextStartedActivity()).setup().get();
        android.support.v7.widget.RecyclerView pages = viewer.findViewById(R.id.image_list);
        assertEquals(2, pages.getAdapter().getItemCount());
        viewer.findViewById(R.id.three_point).performClick();
        popup().getContentView().findViewById(R.id.down_file).performClick();
        // Saving writes the shown image into the public Pictures folder under its remote file
        // name.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "p2.png").exists());
    }

    @Test
    public void gotoWorkOpensNothingWhileNoActivityIsCurrent() {
        // Ending the host leaves no current activity, so gotoWork has nothing to start the list
        // from.
        js.manager.onHostDestroy(host);
        js.call("EaseModule", "gotoWork", GROUP);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aPostWithNoTextFromAFormerMemberWithAFileWithoutSuffixShowsAndOpens() throws Exception {
        login();
        long base = System.currentTimeMillis() - 100_000;
        EMServer.deliverMessage(post("HOMEWORK_ASSIGN", "{\"text\":\"第一题\",\"images\":[],\"video\":[],\"files\":[]}", base));
        openChat().pause().stop().destroy();
        EaseWorkSearchActivity list = openWorkList();
        XRecyclerView recycler = list.findViewById(R.id.work_search_recycler);
        assertTrue(rows(recycler).get(0).contains("王老师|班主任"));

        // The first file's path is a bare name with no suffix and no URL, and the text is empty.
        EMMessage left = post("HOMEWORK_FINISH", "{\"text\":\"\",\"images\":[],\"video\":[],\"files\":[{\"filePath\":\"README\","
                + "\"fileName\":\"README\",\"fileSize\":3},{\"filePath\":\"" + OSS + "a.pdf\",\"fileName\":\"a.pdf\",\"fileSize\":3}]}", base + 1000);
        left.setFrom("hx_left");
        EMServer.deliverMessage(left);
        ((XRecyclerView.LoadingListener) field(recycler, "loadingListener")).onRefresh();
        String top = rows(recycler).get(0);
        // The newer post heads the list; no name or role is shown for it, even though its params
        // carry a name.
        assertTrue(top, top.contains("README") && !top.contains("第一题") && !top.contains("王老师") && !top.contains("班主任"));
        recycler.getChildAt(0).findViewById(R.id.item_work_search_more).performClick();
        EaseWorkOpenActivity post = Robolectric.buildActivity(EaseWorkOpenActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The open screen still lists the suffix-less file.
        assertTrue(texts(post.findViewById(R.id.work_open_files)).contains("README"));
    }
}
