/*
 * Connects NewClassCoursesActivity to the views of its inflated layout through ButterKnife,
 * assigning each view field on the activity and routing clicks from twelve views to the activity's
 * single onViewClicked handler. The binding constructor must run after the layout is in place (it
 * searches a root view by resource id), and unbind must run when the views are no longer wanted,
 * after which the activity's view fields are null. The only state it keeps is the target activity
 * and the twelve clickable views, held so unbind can detach their listeners later.
 */
package com.cynovik.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynovik.R;
import com.cynovik.wangyi.education.doodle.DoodleViewRTM;
import com.cynovik.wangyi.education.util.CustomTextView;

/**
 * Implements Unbinder so the activity can hold this object and release every view reference with a
 * single unbind call.
 */
public class NewClassCoursesActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private NewClassCoursesActivity target;

  /**
   * Kept only so unbind can clear the click listener; the target's own field for the same view is
   * nulled before the listeners are detached, so these separate references are still needed then.
   */
  private View classCourseTvSendView;
  private View classClickChatView;
  private View classClickPeopleView;
  private View classClickVideoView;
  private View smallClassImgRankEntranceView;
  private View classGiftToastButtonView;
  private View doubleCameraMainAmplificationView;
  private View doubleCameraViceAmplificationView;
  private View doubleCameraMainMirrorView;
  private View doubleCameraViceMirrorView;
  private View remarkOnSwitchView;
  private View teacherVideoMirrorView;

  /**
   * Searches the window's decor view, so it only works once the activity's content view has been
   * set; called earlier, the required lookups below fail.
   */
  @UiThread
  public NewClassCoursesActivity_ViewBinding(NewClassCoursesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup below throws if the id is absent from source or the view has a different
   * class, and the description string such as "field 'roomNews'" goes into that error message, so
   * a layout edit that drops or retypes a view fails here rather than later with a null.
   */
  @UiThread
  public NewClassCoursesActivity_ViewBinding(final NewClassCoursesActivity target, View source) {
    this.target = target;

    // Reused for every clickable view: it holds the found view long enough to cast it, store it
    // and attach its listener before the next lookup overwrites it.
    View view;
    // Plain fields are found and cast in one step with findRequiredViewAsType; only views that
    // also need a listener take the two-step path below.
    target.roomNews = Utils.findRequiredViewAsType(source, R.id.room_news, "field 'roomNews'", TextView.class);
    target.downStatus = Utils.findRequiredViewAsType(source, R.id.down_status, "field 'downStatus'", TextView.class);
    target.downIcon = Utils.findRequiredViewAsType(source, R.id.down_icon, "field 'downIcon'", ImageView.class);
    target.upStatus = Utils.findRequiredViewAsType(source, R.id.up_status, "field 'upStatus'", TextView.class);
    target.upIcon = Utils.findRequiredViewAsType(source, R.id.up_icon, "field 'upIcon'", ImageView.class);
    target.moneyArrows = Utils.findRequiredViewAsType(source, R.id.money_arrows, "field 'moneyArrows'", ImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    // The class passed must match the type declared in the layout, so swapping this whiteboard
    // view for another type in XML requires changing this argument too.
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.smallClass_doodle, "field 'doodleView'", DoodleViewRTM.class);
    target.smallClassTvDownTime = Utils.findRequiredViewAsType(source, R.id.smallClass_tv_downTime, "field 'smallClassTvDownTime'", TextView.class);
    // A custom view type, checked the same way as the platform widgets around it.
    target.smallClassTvCustomTextView = Utils.findRequiredViewAsType(source, R.id.smallClass_tv_customTextView, "field 'smallClassTvCustomTextView'", CustomTextView.class);
    target.smallClassTheLayout = Utils.findRequiredViewAsType(source, R.id.smallClass_theLayout, "field 'smallClassTheLayout'", FrameLayout.class);
    target.smallClassTextLayout = Utils.findRequiredViewAsType(source, R.id.smallClass_textLayout, "field 'smallClassTextLayout'", FrameLayout.class);
    target.smallClassTvNowPage = Utils.findRequiredViewAsType(source, R.id.smallClass_tv_nowPage, "field 'smallClassTvNowPage'", TextView.class);
    // Two steps are used here: findRequiredView returns the raw View so the same object can both
    // be cast into the typed field and receive the click listener.
    view = Utils.findRequiredView(source, R.id.class_course_tv_send, "field 'classCourseTvSend' and method 'onViewClicked'");
    target.classCourseTvSend = Utils.castView(view, R.id.class_course_tv_send, "field 'classCourseTvSend'", TextView.class);
    // Stored in this binding's own field because unbind nulls target.classCourseTvSend before it
    // reaches the listener cleanup.
    classCourseTvSendView = view;
    // DebouncingOnClickListener drops a second click that arrives before the main thread has run
    // again, so a fast double tap on send triggers one doClick rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every clickable view calls the same onViewClicked with the clicked view, so the activity
        // has to tell the twelve views apart from that argument; a new clickable view needs a
        // branch there as well as a block here.
        target.onViewClicked(clicked);
      }
    });
    // The text input next to the send view; only bound, so reading its content on send is left to
    // the activity.
    target.classCourseEditIn = Utils.findRequiredViewAsType(source, R.id.class_course_edit_in, "field 'classCourseEditIn'", EditText.class);
    target.classCourseRelativeInput = Utils.findRequiredViewAsType(source, R.id.class_courses_relative_input, "field 'classCourseRelativeInput'", RelativeLayout.class);
    target.classMessageIcon = Utils.findRequiredViewAsType(source, R.id.class_message_icon, "field 'classMessageIcon'", ImageView.class);
    target.classMessageText = Utils.findRequiredViewAsType(source, R.id.class_message_text, "field 'classMessageText'", TextView.class);
    // Same find, cast, store and listen sequence as the send view, here for a LinearLayout, so
    // taps anywhere inside that layout reach onViewClicked.
    view = Utils.findRequiredView(source, R.id.class_click_chat, "field 'classClickChat' and method 'onViewClicked'");
    target.classClickChat = Utils.castView(view, R.id.class_click_chat, "field 'classClickChat'", LinearLayout.class);
    classClickChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.classPeopleCount = Utils.findRequiredViewAsType(source, R.id.class_people_count, "field 'classPeopleCount'", TextView.class);
    target.classPeopleText = Utils.findRequiredViewAsType(source, R.id.class_people_text, "field 'classPeopleText'", TextView.class);
    // A tap on this layout passes the LinearLayout itself, not a child, to onViewClicked.
    view = Utils.findRequiredView(source, R.id.class_click_people, "field 'classClickPeople' and method 'onViewClicked'");
    target.classClickPeople = Utils.castView(view, R.id.class_click_people, "field 'classClickPeople'", LinearLayout.class);
    classClickPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.classVideoIcon = Utils.findRequiredViewAsType(source, R.id.class_video_icon, "field 'classVideoIcon'", ImageView.class);
    target.classVideoText = Utils.findRequiredViewAsType(source, R.id.class_video_text, "field 'classVideoText'", TextView.class);
    // Third of the layout-style click targets; like the others it is cast to LinearLayout, so the
    // layout must keep that root type.
    view = Utils.findRequiredView(source, R.id.class_click_video, "field 'classClickVideo' and method 'onViewClicked'");
    target.classClickVideo = Utils.castView(view, R.id.class_click_video, "field 'classClickVideo'", LinearLayout.class);
    classClickVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // A run of plain view lookups with no listeners; these fields are only shown, hidden or
    // updated by the activity.
    target.classCourseFrameHolder = Utils.findRequiredViewAsType(source, R.id.class_course_frame_holder, "field 'classCourseFrameHolder'", RelativeLayout.class);
    target.itemPeopleVideoImg = Utils.findRequiredViewAsType(source, R.id.item_people_video_img, "field 'itemPeopleVideoImg'", ImageView.class);
    target.moreTeacherVideo = Utils.findRequiredViewAsType(source, R.id.more_teacher_video, "field 'moreTeacherVideo'", FrameLayout.class);
    target.moreFragmentHolder = Utils.findRequiredViewAsType(source, R.id.more_fragment_holder, "field 'moreFragmentHolder'", FrameLayout.class);
    target.moreOneLinear = Utils.findRequiredViewAsType(source, R.id.more_one_linear, "field 'moreOneLinear'", LinearLayout.class);
    target.classTeacherName = Utils.findRequiredViewAsType(source, R.id.class_teacher_name, "field 'classTeacherName'", TextView.class);
    target.classTeacherAudioState = Utils.findRequiredViewAsType(source, R.id.class_audio_state, "field 'classTeacherAudioState'", ImageView.class);
    // The field name differs from the id show_count; renaming either side means keeping this
    // pairing in step.
    target.showMessageCount = Utils.findRequiredViewAsType(source, R.id.show_count, "field 'showMessageCount'", TextView.class);
    target.classInteractionToast = Utils.findRequiredViewAsType(source, R.id.class_interaction_toast, "field 'classInteractionToast'", LinearLayout.class);
    target.classInteractionAvToast = Utils.findRequiredViewAsType(source, R.id.class_interaction_av_toast, "field 'classInteractionAvToast'", LinearLayout.class);
    target.classInteractionAvToastContent = Utils.findRequiredViewAsType(source, R.id.class_interaction_av_toast_content, "field 'classInteractionAvToastContent'", TextView.class);
    // An image view acting as a clickable entry point, wired to the same shared handler.
    view = Utils.findRequiredView(source, R.id.smallClass_img_rank_entrance, "field 'smallClassImgRankEntrance' and method 'onViewClicked'");
    target.smallClassImgRankEntrance = Utils.castView(view, R.id.smallClass_img_rank_entrance, "field 'smallClassImgRankEntrance'", ImageView.class);
    smallClassImgRankEntranceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The gift toast's button is clickable while its text and container just below are bound only
    // as plain fields.
    view = Utils.findRequiredView(source, R.id.class_gift_toast_button, "field 'classGiftToastButton' and method 'onViewClicked'");
    target.classGiftToastButton = Utils.castView(view, R.id.class_gift_toast_button, "field 'classGiftToastButton'", TextView.class);
    classGiftToastButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.classGiftToastText = Utils.findRequiredViewAsType(source, R.id.class_gift_toast_text, "field 'classGiftToastText'", TextView.class);
    target.classGiftToast = Utils.findRequiredViewAsType(source, R.id.class_gift_toast, "field 'classGiftToast'", LinearLayout.class);
    // The dual-camera area holds a main and a vice side, each with a container, a video holder, a
    // nickname label and clickable controls bound further down.
    target.doubleCameraAllArea = Utils.findRequiredViewAsType(source, R.id.double_camera_all_area, "field 'doubleCameraAllArea'", LinearLayout.class);
    target.doubleCameraMainArea = Utils.findRequiredViewAsType(source, R.id.double_camera_main_area, "field 'doubleCameraMainArea'", RelativeLayout.class);
    target.doubleCameraMainVideo = Utils.findRequiredViewAsType(source, R.id.double_camera_main_video, "field 'doubleCameraMainVideo'", RelativeLayout.class);
    target.doubleCameraMainNick = Utils.findRequiredViewAsType(source, R.id.double_camera_main_nick, "field 'doubleCameraMainNick'", TextView.class);
    // Main-side enlarge control; its clicks and the vice-side one below reach the same handler and
    // differ only in the view passed.
    view = Utils.findRequiredView(source, R.id.double_camera_main_amplification, "field 'doubleCameraMainAmplification' and method 'onViewClicked'");
    target.doubleCameraMainAmplification = Utils.castView(view, R.id.double_camera_main_amplification, "field 'doubleCameraMainAmplification'", ImageView.class);
    doubleCameraMainAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.doubleCameraViceArea = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_area, "field 'doubleCameraViceArea'", RelativeLayout.class);
    target.doubleCameraViceVideo = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_video, "field 'doubleCameraViceVideo'", RelativeLayout.class);
    target.doubleCameraViceNick = Utils.findRequiredViewAsType(source, R.id.double_camera_vice_nick, "field 'doubleCameraViceNick'", TextView.class);
    // Vice-side counterpart of the enlarge control above, found and wired the same way.
    view = Utils.findRequiredView(source, R.id.double_camera_vice_amplification, "field 'doubleCameraViceAmplification' and method 'onViewClicked'");
    target.doubleCameraViceAmplification = Utils.castView(view, R.id.double_camera_vice_amplification, "field 'doubleCameraViceAmplification'", ImageView.class);
    doubleCameraViceAmplificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Main-side mirror control, wired like the enlarge controls.
    view = Utils.findRequiredView(source, R.id.double_camera_main_mirror, "field 'doubleCameraMainMirror' and method 'onViewClicked'");
    target.doubleCameraMainMirror = Utils.castView(view, R.id.double_camera_main_mirror, "field 'doubleCameraMainMirror'", ImageView.class);
    doubleCameraMainMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Vice-side mirror control, the last of the four dual-camera clickable views.
    view = Utils.findRequiredView(source, R.id.double_camera_vice_mirror, "field 'doubleCameraViceMirror' and method 'onViewClicked'");
    target.doubleCameraViceMirror = Utils.castView(view, R.id.double_camera_vice_mirror, "field 'doubleCameraViceMirror'", ImageView.class);
    doubleCameraViceMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The container is a plain field, while the switch inside it below is clickable.
    target.remarkOnRelative = Utils.findRequiredViewAsType(source, R.id.remark_on_relative, "field 'remarkOnRelative'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.remark_on_switch, "field 'remarkOnSwitch' and method 'onViewClicked'");
    target.remarkOnSwitch = Utils.castView(view, R.id.remark_on_switch, "field 'remarkOnSwitch'", ImageView.class);
    remarkOnSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.remarkOnVideo = Utils.findRequiredViewAsType(source, R.id.remark_on_video, "field 'remarkOnVideo'", RelativeLayout.class);
    target.remarkOnNick = Utils.findRequiredViewAsType(source, R.id.remark_on_nick, "field 'remarkOnNick'", TextView.class);
    // Mirror control for the teacher video, the twelfth and last view given a listener.
    view = Utils.findRequiredView(source, R.id.teacher_video_mirror, "field 'teacherVideoMirror' and method 'onViewClicked'");
    target.teacherVideoMirror = Utils.castView(view, R.id.teacher_video_mirror, "field 'teacherVideoMirror'", ImageView.class);
    teacherVideoMirrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Final lookup; if it throws, earlier fields stay assigned and listeners stay attached, since
    // nothing here rolls them back.
    target.giftGifView = Utils.findRequiredViewAsType(source, R.id.gift_gif_view, "field 'giftGifView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewClassCoursesActivity target = this.target;
    // A second unbind throws instead of passing silently, because the cleanup below would
    // dereference listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer holds the activity, whatever happens in
    // the steps below.
    this.target = null;

    // Nulls every view field set by the constructor, so any activity code that touches these
    // fields after unbind gets a NullPointerException.
    target.roomNews = null;
    target.downStatus = null;
    target.downIcon = null;
    target.upStatus = null;
    target.upIcon = null;
    target.moneyArrows = null;
    target.tvVersion = null;
    target.doodleView = null;
    target.smallClassTvDownTime = null;
    target.smallClassTvCustomTextView = null;
    target.smallClassTheLayout = null;
    target.smallClassTextLayout = null;
    target.smallClassTvNowPage = null;
    target.classCourseTvSend = null;
    target.classCourseEditIn = null;
    target.classCourseRelativeInput = null;
    target.classMessageIcon = null;
    target.classMessageText = null;
    target.classClickChat = null;
    target.classPeopleCount = null;
    target.classPeopleText = null;
    target.classClickPeople = null;
    target.classVideoIcon = null;
    target.classVideoText = null;
    target.classClickVideo = null;
    target.classCourseFrameHolder = null;
    target.itemPeopleVideoImg = null;
    target.moreTeacherVideo = null;
    target.moreFragmentHolder = null;
    target.moreOneLinear = null;
    target.classTeacherName = null;
    target.classTeacherAudioState = null;
    target.showMessageCount = null;
    target.classInteractionToast = null;
    target.classInteractionAvToast = null;
    target.classInteractionAvToastContent = null;
    target.smallClassImgRankEntrance = null;
    target.classGiftToastButton = null;
    target.classGiftToastText = null;
    target.classGiftToast = null;
    target.doubleCameraAllArea = null;
    target.doubleCameraMainArea = null;
    target.doubleCameraMainVideo = null;
    target.doubleCameraMainNick = null;
    target.doubleCameraMainAmplification = null;
    target.doubleCameraViceArea = null;
    target.doubleCameraViceVideo = null;
    target.doubleCameraViceNick = null;
    target.doubleCameraViceAmplification = null;
    target.doubleCameraMainMirror = null;
    target.doubleCameraViceMirror = null;
    target.remarkOnRelative = null;
    target.remarkOnSwitch = null;
    target.remarkOnVideo = null;
    target.remarkOnNick = null;
    target.teacherVideoMirror = null;
    target.giftGifView = null;

    // Each anonymous listener captured the target activity, so removing it from the view drops
    // that reference; without this a view that outlives the activity would keep the activity
    // reachable and could still call onViewClicked on it.
    classCourseTvSendView.setOnClickListener(null);
    classCourseTvSendView = null;
    classClickChatView.setOnClickListener(null);
    classClickChatView = null;
    classClickPeopleView.setOnClickListener(null);
    classClickPeopleView = null;
    classClickVideoView.setOnClickListener(null);
    classClickVideoView = null;
    smallClassImgRankEntranceView.setOnClickListener(null);
    smallClassImgRankEntranceView = null;
    classGiftToastButtonView.setOnClickListener(null);
    classGiftToastButtonView = null;
    doubleCameraMainAmplificationView.setOnClickListener(null);
    doubleCameraMainAmplificationView = null;
    doubleCameraViceAmplificationView.setOnClickListener(null);
    doubleCameraViceAmplificationView = null;
    doubleCameraMainMirrorView.setOnClickListener(null);
    doubleCameraMainMirrorView = null;
    doubleCameraViceMirrorView.setOnClickListener(null);
    doubleCameraViceMirrorView = null;
    // Same detach and clear step for the remark switch, in the same order the listeners were
    // attached.
    remarkOnSwitchView.setOnClickListener(null);
    remarkOnSwitchView = null;
    // Last of the twelve listener removals; a view added to the constructor's clickable set needs
    // a matching pair of lines here.
    teacherVideoMirrorView.setOnClickListener(null);
    teacherVideoMirrorView = null;
  }
}
