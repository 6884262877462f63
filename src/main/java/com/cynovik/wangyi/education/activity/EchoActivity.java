/*
 * Replays a recorded lesson: an opening clip plays on the head surface, then the lesson video
 * plays on the main surface while drawing commands from a timestamped log are replayed on the
 * doodle board in step with it. onCreate reads its inputs from EchoCache and starts the opening
 * clip. When that clip ends, initView prepares the board and maps, and downFile reuses or fetches
 * the log. readLocalLogFile parses the log off the main thread, and linkedSort regroups the
 * records into 60 ms buckets. Message 1 on the handler starts playback once both the video is
 * prepared and the log is parsed, and a 30 ms timer then draws each new bucket. Seek-bar drags and
 * horizontal swipes set changeProgress, and message 4 seeks there and rebuilds the board from the
 * last clear-all.
 */
package com.cynovik.wangyi.education.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.cynovik.callBack.HttpCallBack;
import com.cynovik.easeim.utils.EaseCommonUtils;
import com.cynovik.util.HTTPUtil;
import com.cynovik.wangyi.EchoCache;
import com.cynovik.wangyi.base.ui.TActivity;
import com.cynovik.wangyi.education.doodle.EchoDoodleView;
import com.cynovik.wangyi.education.doodle.Transaction;
import com.cynovik.wangyi.education.util.PackageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;
import okhttp3.Response;

public class EchoActivity extends TActivity implements SurfaceHolder.Callback {
    private int time = 0;

    @BindView(R.id.echo_back)
    ImageView echoBack;
    @BindView(R.id.echo_tv_control)
    TextView echoTvControl;
    @BindView(R.id.echo_tv_scale)
    TextView echoTvScale;
    @BindView(R.id.echo_button_control)
    ImageView echoButtonControl;
    @BindView(R.id.echo_tv_time)
    TextView echoTvTime;
    @BindView(R.id.echo_seekBar)
    SeekBar echoSeekBar;
    @BindView(R.id.echo_tv_total_time)
    TextView echoTvTotalTime;
    @BindView(R.id.echo_surfaceView)
    SurfaceView echoSurfaceView;
    @BindView(R.id.echo_textLayout)
    FrameLayout textLayout;
    @BindView(R.id.echo_theLayout)
    FrameLayout theLayout;
    @BindView(R.id.echo_doodle)
    EchoDoodleView doodleView;
    @BindView(R.id.echo_tv_course_title)
    TextView echoTvCourseTitle;
    @BindView(R.id.echo_surfaceView_parent)
    RelativeLayout echoSurfaceViewParent;
    @BindView(R.id.surface_head)
    SurfaceView surfaceHead;
    @BindView(R.id.echo_load)
    FrameLayout echoLoad;
    @BindView(R.id.echo_load_img)
    ImageView echoLoadImg;
    @BindView(R.id.echo_bottom_relative)
    RelativeLayout echoBottomRelative;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * True while the lesson video should be running. It is set on prepare and on play, and cleared
     * on pause, seek and surface loss; the drawing timer does nothing while it is false.
     */
    private boolean isPlay = false;
    /**
     * Set only after the log has been parsed. Seeking and timer drawing both require it, so
     * nothing is drawn or sought before the records exist.
     */
    private boolean isVideo = false;

    /**
     * Becomes true once the lesson video is prepared. The head-clip completion listener uses it to
     * tell the opening clip (start the lesson) from the closing clip (finish the activity).
     */
    private boolean isOk = false;

    /**
     * Playback position saved when the main surface is destroyed. A non-zero value makes
     * onPrepared resume there instead of doing first-time setup.
     */
    private int position = 0;
    private SurfaceHolder holder, holderHead;
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayerHead;
    private Timer timer, timerHead;
    private String videoUrl;

    private String coursesTitle;
    private int coursesCount;
    private String echoLogPath;
    /**
     * Subtracted from each log timestamp, so that the result is on the same millisecond scale as
     * MediaPlayer positions.
     */
    private long serverStartTime;
    /**
     * Image list handed to the doodle board in initView.
     */
    private ArrayList<String> imgUrlList;

    private int duration;

