/*
 * Shows the master video and one interaction video for a class, together with the local user's
 * camera and microphone controls. ButterKnife binds the views in onCreateView, and
 * onActivityCreated stores the host activity, which the click handlers call into.
 * showSelfInteraction reveals the controls only when the given rtmUid matches the cached own uid,
 * and hideInteraction undoes it. The open-video and open-audio taps disable their button and queue
 * a message that re-enables it two seconds later.
 */
package com.cynovik.wangyi.education.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cynovik.R;
import com.cynovik.wangyi.ClassCourseCache;
import com.cynovik.wangyi.education.activity.NewClassCoursesActivity;

public class ClassPeopleVideoFragment extends Fragment {
    private NewClassCoursesActivity activity;
    private View inflate;
    Unbinder unbinder;
    private String nickName, rtmUid;
    @BindView(R.id.class_master_name)
    TextView classMasterName;
    @BindView(R.id.class_studio_name)
    TextView classStudioName;
    @BindView(R.id.master_frame)
    FrameLayout masterFrame;
    @BindView(R.id.interaction_frame)
    FrameLayout interactionFrame;
    @BindView(R.id.interaction_master_audio_state)
    ImageView interactionMasterAudioState;
    @BindView(R.id.interaction_studio_audio_state)
    ImageView interactionStudioAudioState;
    @BindView(R.id.open_video)
    ImageView openVideo;
    @BindView(R.id.open_audio)
    ImageView openAudio;
    @BindView(R.id.video_switch)
    ImageView videoSwitch;

    /**
     * Message 1 re-enables the video button and message 2 re-enables the audio button. Both are
     * sent from onViewClicked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 1://开启视频防抖
                    openVideo.setEnabled(true);
                    break;
                case 2://开启音频防抖
                    openAudio.setEnabled(true);
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_people_video_list, container, false);
        // The bound fields stay null until this call, so no public method may run before
        // onCreateView.
        unbinder = ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (NewClassCoursesActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null. The public methods must not run once the
        // view is destroyed; only the two remove methods check for that. A pending re-enable of
        // the buttons is dropped with them.
        handler.removeCallbacksAndMessages(null);
        unbinder.unbind();
    }

    public void addMasterVideo(SurfaceView video) {
        masterFrame.addView(video);
    }

    /**
     * Toggles visibility only on the first child of masterFrame, and does nothing when the frame
     * is empty.
     */
    public void hideMasterVideo(boolean hide) {
        if (hide) {
            if (masterFrame.getChildCount() > 0) {
                masterFrame.getChildAt(0).setVisibility(View.GONE);
            }
        } else {
            if (masterFrame.getChildCount() > 0) {
                masterFrame.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }
    }


    public void addStudioVideo(SurfaceView video) {
        interactionFrame.addView(video);
    }

    public void setMasterAudioState(boolean open) {
        if (open) {
            interactionMasterAudioState.setImageResource(R.mipmap.class_ad_open);
        } else {
            interactionMasterAudioState.setImageResource(R.mipmap.class_ad_mute);
        }
    }

    /**
     * rtmUid must be non-null, since equals is called on it. For another user, only the name is
     * shown.
     */
    public void showSelfInteraction(String nickName, String rtmUid) {
        this.nickName = nickName;
        this.rtmUid = rtmUid;
        classStudioName.setText(nickName);
        classStudioName.setVisibility(View.VISIBLE);
        if (rtmUid.equals(ClassCourseCache.getRtmUid())) {//自己
            classStudioName.setText(nickName + "（我）");
            openVideo.setVisibility(View.VISIBLE);
            openAudio.setVisibility(View.VISIBLE);
            videoSwitch.setVisibility(View.VISIBLE);
            // Own controls start with the video icon in its isClose=false image and the audio icon
            // in its isClose=true image.
            setSelfVideo(false);
            setSelfAudio(true);
        }
    }

    /**
     * Clears the interaction frame and resets the video icon before hiding the name, the audio
     * state and the three controls.
     */
    public void hideInteraction() {
        removeStudioVideo();
        setSelfVideo(false);
        classStudioName.setVisibility(View.GONE);
        interactionStudioAudioState.setVisibility(View.GONE);
        openVideo.setVisibility(View.GONE);
        openAudio.setVisibility(View.GONE);
        videoSwitch.setVisibility(View.GONE);
    }

    public void removeMasterVideo() {
        if (masterFrame != null)
            masterFrame.removeAllViews();
    }

    public void removeStudioVideo() {
        if (interactionFrame != null)
            interactionFrame.removeAllViews();
    }

    @OnClick({R.id.video_switch, R.id.open_audio, R.id.open_video, R.id.master_video_mirror})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.video_switch://切换摄像头
                activity.switchCamera();
                break;
            case R.id.open_video://开视频
                // The button is disabled before the activity call. Message 1, sent after 2000 ms,
                // re-enables it, so repeated taps within two seconds reach the activity once.
                openVideo.setEnabled(false);
                activity.clickOpenVideo();
                handler.sendEmptyMessageDelayed(1, 2000);
                break;
            case R.id.open_audio://开音频
                openAudio.setEnabled(false);
                activity.clickOpenAudio();
                handler.sendEmptyMessageDelayed(2, 2000);

                break;
            case R.id.master_video_mirror:
                // The mirror request goes to the activity only while masterFrame holds a video
                // view. It passes the master's RTC uid and the tapped view.
                if (masterFrame.getChildCount() > 0) {
                    activity.setInteractionMirror(ClassCourseCache.getClassMasterRtcUid(),view);
                }
                break;
        }
    }


    /**
     * isClose true selects the interaction_audio_show image and false selects
     * interaction_audio_hide. setSelfVideo follows the same pattern for the video icon.
     */
    public void setSelfAudio(boolean isClose) {
        if (isClose) {
            openAudio.setImageResource(R.mipmap.interaction_audio_show);
        } else {
            openAudio.setImageResource(R.mipmap.interaction_audio_hide);
        }
    }

    public void setSelfVideo(boolean isClose) {
        if (isClose) {
            openVideo.setImageResource(R.mipmap.interaction_video_show);
        } else {
            openVideo.setImageResource(R.mipmap.interaction_video_hide);
        }
    }
}
