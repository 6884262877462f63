/*
 * Binds ChatRoomSpecialtActivity's fields to the views of its layout and routes their clicks to
 * one handler. The constructor looks up each view by resource id under a source view, casts it to
 * the type of the matching activity field and stores it there. For 63 of those views it also
 * installs a debounced click listener that forwards the tapped view to the activity's
 * onViewClicked, and it keeps its own reference to each such view. unbind later nulls all 71
 * activity fields and then uses those kept references to detach every listener. A binding has a
 * single target, and unbind may succeed only once.
 */
package com.cynovik.wangyi.education.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Chronometer;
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

/**
 * Implements Butter Knife's Unbinder, so whoever creates this object must keep it and call unbind
 * when the activity's views are no longer wanted. Adding a clickable view takes five matching
 * edits: the activity field, a click-view field here, a lookup-and-listener block in the
 * constructor, a null assignment in unbind, and a listener clear in unbind.
 */
public class ChatRoomSpecialtActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills. It is set by the constructor and nulled by unbind,
   * and that null is how a second unbind call is detected.
   */
  private ChatRoomSpecialtActivity target;

  /**
   * One field per view that received a click listener, holding the same View object as the
   * matching activity field. These copies exist because unbind nulls the activity's fields before
   * it detaches listeners, so the views must still be reachable from here. Views bound without a
   * listener have no entry: textLayout, emptyView, showUnicornCount, videoHint,
   * oneToOneRelativeChatRoom, oneToOneLinearMessage, overArea and malfunctionList. That makes 63
   * click views here against 71 activity fields.
   */
  private View chatRoomsActivityClickView;
  private View tvVersionClickView;
  private View theLayoutClickView;
  private View doodleViewClickView;
  private View backOutClickView;
  private View moreClickView;
  private View serviceBtnClickView;
  private View addPhotoClickView;
  private View videoPermissionBtnClickView;
  private View audioPermissionBtnClickView;
  private View messageShowClickView;
  private View showCountClickView;
  private View messageShowAreaClickView;
  private View pageClickView;
  private View chronometerClickView;
  private View paletteLayoutClickView;
  private View jumpClickView;
  private View triangleClickView;
  private View closeWhiteClickView;
  private View propStartClickView;
  private View reportClickView;
  private View shareClickView;
  private View refreshClickView;
  private View triangleMoreClickView;
  private View moreViewClickView;
  private View chatRoomRtsClickView;
  private View chatRoomViewpagerClickView;
  private View showMasterVideoClickView;
  private View showQuestVideoClickView;
  private View masterVideoLayoutClickView;
  private View switchCameraClickView;
  private View hideMasterClickView;
  private View refreshMasterClickView;
  private View masterVideoAreaClickView;
  private View spectatorVideoLayoutClickView;
  private View questVideoLayoutClickView;
  private View hideQuestClickView;
  private View refreshQuestClickView;
  private View questVideoAreaClickView;
  private View endTextClickView;
  private View useTimeClickView;
  private View endTimeClickView;
  private View moneyPayClickView;
  private View goPayBtnClickView;
  private View goPayClickView;
  private View roomNewsClickView;
  private View imgClickView;
  private View img1ClickView;
  private View img2ClickView;
  private View img3ClickView;
  private View img4ClickView;
  private View llClickView;
  private View netStatusClickView;
  private View downStatusClickView;
  private View downIconClickView;
  private View upStatusClickView;
  private View upIconClickView;
  private View moneyArrowsClickView;
  private View ansNickNameClickView;
  private View awardTextClickView;
  private View propTypeClickView;
  private View acceptPropClickView;
  private View oneToOneBtnChatRoomHideClickView;

  /**
   * Binds against the window's decor view, so each id is searched across the whole window rather
   * than a single subtree. The content view must already be set, because every lookup here is
   * required and throws when its id is absent.
   */
  @UiThread
  public ChatRoomSpecialtActivity_ViewBinding(ChatRoomSpecialtActivity target) {
    // getWindow() is called on the activity first, so this needs an activity that is already
    // attached to its window. All lookups and listener setup then happen in the two-argument
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Uses one fixed pattern per id: find the view under source, cast it to the field's declared
   * type and assign it. For clickable views it then also stores the view in its ClickView field
   * and installs a listener. A missing id or a view of the wrong class throws
   * IllegalStateException carrying the quoted description. The activity is then left partly bound:
   * earlier fields stay assigned and earlier listeners stay attached, and no binding object is
   * returned that could unbind them. Every lookup is required, so removing any of these ids from
   * the layout breaks this constructor.
   */
  @UiThread
  public ChatRoomSpecialtActivity_ViewBinding(final ChatRoomSpecialtActivity target, View source) {
    // target is a final parameter so the anonymous listeners below can capture it. Each listener
    // therefore holds a reference to the activity for as long as it stays attached to its view,
    // which is why unbind detaches every one of them.
    this.target = target;

    // Reused scratch variable. Each findRequiredView result passes through it before it is cast
    // into the activity field and copied into the matching ClickView field, so the copy always
    // refers to the same object as the field.
    View view;
    // The description string names both the field and the handler. Butter Knife only puts it into
    // the exception message when R.id.chat_rooms_activity is not found under source, so it affects
    // diagnostics, not the lookup.
    view = Utils.findRequiredView(source, R.id.chat_rooms_activity, "field 'chatRoomsActivity' and method 'onViewClicked'");
    target.chatRoomsActivity = Utils.castView(view, R.id.chat_rooms_activity, "field 'chatRoomsActivity'", LinearLayout.class);
    chatRoomsActivityClickView = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has processed
    // the previous debounced click. Its enabled flag is shared by all instances, so two taps on
    // different bound views within the same frame deliver only the first one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor calls the same onViewClicked and passes the view that
        // was clicked. The activity must tell the sources apart itself, for example by v.getId(),
        // so a new clickable view needs handling there as well as a block like this one.
        target.onViewClicked(v);
      }
    });
    // Each block creates its own anonymous listener object, so there are 63 listener instances,
    // one per clickable view, and none is shared between views.
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tvVersion' and method 'onViewClicked'");
    target.tvVersion = Utils.castView(view, R.id.tv_version, "field 'tvVersion'", TextView.class);
    tvVersionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // theLayout gets a listener while textLayout below does not, even though both are
    // FrameLayouts. That difference is what decides whether unbind needs a matching
    // theLayoutClickView cleanup.
    view = Utils.findRequiredView(source, R.id.theLayout, "field 'theLayout' and method 'onViewClicked'");
    target.theLayout = Utils.castView(view, R.id.theLayout, "field 'theLayout'", FrameLayout.class);
    theLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredViewAsType does the find and the cast in one call. With no listener and no
    // ClickView field, the only cleanup this field gets is the null assignment in unbind.
    target.textLayout = Utils.findRequiredViewAsType(source, R.id.textLayout, "field 'textLayout'", FrameLayout.class);
    // The cast target is DoodleViewRTM, so the element at R.id.doodle_view must be that class or a
    // subclass. Otherwise binding fails here with IllegalStateException instead of later, when the
    // field is used.
    view = Utils.findRequiredView(source, R.id.doodle_view, "field 'doodleView' and method 'onViewClicked'");
    target.doodleView = Utils.castView(view, R.id.doodle_view, "field 'doodleView'", DoodleViewRTM.class);
    doodleViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back_out, "field 'backOut' and method 'onViewClicked'");
    target.backOut = Utils.castView(view, R.id.back_out, "field 'backOut'", TextView.class);
    backOutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // findRequiredView already returns View, so no cast step is needed here, and the emptyView
    // field must be declared as View or a wider type for this assignment to compile.
    target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    view = Utils.findRequiredView(source, R.id.more, "field 'more' and method 'onViewClicked'");
    target.more = Utils.castView(view, R.id.more, "field 'more'", ImageView.class);
    moreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only binding: show_unicorn_count gets no listener, so taps on it are not reported
    // through onViewClicked.
    target.showUnicornCount = Utils.findRequiredViewAsType(source, R.id.show_unicorn_count, "field 'showUnicornCount'", TextView.class);
    // A RelativeLayout receives the listener here. Taps on children that do not consume them
    // themselves reach onViewClicked with this container as v, not with the child.
    view = Utils.findRequiredView(source, R.id.service_btn, "field 'serviceBtn' and method 'onViewClicked'");
    target.serviceBtn = Utils.castView(view, R.id.service_btn, "field 'serviceBtn'", RelativeLayout.class);
    serviceBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_photo, "field 'addPhoto' and method 'onViewClicked'");
    target.addPhoto = Utils.castView(view, R.id.add_photo, "field 'addPhoto'", ImageView.class);
    addPhotoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_permission_btn, "field 'videoPermissionBtn' and method 'onViewClicked'");
    target.videoPermissionBtn = Utils.castView(view, R.id.video_permission_btn, "field 'videoPermissionBtn'", ImageView.class);
    videoPermissionBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_permission_btn, "field 'audioPermissionBtn' and method 'onViewClicked'");
    target.audioPermissionBtn = Utils.castView(view, R.id.audio_permission_btn, "field 'audioPermissionBtn'", ImageView.class);
    audioPermissionBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_show, "field 'messageShow' and method 'onViewClicked'");
    target.messageShow = Utils.castView(view, R.id.message_show, "field 'messageShow'", ImageView.class);
    messageShowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // setOnClickListener also marks the view clickable, so even a TextView like show_count
    // consumes taps once bound. Those taps then no longer fall through to whatever lies beneath
    // it.
    view = Utils.findRequiredView(source, R.id.show_count, "field 'showCount' and method 'onViewClicked'");
    target.showCount = Utils.castView(view, R.id.show_count, "field 'showCount'", TextView.class);
    showCountClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_show_area, "field 'messageShowArea' and method 'onViewClicked'");
    target.messageShowArea = Utils.castView(view, R.id.message_show_area, "field 'messageShowArea'", RelativeLayout.class);
    messageShowAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.page, "field 'page' and method 'onViewClicked'");
    target.page = Utils.castView(view, R.id.page, "field 'page'", TextView.class);
    pageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // castView checks assignability to the given class, so a Chronometer subclass in the layout
    // would also pass. A plain TextView at this id would throw.
    view = Utils.findRequiredView(source, R.id.chronometer, "field 'chronometer' and method 'onViewClicked'");
    target.chronometer = Utils.castView(view, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    chronometerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.palette_layout, "field 'paletteLayout' and method 'onViewClicked'");
    target.paletteLayout = Utils.castView(view, R.id.palette_layout, "field 'paletteLayout'", LinearLayout.class);
    paletteLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.jump, "field 'jump' and method 'onViewClicked'");
    target.jump = Utils.castView(view, R.id.jump, "field 'jump'", ImageView.class);
    jumpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.triangle, "field 'triangle' and method 'onViewClicked'");
    target.triangle = Utils.castView(view, R.id.triangle, "field 'triangle'", ImageView.class);
    triangleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_white, "field 'closeWhite' and method 'onViewClicked'");
    target.closeWhite = Utils.castView(view, R.id.close_white, "field 'closeWhite'", ImageView.class);
    closeWhiteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // videoHint is looked up without a listener, so it appears in unbind's field-nulling list but
    // not in its listener-clearing list.
    target.videoHint = Utils.findRequiredViewAsType(source, R.id.video_hint, "field 'videoHint'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.prop_start, "field 'propStart' and method 'onViewClicked'");
    target.propStart = Utils.castView(view, R.id.prop_start, "field 'propStart'", RelativeLayout.class);
    propStartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'onViewClicked'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", RelativeLayout.class);
    reportClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onViewClicked'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", RelativeLayout.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh, "field 'refresh' and method 'onViewClicked'");
    target.refresh = Utils.castView(view, R.id.refresh, "field 'refresh'", RelativeLayout.class);
    refreshClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.triangle_more, "field 'triangleMore' and method 'onViewClicked'");
    target.triangleMore = Utils.castView(view, R.id.triangle_more, "field 'triangleMore'", ImageView.class);
    triangleMoreClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.more_view, "field 'moreView' and method 'onViewClicked'");
    target.moreView = Utils.castView(view, R.id.more_view, "field 'moreView'", RelativeLayout.class);
    moreViewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_room_rts, "field 'chatRoomRts' and method 'onViewClicked'");
    target.chatRoomRts = Utils.castView(view, R.id.chat_room_rts, "field 'chatRoomRts'", FrameLayout.class);
    chatRoomRtsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field is typed FrameLayout, so the element at chat_room_viewpager must be a FrameLayout
    // or subclass. Changing the layout's element type without changing the field fails at this
    // line.
    view = Utils.findRequiredView(source, R.id.chat_room_viewpager, "field 'chatRoomViewpager' and method 'onViewClicked'");
    target.chatRoomViewpager = Utils.castView(view, R.id.chat_room_viewpager, "field 'chatRoomViewpager'", FrameLayout.class);
    chatRoomViewpagerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The master_* and quest_* ids are bound with the same shape: a show_* frame, a
    // *_video_layout, hide and refresh ImageViews and a *_video_area frame, with switch_camera
    // only on the master side. All of them share onViewClicked, so which pane was tapped is known
    // only from v.
    view = Utils.findRequiredView(source, R.id.show_master_video, "field 'showMasterVideo' and method 'onViewClicked'");
    target.showMasterVideo = Utils.castView(view, R.id.show_master_video, "field 'showMasterVideo'", FrameLayout.class);
    showMasterVideoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_quest_video, "field 'showQuestVideo' and method 'onViewClicked'");
    target.showQuestVideo = Utils.castView(view, R.id.show_quest_video, "field 'showQuestVideo'", FrameLayout.class);
    showQuestVideoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.master_video_layout, "field 'masterVideoLayout' and method 'onViewClicked'");
    target.masterVideoLayout = Utils.castView(view, R.id.master_video_layout, "field 'masterVideoLayout'", FrameLayout.class);
    masterVideoLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onViewClicked'");
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
    switchCameraClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_master, "field 'hideMaster' and method 'onViewClicked'");
    target.hideMaster = Utils.castView(view, R.id.hide_master, "field 'hideMaster'", ImageView.class);
    hideMasterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_master, "field 'refreshMaster' and method 'onViewClicked'");
    target.refreshMaster = Utils.castView(view, R.id.refresh_master, "field 'refreshMaster'", ImageView.class);
    refreshMasterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.master_video_area, "field 'masterVideoArea' and method 'onViewClicked'");
    target.masterVideoArea = Utils.castView(view, R.id.master_video_area, "field 'masterVideoArea'", FrameLayout.class);
    masterVideoAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // spectator_video_layout sits between the master and quest groups and gets its own listener.
    // Like the others, it can only be told apart in onViewClicked by the view passed in.
    view = Utils.findRequiredView(source, R.id.spectator_video_layout, "field 'spectatorVideoLayout' and method 'onViewClicked'");
    target.spectatorVideoLayout = Utils.castView(view, R.id.spectator_video_layout, "field 'spectatorVideoLayout'", FrameLayout.class);
    spectatorVideoLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quest_video_layout, "field 'questVideoLayout' and method 'onViewClicked'");
    target.questVideoLayout = Utils.castView(view, R.id.quest_video_layout, "field 'questVideoLayout'", FrameLayout.class);
    questVideoLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.hide_quest, "field 'hideQuest' and method 'onViewClicked'");
    target.hideQuest = Utils.castView(view, R.id.hide_quest, "field 'hideQuest'", ImageView.class);
    hideQuestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refresh_quest, "field 'refreshQuest' and method 'onViewClicked'");
    target.refreshQuest = Utils.castView(view, R.id.refresh_quest, "field 'refreshQuest'", ImageView.class);
    refreshQuestClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quest_video_area, "field 'questVideoArea' and method 'onViewClicked'");
    target.questVideoArea = Utils.castView(view, R.id.quest_video_area, "field 'questVideoArea'", FrameLayout.class);
    questVideoAreaClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_text, "field 'endText' and method 'onViewClicked'");
    target.endText = Utils.castView(view, R.id.end_text, "field 'endText'", TextView.class);
    endTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.use_time, "field 'useTime' and method 'onViewClicked'");
    target.useTime = Utils.castView(view, R.id.use_time, "field 'useTime'", TextView.class);
    useTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.end_time, "field 'endTime' and method 'onViewClicked'");
    target.endTime = Utils.castView(view, R.id.end_time, "field 'endTime'", LinearLayout.class);
    endTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // money_pay, go_pay_btn and go_pay are separate views with separate listeners. If one sits
    // inside another, a tap on the inner one is consumed there and reaches onViewClicked once,
    // with the inner view as v.
    view = Utils.findRequiredView(source, R.id.money_pay, "field 'moneyPay' and method 'onViewClicked'");
    target.moneyPay = Utils.castView(view, R.id.money_pay, "field 'moneyPay'", TextView.class);
    moneyPayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_pay_btn, "field 'goPayBtn' and method 'onViewClicked'");
    target.goPayBtn = Utils.castView(view, R.id.go_pay_btn, "field 'goPayBtn'", TextView.class);
    goPayBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.go_pay, "field 'goPay' and method 'onViewClicked'");
    target.goPay = Utils.castView(view, R.id.go_pay, "field 'goPay'", RelativeLayout.class);
    goPayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.room_news, "field 'roomNews' and method 'onViewClicked'");
    target.roomNews = Utils.castView(view, R.id.room_news, "field 'roomNews'", TextView.class);
    roomNewsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The id here is R.id.img_ while the field and the message say img. The description strings
    // follow the Java field names, so an error message names the field, not the XML id.
    view = Utils.findRequiredView(source, R.id.img_, "field 'img' and method 'onViewClicked'");
    target.img = Utils.castView(view, R.id.img_, "field 'img'", ImageView.class);
    imgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_1, "field 'img1' and method 'onViewClicked'");
    target.img1 = Utils.castView(view, R.id.img_1, "field 'img1'", ImageView.class);
    img1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_2, "field 'img2' and method 'onViewClicked'");
    target.img2 = Utils.castView(view, R.id.img_2, "field 'img2'", ImageView.class);
    img2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_3, "field 'img3' and method 'onViewClicked'");
    target.img3 = Utils.castView(view, R.id.img_3, "field 'img3'", ImageView.class);
    img3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_4, "field 'img4' and method 'onViewClicked'");
    target.img4 = Utils.castView(view, R.id.img_4, "field 'img4'", ImageView.class);
    img4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll, "field 'll' and method 'onViewClicked'");
    target.ll = Utils.castView(view, R.id.ll, "field 'll'", LinearLayout.class);
    llClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // net_status, down_status, down_icon, up_status and up_icon each get their own listener. A tap
    // on any of them reports that exact view, so an icon and its neighbouring text are separate
    // sources.
    view = Utils.findRequiredView(source, R.id.net_status, "field 'netStatus' and method 'onViewClicked'");
    target.netStatus = Utils.castView(view, R.id.net_status, "field 'netStatus'", TextView.class);
    netStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_status, "field 'downStatus' and method 'onViewClicked'");
    target.downStatus = Utils.castView(view, R.id.down_status, "field 'downStatus'", TextView.class);
    downStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.down_icon, "field 'downIcon' and method 'onViewClicked'");
    target.downIcon = Utils.castView(view, R.id.down_icon, "field 'downIcon'", ImageView.class);
    downIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_status, "field 'upStatus' and method 'onViewClicked'");
    target.upStatus = Utils.castView(view, R.id.up_status, "field 'upStatus'", TextView.class);
    upStatusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.up_icon, "field 'upIcon' and method 'onViewClicked'");
    target.upIcon = Utils.castView(view, R.id.up_icon, "field 'upIcon'", ImageView.class);
    upIconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.money_arrows, "field 'moneyArrows' and method 'onViewClicked'");
    target.moneyArrows = Utils.castView(view, R.id.money_arrows, "field 'moneyArrows'", ImageView.class);
    moneyArrowsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ans_nick_name, "field 'ansNickName' and method 'onViewClicked'");
    target.ansNickName = Utils.castView(view, R.id.ans_nick_name, "field 'ansNickName'", TextView.class);
    ansNickNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.award_text, "field 'awardText' and method 'onViewClicked'");
    target.awardText = Utils.castView(view, R.id.award_text, "field 'awardText'", TextView.class);
    awardTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.prop_type, "field 'propType' and method 'onViewClicked'");
    target.propType = Utils.castView(view, R.id.prop_type, "field 'propType'", TextView.class);
    propTypeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_prop, "field 'acceptProp' and method 'onViewClicked'");
    target.acceptProp = Utils.castView(view, R.id.accept_prop, "field 'acceptProp'", RelativeLayout.class);
    acceptPropClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener, unlike oneToOne_btn_chatRoomHide right after it. Only the button
    // appears in unbind's listener-clearing list.
    target.oneToOneRelativeChatRoom = Utils.findRequiredViewAsType(source, R.id.oneToOne_relative_chatRoom, "field 'oneToOneRelativeChatRoom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.oneToOne_btn_chatRoomHide, "field 'oneToOneBtnChatRoomHide' and method 'onViewClicked'");
    target.oneToOneBtnChatRoomHide = Utils.castView(view, R.id.oneToOne_btn_chatRoomHide, "field 'oneToOneBtnChatRoomHide'", ImageView.class);
    oneToOneBtnChatRoomHideClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last three lookups attach no listener. Because they run after all the others, a missing
    // id here still leaves every earlier field assigned and all 63 listeners installed.
    target.oneToOneLinearMessage = Utils.findRequiredViewAsType(source, R.id.oneToOne_linear_Message, "field 'oneToOneLinearMessage'", LinearLayout.class);
    target.overArea = Utils.findRequiredViewAsType(source, R.id.over_area, "field 'overArea'", TextView.class);
    target.malfunctionList = Utils.findRequiredViewAsType(source, R.id.malfunction_list, "field 'malfunctionList'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomSpecialtActivity target = this.target;
    // A second call finds target null and throws, so callers must call unbind exactly once. The
    // check comes before anything else is touched, so a rejected second call changes nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any per-field work, so if a later step threw, a retry would hit the
    // already-cleared check rather than repeat half-finished work.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree. Any activity code that
    // runs after unbind and reads these fields gets null and needs its own check.
    target.chatRoomsActivity = null;
    target.tvVersion = null;
    target.theLayout = null;
    target.textLayout = null;
    target.doodleView = null;
    target.backOut = null;
    target.emptyView = null;
    target.more = null;
    target.showUnicornCount = null;
    target.serviceBtn = null;
    target.addPhoto = null;
    target.videoPermissionBtn = null;
    target.audioPermissionBtn = null;
    target.messageShow = null;
    target.showCount = null;
    target.messageShowArea = null;
    target.page = null;
    target.chronometer = null;
    target.paletteLayout = null;
    target.jump = null;
    target.triangle = null;
    target.closeWhite = null;
    target.videoHint = null;
    target.propStart = null;
    target.report = null;
    target.share = null;
    target.refresh = null;
    target.triangleMore = null;
    target.moreView = null;
    target.chatRoomRts = null;
    target.chatRoomViewpager = null;
    target.showMasterVideo = null;
    target.showQuestVideo = null;
    target.masterVideoLayout = null;
    target.switchCamera = null;
    target.hideMaster = null;
    target.refreshMaster = null;
    target.masterVideoArea = null;
    target.spectatorVideoLayout = null;
    target.questVideoLayout = null;
    target.hideQuest = null;
    target.refreshQuest = null;
    target.questVideoArea = null;
    target.endText = null;
    target.useTime = null;
    target.endTime = null;
    target.moneyPay = null;
    target.goPayBtn = null;
    target.goPay = null;
    target.roomNews = null;
    target.img = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
    target.img4 = null;
    target.ll = null;
    target.netStatus = null;
    target.downStatus = null;
    target.downIcon = null;
    target.upStatus = null;
    target.upIcon = null;
    target.moneyArrows = null;
    target.ansNickName = null;
    target.awardText = null;
    target.propType = null;
    target.acceptProp = null;
    target.oneToOneRelativeChatRoom = null;
    target.oneToOneBtnChatRoomHide = null;
    target.oneToOneLinearMessage = null;
    target.overArea = null;
    target.malfunctionList = null;

    // Listeners are removed through the copies kept in this binding, since the activity fields
    // were just nulled. Passing null drops the anonymous listener and with it the listener's
    // captured reference to the activity. setOnClickListener(null) does not reset the clickable
    // flag, so these views keep consuming taps, but the taps now do nothing.
    chatRoomsActivityClickView.setOnClickListener(null);
    chatRoomsActivityClickView = null;
    tvVersionClickView.setOnClickListener(null);
    tvVersionClickView = null;
    theLayoutClickView.setOnClickListener(null);
    theLayoutClickView = null;
    doodleViewClickView.setOnClickListener(null);
    doodleViewClickView = null;
    backOutClickView.setOnClickListener(null);
    backOutClickView = null;
    moreClickView.setOnClickListener(null);
    moreClickView = null;
    serviceBtnClickView.setOnClickListener(null);
    serviceBtnClickView = null;
    addPhotoClickView.setOnClickListener(null);
    addPhotoClickView = null;
    videoPermissionBtnClickView.setOnClickListener(null);
    videoPermissionBtnClickView = null;
    audioPermissionBtnClickView.setOnClickListener(null);
    audioPermissionBtnClickView = null;
    messageShowClickView.setOnClickListener(null);
    messageShowClickView = null;
    showCountClickView.setOnClickListener(null);
    showCountClickView = null;
    messageShowAreaClickView.setOnClickListener(null);
    messageShowAreaClickView = null;
    pageClickView.setOnClickListener(null);
    pageClickView = null;
    chronometerClickView.setOnClickListener(null);
    chronometerClickView = null;
    paletteLayoutClickView.setOnClickListener(null);
    paletteLayoutClickView = null;
    jumpClickView.setOnClickListener(null);
    jumpClickView = null;
    triangleClickView.setOnClickListener(null);
    triangleClickView = null;
    closeWhiteClickView.setOnClickListener(null);
    closeWhiteClickView = null;
    propStartClickView.setOnClickListener(null);
    propStartClickView = null;
    reportClickView.setOnClickListener(null);
    reportClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    refreshClickView.setOnClickListener(null);
    refreshClickView = null;
    triangleMoreClickView.setOnClickListener(null);
    triangleMoreClickView = null;
    moreViewClickView.setOnClickListener(null);
    moreViewClickView = null;
    chatRoomRtsClickView.setOnClickListener(null);
    chatRoomRtsClickView = null;
    chatRoomViewpagerClickView.setOnClickListener(null);
    chatRoomViewpagerClickView = null;
    showMasterVideoClickView.setOnClickListener(null);
    showMasterVideoClickView = null;
    showQuestVideoClickView.setOnClickListener(null);
    showQuestVideoClickView = null;
    masterVideoLayoutClickView.setOnClickListener(null);
    masterVideoLayoutClickView = null;
    switchCameraClickView.setOnClickListener(null);
    switchCameraClickView = null;
    hideMasterClickView.setOnClickListener(null);
    hideMasterClickView = null;
    refreshMasterClickView.setOnClickListener(null);
    refreshMasterClickView = null;
    masterVideoAreaClickView.setOnClickListener(null);
    masterVideoAreaClickView = null;
    spectatorVideoLayoutClickView.setOnClickListener(null);
    spectatorVideoLayoutClickView = null;
    questVideoLayoutClickView.setOnClickListener(null);
    questVideoLayoutClickView = null;
    hideQuestClickView.setOnClickListener(null);
    hideQuestClickView = null;
    refreshQuestClickView.setOnClickListener(null);
    refreshQuestClickView = null;
    questVideoAreaClickView.setOnClickListener(null);
    questVideoAreaClickView = null;
    endTextClickView.setOnClickListener(null);
    endTextClickView = null;
    useTimeClickView.setOnClickListener(null);
    useTimeClickView = null;
    endTimeClickView.setOnClickListener(null);
    endTimeClickView = null;
    moneyPayClickView.setOnClickListener(null);
    moneyPayClickView = null;
    goPayBtnClickView.setOnClickListener(null);
    goPayBtnClickView = null;
    goPayClickView.setOnClickListener(null);
    goPayClickView = null;
    roomNewsClickView.setOnClickListener(null);
    roomNewsClickView = null;
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    img1ClickView.setOnClickListener(null);
    img1ClickView = null;
    img2ClickView.setOnClickListener(null);
    img2ClickView = null;
    img3ClickView.setOnClickListener(null);
    img3ClickView = null;
    img4ClickView.setOnClickListener(null);
    img4ClickView = null;
    llClickView.setOnClickListener(null);
    llClickView = null;
    netStatusClickView.setOnClickListener(null);
    netStatusClickView = null;
    downStatusClickView.setOnClickListener(null);
    downStatusClickView = null;
    downIconClickView.setOnClickListener(null);
    downIconClickView = null;
    upStatusClickView.setOnClickListener(null);
    upStatusClickView = null;
    upIconClickView.setOnClickListener(null);
    upIconClickView = null;
    moneyArrowsClickView.setOnClickListener(null);
    moneyArrowsClickView = null;
    ansNickNameClickView.setOnClickListener(null);
    ansNickNameClickView = null;
    awardTextClickView.setOnClickListener(null);
    awardTextClickView = null;
    propTypeClickView.setOnClickListener(null);
    propTypeClickView = null;
    acceptPropClickView.setOnClickListener(null);
    acceptPropClickView = null;
    // The last of the 63 listener clears, in the same order as the constructor; each clear is
    // independent, so the order carries no meaning. Each ClickView copy is also nulled so this
    // binding no longer keeps the views reachable.
    oneToOneBtnChatRoomHideClickView.setOnClickListener(null);
    oneToOneBtnChatRoomHideClickView = null;
  }
}