    // last bucket (position / 60) whose doodle data has been drawn
    private int nowCurrent = 0;

    private String fileName;

    /**
     * Chooses which opening clip plays; see onCreate.
     */
    private int channelId;
    private ArrayList<String> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole replay, because playback can run long without touches.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_echo);
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        echoLogPath = EchoCache.getFilePath();
        serverStartTime = EchoCache.getServerTime();
        videoUrl = EchoCache.getVideoPath();
        coursesTitle = EchoCache.getCoursesTitle();
        coursesCount = EchoCache.getCoursesCount();
        channelId = EchoCache.getChannelId();
        imgUrlList = EchoCache.getArrayList();
        // The name after the last '/' and before the query, if any, keeping the leading '/'. For
        // example, ".../x/log.txt?k=1" and ".../x/log.txt" both give "/log.txt".
        fileName = echoLogPath.substring(echoLogPath.lastIndexOf("/"), echoLogPath.contains("?") ? echoLogPath.lastIndexOf("?") : echoLogPath.length());
        // The head surface shows the opening and closing clips; the main surface below shows the
        // lesson video.
        holderHead = surfaceHead.getHolder();

        holder = echoSurfaceView.getHolder();
        // The activity's own surfaceCreated/surfaceDestroyed callbacks create and release the
        // lesson player, so the player lives only while this surface exists.
        holder.addCallback(this);

        echoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlay = false;
                finish();
            }
        });

        // Channels 2, 3, 4 and 100 get one opening clip, and every other channel gets the other.
        if (channelId == 2 ||
                channelId == 3 ||
                channelId == 4 ||
                channelId == 100) {
            mediaPlayerHead = MediaPlayer.create(EchoActivity.this, R.raw.head_video_qus);
        } else {
            mediaPlayerHead = MediaPlayer.create(EchoActivity.this, R.raw.head_video_stu);
        }

        // Runs each time the head surface is created: once for the opening clip, and again when
        // the lesson ends and the surface is made visible with the closing clip loaded into
        // mediaPlayerHead.
        holderHead.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mediaPlayerHead.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // isOk is still false only after the opening clip, so that case starts the
                        // lesson; after the closing clip it is true and the activity ends.
                        if (isOk) {
                            finish();
                        } else {
                            // The order matters here: initView creates the record maps and the
                            // timer before downFile starts parsing into them. Hiding the head
                            // surface then reveals the lesson area.
                            if (timerHead != null) {
                                timerHead.cancel();
                            }
                            echoSeekBar.setProgress(0);
                            initView();
                            downFile(EchoActivity.this, echoLogPath, fileName);
                            surfaceHead.setVisibility(View.GONE);
                        }
                    }
                });
                // While a clip plays, the seek bar and total-time label show the clip's own
                // length.
                duration = mediaPlayerHead.getDuration();
                echoSeekBar.setMax(duration);
                echoTvTotalTime.setText(getTime(duration));
                mediaPlayerHead.setDisplay(holder);
                mediaPlayerHead.start();

                // Once a second, the clip's position goes to the time label (through message 2)
                // and to the seek bar.
                timerHead = new Timer();
                timerHead.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        setTimeNow(mediaPlayerHead.getCurrentPosition());
                        echoSeekBar.setProgress(mediaPlayerHead.getCurrentPosition());
                    }
                }, 0, 1000);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The clip is paused, not released, so the same player can be started again if the
                // surface returns.
                if (timerHead != null) {
                    timerHead.cancel();
                }
                mediaPlayerHead.pause();
            }
        });
    }

    /**
     * Builds a fresh lesson player on each creation of the main surface, together with its prepare
     * and completion listeners, and rebinds the seek-bar listener.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isOk = true;
                isPlay = true;
                // A non-zero saved position means the surface was recreated mid-lesson. The player
                // seeks back and starts directly, and the timer already scheduled keeps drawing
                // from nowCurrent.
                if (position != 0) {
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            echoButtonControl.setImageResource(R.mipmap.echo_stop);
                        }
                    });
                } else {
                    // On first preparation, the seek bar is set to the video length and message 1
                    // is sent. That message starts playback only if the log is parsed too;
                    // otherwise readLocalLogFile's own message 1 does it later.
                    duration = mediaPlayer.getDuration();
                    echoSeekBar.setMax(duration);
                    echoTvTime.setText("00:00:00");
                    echoTvTotalTime.setText(getTime(duration));
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
        // video finished: show the closing clip
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cancelling the timer stops drawing. Loading the closing clip into
                // mediaPlayerHead and showing the head surface fires the head-surface callback
                // again, which plays that clip; because isOk is true, its end finishes the
                // activity.
                if (timer != null) {
                    timer.cancel();
                }
                echoSeekBar.setProgress(0);
                echoTvTime.setText("00:00:00");
                mediaPlayerHead = MediaPlayer.create(EchoActivity.this, R.raw.end_video);
                surfaceHead.setVisibility(View.VISIBLE);
            }
        });

        echoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All three seek-bar handlers do nothing while a clip is showing or the loading
                // overlay is up.
                if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                    // Only a user drag records a target, and only once the video and log are both
                    // ready; programmatic progress updates from the timers are ignored here.
                    if (fromUser && isOk && isVideo) {
                        changeProgress = progress;
                    }

                    // Progress reaching 0 (a drag to the start, or the reset on completion) wipes
                    // the board, which is why message 4 skips the redraw for a target of 0.
                    if (progress == 0) {
                        doodleView.clearAll();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                    // Playback is paused while the thumb is held, so the timer does not move the
                    // bar under the finger.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                    // On release, the loading overlay is shown and message 4 seeks to
                    // changeProgress. If the video or log is not ready, the bar snaps back to 0.
                    if (isOk && isVideo) {
                        echoLoad.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(4);
                    } else {
                        echoSeekBar.setProgress(0);
                    }
                }
            }
        });
    }

    // target position (ms) chosen by seeking
    private int changeProgress;

    /**
     * Timers call this from their own threads. It clamps a negative value to 0 (for example, a
     * leftward swipe past the start) and hands the value to the handler as message 2, which
     * formats it into the time label.
     */
    private void setTimeNow(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        Message message = Message.obtain();
        message.what = 2;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * Created on the main thread as a field, so it handles messages there. Message 1 starts
     * playback and the draw timer, 2 sets the time label, 3 hides the bottom bar, and 4 seeks and
     * rebuilds the board.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Both flags must hold: isPlay comes from onPrepared and isVideo from the
                    // parsed log. Whichever of the two messages arrives second starts playback.
                    if (isPlay && isVideo) {
                        echoLoad.setVisibility(View.GONE);
                        mediaPlayer.start();
                        // Every 30 ms the timer draws any new buckets and refreshes the time label
                        // and seek bar.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (isPlay && isVideo) {
                                    int currentPosition = mediaPlayer.getCurrentPosition();
                                    // Buckets are 60 ms wide, matching the keys linkedSort builds.
                                    // For example, 7250 ms falls in bucket 120.
                                    int currentBucket = currentPosition / 60;
                                    // Every bucket after the last one drawn, up to the current
                                    // one, is drawn, so a late tick skips none. Buckets draw only
                                    // when moving forward; backward seeks are redrawn by message 4.
                                    if (nowCurrent < currentBucket) {
                                        // The whole map is scanned each tick. Because the map
                                        // iterates in ascending bucket order, the concatenated
                                        // data keeps the log's time order.
                                        String unpackStr = "";
                                        for (Map.Entry<Integer, String> entry : recordsByTime.entrySet()) {
                                            if (entry.getKey() > nowCurrent && entry.getKey() <= currentBucket) {
                                                unpackStr += entry.getValue();
                                            }
                                        }
                                        nowCurrent = currentBucket;
                                        Log.d("TestDate", "MyNowDate: " + currentBucket + "  " + unpackStr);
                                        if (!unpackStr.isEmpty()) {
                                            doodleView.onTransaction(unpack(unpackStr));
                                        }
                                    }

                                    // During a swipe, the swipe's preview position owns the label
                                    // and bar, so the timer leaves them alone.
                                    if (!isTouchScreen) {
                                        setTimeNow(currentPosition);
                                        echoSeekBar.setProgress(currentPosition);
                                    }
                                }
                            }
                        }, 0, 30);
                    }
                    break;
                case 2:
                    echoTvTime.setText(getTime(msg.arg1));
                    break;
                case 3:
                    // Sent 8 seconds after the bar is shown, so the bar hides itself unless the
                    // message is removed first.
                    echoBottomRelative.setVisibility(View.GONE);
                    break;
                case 4:
                    // A target of 0 needs no redraw, because the board was already cleared when
                    // progress hit 0; the playback timer draws again from the start.
                    if (changeProgress == 0) {
                        // The seek target is 0, so nowCurrent resets to 0 and loadFinish hides the
                        // overlay and resumes. The timer then redraws from bucket 1 upward.
                        mediaPlayer.pause();
                        isPlay = false;
                        mediaPlayer.seekTo(changeProgress);
                        nowCurrent = 0;
                        loadFinish();
                    } else {
                        mediaPlayer.pause();
                        isPlay = false;
                        mediaPlayer.seekTo(changeProgress);

                        // nowCurrent jumps to the target bucket, so the timer continues from there
                        // instead of drawing the skipped buckets again.
                        int now = changeProgress / 60;
                        nowCurrent = now;
                        Iterator<Map.Entry<Integer, String>> iterator = recordsByTime.entrySet().iterator();
                        // find the last clear-all at or before the target, so only data after it is redrawn
                        int clearBucket = 0;
                        // This assumes clearAllIndex is ascending; it is filled in the log's line
                        // order. For clears at 6000 ms and 30000 ms (buckets 100 and 500) and a
                        // target bucket of 300, clearBucket is 100. If the list is empty, or the target
                        // lies before the first clear, clearBucket stays 0 and everything up to the
                        // target is redrawn.
                        for (int i = 0; i < clearAllIndex.size(); i++) {
                            // An entry is picked when it lies at or before the target and is
                            // either the last clear or the next clear lies beyond the target.
                            if ((i + 1 == clearAllIndex.size() ||
                                    clearAllIndex.get(i + 1) / 60 > now) &&
                                            clearAllIndex.get(i) / 60 <= now) {
                                clearBucket = clearAllIndex.get(i) / 60;
                                Log.d("TestDate", "run:start: " + clearBucket);
                                break;
                            }
                        }
                        String replayData = "";
                        while (iterator.hasNext()) {
                            Map.Entry<Integer, String> entry = iterator.next();
                            // The lower bound includes clearBucket itself, so the clear-all and
                            // anything else in that bucket are replayed first.
                            if (entry.getKey() <= now && entry.getKey() >= clearBucket) {
                                replayData += entry.getValue();
                            }
                        }
                        // The board is wiped first, so it shows only what stood at the target.
                        doodleView.clearAll();
                        // Unlike the zero branch, this one leaves the video paused and the loading
                        // overlay showing. The public loadFinish restarts both.
                        doodleView.drawSyncQk(unpack(replayData));
                    }
                    break;
            }
        }
    };

    /**
     * True from the first move of a swipe until the finger lifts.
     */
    private boolean isTouchScreen = false;

    private float handsStartX = 0;


    /**
     * Lesson position at touch-down. Swipe targets are this value plus or minus the slide.
     */
    private int currentVideo = 0;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a clip is playing, a touch only toggles the bottom bar. Swipe seeking applies only
        // when mediaPlayerHead is not playing, as during and after the lesson.
        if (event.getAction() == MotionEvent.ACTION_UP && mediaPlayerHead.isPlaying()) {
            if (echoBottomRelative.getVisibility() == View.VISIBLE) {
                echoBottomRelative.setVisibility(View.GONE);
                handler.removeMessages(3);
            } else {
                // Showing the bar queues message 3 to hide it after 8 seconds. Hiding it by hand
                // removes that pending message, so a stale hide cannot fire later.
                handler.sendEmptyMessageDelayed(3, 8 * 1000);
                echoBottomRelative.setVisibility(View.VISIBLE);
            }
            return super.onTouchEvent(event);
        }else if (event.getAction() == MotionEvent.ACTION_DOWN && !mediaPlayerHead.isPlaying()) {
            // The swipe is measured from the playback position and finger X captured at
            // touch-down. While the opening clip is paused the lesson player does not exist yet.
            currentVideo = mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
            // Finger X at touch-down, the reference point for every later move and for the lift.
            handsStartX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !mediaPlayerHead.isPlaying()) {
            isTouchScreen = true;
            float moveX = event.getX();
            float offsetX = moveX - handsStartX;
            if (echoBottomRelative.getVisibility() == View.GONE && offsetX != 0) {
                echoBottomRelative.setVisibility(View.VISIBLE);
            }


            // a full screen-width swipe seeks by 240 seconds
            if (offsetX > 0) {
                // A move only previews the target in the label and bar; the real seek happens on
                // lift. For example, on a 1920-pixel-wide display a 480-pixel move gives 480/1920
                // × 240000 = 60000 ms forward.
                int width = getDisplay(EchoActivity.this).getWidth();
                int slide = (int) (offsetX / width * 240000.0F);
                setTimeNow(currentVideo + slide);
                echoSeekBar.setProgress(currentVideo + slide);
            } else if (offsetX < 0) {
                int width = getDisplay(EchoActivity.this).getWidth();
                int slide = (int) ((handsStartX - moveX) / width * 240000.0F);
                // setTimeNow clamps the label at 0, and Math.max does the same for the bar.
                setTimeNow(currentVideo - slide);
                echoSeekBar.setProgress(Math.max(currentVideo - slide, 0));
            }


        } else if (event.getAction() == MotionEvent.ACTION_UP && !mediaPlayerHead.isPlaying()) {
            float moveX = event.getX();
            float offsetX = moveX - handsStartX;
            if (offsetX == 0) {
                // plain tap toggles the bottom bar
                if (echoBottomRelative.getVisibility() == View.VISIBLE) {
                    // Zero horizontal travel counts as a tap, so the swipe state is cleared and no
                    // seek follows.
                    echoBottomRelative.setVisibility(View.GONE);
                    handler.removeMessages(3);
                } else {
                    handler.sendEmptyMessageDelayed(3, 8 * 1000);
                    echoBottomRelative.setVisibility(View.VISIBLE);
                }
                isTouchScreen = false;
                return super.onTouchEvent(event);
            }
            if (offsetX > 0) {
                int width = getDisplay(EchoActivity.this).getWidth();
                int slide = (int) (offsetX / width * 240000.0F);
                // The forward target is the touch-down position plus the slide; it is not capped
                // here.
                changeProgress = currentVideo + slide;
            } else {
                int width = getDisplay(EchoActivity.this).getWidth();
                int slide = (int) ((handsStartX - moveX) / width * 240000.0F);
                // Backward targets are floored at 1, not 0, so message 4 takes the redraw branch.
                // For example, a long leftward swipe from 30000 ms gives 1, which rebuilds the
                // board from bucket 0.
                changeProgress = Math.max(currentVideo - slide, 1);
            }
            handler.sendEmptyMessageDelayed(3, 8 * 1000);
            // The same guards as the seek bar apply: no seek while a clip or the loading overlay
            // is showing, or before the video and log are ready.
            if (surfaceHead.getVisibility() == View.GONE && echoLoad.getVisibility() == View.GONE) {
                if (isOk && isVideo) {
                    echoLoad.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(4);
                }
            }
            isTouchScreen = false;
        }
        return super.onTouchEvent(event);
    }

    // timestamps of entries containing a "19:" (clear-all) record
    private ArrayList<Integer> clearAllIndex;


    // doodle data keyed by time bucket
    private LinkedHashMap<Integer, String> recordsByTime;

    /**
     * The log is cached under the app's external files directory, named by fileName. An existing
     * copy is parsed directly; otherwise it is downloaded, written in full, and then parsed.
     */
    public void downFile(final Context context, String url, String fileName) {
        String fileDir = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/echoFile/";
        File file = new File(fileDir + "/" + fileName);
        if (file.exists()) {
            readLocalLogFile(fileDir + "/" + fileName);
            return;
        }
        HTTPUtil.download(url, new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                // The response body is copied in 2048-byte chunks until read returns -1.
                byte[] buffer = new byte[2048];
                File dir = new File(fileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                File file = new File(dir, fileName);
                InputStream inputStream = null;
                FileOutputStream fos = null;
                try {
                    inputStream = response.body().byteStream();
                    response.body().contentLength();
                    fos = new FileOutputStream(file);
                    int len;
                    while ((len = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    // Parsing starts only after every byte has been written and flushed.
                    readLocalLogFile(fileDir + "/" + fileName);
                } catch (Exception e) {
                    // A download cut short is not kept, so the next replay fetches it again.
                    file.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, getResources().getString(R.string.download_file_is_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Toast.makeText(context, getResources().getString(R.string.retrieving_file_is_abnormal), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Request request, Exception e) {
                // Request failures and error responses are only reported in a toast. isVideo stays
                // false, so playback never starts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, getResources().getString(R.string.download_file_is_failed) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }


            @Override
            public void onError(Response response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, getResources().getString(R.string.download_file_is_abnormal) + response.message(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    // each line of the log is "<timestamp> <data>"
    private void readLocalLogFile(String filePath) {
        // The existence check runs on the caller's thread. Reading and parsing run on a new
        // thread, which ends by sending message 1.
        File file = new File(filePath);
        if (!file.exists()) {
            Toast.makeText(this, getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String encoding = "utf-8";
                InputStreamReader read = null;
                try {
                    read = new InputStreamReader(new FileInputStream(filePath), encoding);

                    BufferedReader bufferedReader = new BufferedReader(read);
                    String lineTxt;
                    while ((lineTxt = bufferedReader.readLine()) != null) {
                        // Lines must split on spaces into exactly two parts; any other line,
                        // including data that contains a space, is skipped.
                        String[] split = lineTxt.split(" ");
                        if (split == null || split.length != 2) {
                            continue;
                        }
                        long currentTs = Long.parseLong(split[0]);
                        // The time is taken relative to serverStartTime, and earlier lines are
                        // clamped to 0. For example, a start of 1000000 and a line at 1002500 give
                        // 2500.
                        int relativeTs = (int) (currentTs - serverStartTime >= 0 ? currentTs - serverStartTime : 0);
                        // Lines with the same relative time are joined in file order.
                        if (recordsByTime.containsKey(relativeTs)) {
                            String putData = recordsByTime.get(relativeTs);
                            putData += split[1];
                            recordsByTime.put(relativeTs, putData);
                        } else {
                            recordsByTime.put(relativeTs, split[1]);
                        }
                        // The clear-all is recorded at its relative time in milliseconds, so
                        // message 4 divides it by 60 to compare it with buckets.
                        if (split[1].contains("19:")) {
                            clearAllIndex.add(relativeTs);
                        }
                    }

                    bufferedReader.close();
                    read.close();
                    // The records must be regrouped into buckets before isVideo is set and message
                    // 1 is sent, because the timer reads bucket keys.
                    linkedSort(recordsByTime);
                    isVideo = true;
                    Message message = Message.obtain();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (FileNotFoundException e) {
                    Log.e("EchoActivity", "run: " + e.getMessage());
                } catch (IOException e) {
                    Log.e("EchoActivity", "run: " + e.getMessage());
                }
            }
        }).start();


    }

    // sorts entries by time, draws the first one and regroups the rest by key / 60
    private void linkedSort(LinkedHashMap<Integer, String> map) {
        // The key difference is a safe comparator here, because relative times are never negative.
        List<Map.Entry<Integer, String>> entryList = new ArrayList<>(map.entrySet());

        Collections.sort(entryList, new Comparator<Map.Entry<Integer, String>>() {
            @Override
            public int compare(Map.Entry<Integer, String> o1, Map.Entry<Integer, String> o2) {
                return o1.getKey() - o2.getKey();
            }
        });

        // The earliest entry, if the log holds any, is drawn at once, before playback starts.
        if (!entryList.isEmpty()) {
            // The timer draws only buckets above nowCurrent, which starts at 0, so bucket 0 is
            // never drawn by it. This early draw shows the first entry before playback starts.
            String value = entryList.get(0).getValue();
            doodleView.onTransaction(unpack(value));
        }
        // The same map is cleared and refilled in sorted order, so its insertion order is
        // ascending by bucket. For example, keys 30, 59 and 60 become bucket 0 (values of 30 and
        // 59 joined) and bucket 1.
        recordsByTime.clear();

        for (Map.Entry<Integer, String> entry : entryList) {
            if (recordsByTime.containsKey(entry.getKey() / 60)) {
                String putData = recordsByTime.get(entry.getKey() / 60);
                putData += entry.getValue();
                recordsByTime.put(entry.getKey() / 60, putData);
            } else {
                recordsByTime.put(entry.getKey() / 60, entry.getValue());
            }
        }
    }


    private List<Transaction> unpack(String packet) {
        // Empty input gives null rather than an empty list. The timer checks for emptiness first,
        // but message 4 can pass an empty replay string through. Otherwise records are split on
        // ';', and any record Transaction.unpack rejects is dropped.
        if (TextUtils.isEmpty(packet))
            return null;
        List<Transaction> backlog = new ArrayList<>();
        String[] records = packet.split(";");
        for (String record : records) {
            Transaction t = Transaction.unpack(record);
            if (t == null)
                continue;
            backlog.add(t);
        }
        return backlog;
    }

    private void initView() {
        // Making the main surface visible reveals the lesson area, and the loading GIF plays in
        // the overlay shown during seeks.
        echoSurfaceView.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().load(R.drawable.netdetect).into(echoLoadImg);

        // Titles longer than 17 characters keep their first 18 characters plus "..."; for example,
        // a 20-character title becomes 18 characters plus the ellipsis.
        if (coursesTitle != null && coursesTitle.length() > 17) {
            coursesTitle = coursesTitle.substring(0, 18) + "...";
        }

        tvVersion.setText("V" + PackageUtils.getVersionName(this));

        // A count of -1 shows the bare title. Any other count is appended in parentheses with
        // fixed text around it.
        echoTvCourseTitle.setText(coursesCount == -1 ? coursesTitle : coursesTitle + "(\u7b2c" + coursesCount + "\u6b21)");


        doodleView.init(null, theLayout, textLayout, this,
                new TextView(this), imgUrlList);

        // The maps are created fresh here, before downFile runs, because the parser writes into
        // them.
        recordsByTime = new LinkedHashMap<>();

        clearAllIndex = new ArrayList<>();

        arrayList = new ArrayList<>();

        // Message 1 schedules the draw task on this timer, and onDestroy and video completion
        // cancel it.
        timer = new Timer();

        echoTvControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the video area. The label names the opposite action.
                if (echoSurfaceViewParent.getVisibility() == View.INVISIBLE) {
                    echoSurfaceViewParent.setVisibility(View.VISIBLE);
                    echoTvControl.setText(getResources().getString(R.string.invisible));
                } else {
                    echoSurfaceViewParent.setVisibility(View.INVISIBLE);
                    echoTvControl.setText(getResources().getString(R.string.visible));
                }
            }
        });
        echoTvScale.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current label decides the mode. "Zoom in" centres the video at a large size;
                // the other label restores the small corner view.
                if (echoTvScale.getText().toString().equals(getResources().getString(R.string.zoom_in))) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    int width = size.x;
                    int height = size.y;

                    // fit the video to a 1.3 aspect ratio within the screen
                    if (width / (float) height > 1.3) {
                        // On a 1920×1080 screen the ratio 1.78 exceeds 1.3, so the width becomes
                        // 1080 × 1.3 = 1404. On a 1080×1920 screen the height becomes 1404
                        // instead.
                        width = (int) (height * 1.3f);
                    } else if (width / (float) height < 1.3) {
                        height = (int) (width * 1.3f);
                    }


                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(width, height);
                    linearParams.topMargin = 0;
                    linearParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    linearParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    echoSurfaceView.setLayoutParams(linearParams);
                    echoTvScale.setText(getResources().getString(R.string.zoom_out));
                } else {
                    // The small view is 150×112 dp, pinned to the right edge 55 dp below the top.
                    RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams
                            ((int) EaseCommonUtils.dip2px(EchoActivity.this, 150), (int) EaseCommonUtils.dip2px(EchoActivity.this, 112));

                    linearParams.topMargin = (int) EaseCommonUtils.dip2px(EchoActivity.this, 55);
                    linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    linearParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    echoSurfaceView.setLayoutParams(linearParams);
                    echoTvScale.setText(getResources().getString(R.string.zoom_in));
                }
            }
        });
    }

    private static Display getDisplay(Context context) {
        WindowManager windowManager;
        // An Activity uses its own window manager; any other context falls back to the window
        // system service. The result is null only when no manager is available.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (windowManager != null) {
            return windowManager.getDefaultDisplay();
        }
        return null;
    }


    @OnClick(R.id.echo_button_control)
    public void onViewClicked() {
        // While the head surface is visible the button controls the clip; otherwise it controls
        // the lesson. Toggling isPlay also pauses and resumes board drawing.
        if (surfaceHead.getVisibility() == View.VISIBLE) {
            if (mediaPlayerHead.isPlaying()) {
                mediaPlayerHead.pause();
                echoButtonControl.setImageResource(R.mipmap.echo_play);
            } else {
                mediaPlayerHead.start();
                echoButtonControl.setImageResource(R.mipmap.echo_stop);
            }
        } else {
            if (isPlay) {
                isPlay = false;
                mediaPlayer.pause();
                echoButtonControl.setImageResource(R.mipmap.echo_play);
            } else {
                isPlay = true;
                mediaPlayer.start();
                echoButtonControl.setImageResource(R.mipmap.echo_stop);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Each surface creation builds a new player, sets the video URL and prepares
        // asynchronously; onPrepared continues the flow.
        initMediaPlayer();
        Uri uri = Uri.parse(videoUrl);
        try {
            mediaPlayer.setDataSource(this, uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setDisplay(surfaceHolder);
        mediaPlayer.prepareAsync();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The position is saved before release so that the next surfaceCreated can resume there.
        // Clearing isPlay stops timer drawing until onPrepared sets it again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                echoButtonControl.setImageResource(R.mipmap.echo_play);
            }
        });
        position = mediaPlayer.getCurrentPosition();
        isPlay = false;
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    /**
     * 3725000 ms gives "01:02:05". Hours never wrap, so 100 hours or more shows three digits.
     */
    public String getTime(long millis) {
        // Whole seconds, minutes and hours are derived in turn, and each part shorter than two
        // digits gets a leading zero.
        long second = millis / 1000;
        long minute = second / 60;
        int hour = (int) (minute / 60);
        int mins = (int) (minute % 60);
        int secs = (int) (second % 60);
        String si = "" + hour;
        String sm = "" + mins;
        String ss = "" + secs;
        if (hour < 10) {
            si = "0" + hour;
        }
        if (mins < 10) {
            sm = "0" + mins;
        }
        if (secs < 10) {
            ss = "0" + secs;
        }
        return si + ":" + sm + ":" + ss;
    }

    /**
     * Preloads each image path into Glide's disk cache, storing the decoded resource rather than
     * the source data.
     */
    class DiskCacheStrategyThread extends Thread {
        private ArrayList<String> imgPaths;
        private Context context;

        public DiskCacheStrategyThread(ArrayList<String> imgPaths, Context context) {
            this.imgPaths = imgPaths;
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
            for (String imgPath : imgPaths) {
                Glide.with(context).load(imgPath)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .preload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // EchoCache is cleared and both timers are cancelled so that no timer task runs after the
        // activity is gone.
        EchoCache.clearCache();
        if (timerHead != null) {
            timerHead.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Used by message 4's zero branch to end a seek: it hides the overlay, restarts the video and
     * sets isPlay so the timer resumes drawing. Any exception is swallowed.
     */
    public void loadFinish(){
        try {
            echoLoad.setVisibility(View.GONE);
            mediaPlayer.start();
            isPlay = true;
            echoButtonControl.setImageResource(R.mipmap.echo_stop);
        }catch (Exception e){

        }

    }
}
