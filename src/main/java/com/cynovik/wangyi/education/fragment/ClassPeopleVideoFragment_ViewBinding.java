/*
 * Wires a ClassPeopleVideoFragment to its layout. The constructor looks up six display views by id
 * and stores them in the fragment's fields. It then finds four clickable views, stores three of
 * them on the fragment, and sends clicks on all four to the fragment's single onViewClicked
 * handler through debouncing listeners. It also keeps the clickable views in its own fields so
 * that unbind can later detach their listeners. Unbind may run only once, and afterwards the
 * fragment's view fields are null again.
 */
package com.cynovik.wangyi.education.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynovik.R;

public class ClassPeopleVideoFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks that the bindings are already released.
   */
  private ClassPeopleVideoFragment target;

  /**
   * Each of the four view fields holds one clickable view so that unbind can remove its listener;
   * they are assigned only in the constructor.
   */
  private View view2131296934;

  private View view2131296933;

  private View view2131297275;

  private View view2131296879;

  @UiThread
  public ClassPeopleVideoFragment_ViewBinding(final ClassPeopleVideoFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequired helpers fail at once if the id is absent from source or the view
    // has another type; the quoted text only names the field in that error.
    target.masterFrame = Utils.findRequiredViewAsType(source, R.id.master_frame, "field 'masterFrame'", FrameLayout.class);
    target.classMasterName = Utils.findRequiredViewAsType(source, R.id.class_master_name, "field 'classMasterName'", TextView.class);
    target.interactionMasterAudioState = Utils.findRequiredViewAsType(source, R.id.interaction_master_audio_state, "field 'interactionMasterAudioState'", ImageView.class);
    target.interactionFrame = Utils.findRequiredViewAsType(source, R.id.interaction_frame, "field 'interactionFrame'", FrameLayout.class);
    target.classStudioName = Utils.findRequiredViewAsType(source, R.id.class_studio_name, "field 'classStudioName'", TextView.class);
    target.interactionStudioAudioState = Utils.findRequiredViewAsType(source, R.id.interaction_studio_audio_state, "field 'interactionStudioAudioState'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.open_video, "field 'openVideo' and method 'onViewClicked'");
    target.openVideo = Utils.castView(view, R.id.open_video, "field 'openVideo'", ImageView.class);
    view2131296934 = view;
    // The debouncing listener drops a second tap that lands before the first has been handled, so
    // a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.open_audio, "field 'openAudio' and method 'onViewClicked'");
    target.openAudio = Utils.castView(view, R.id.open_audio, "field 'openAudio'", ImageView.class);
    view2131296933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.video_switch, "field 'videoSwitch' and method 'onViewClicked'");
    target.videoSwitch = Utils.castView(view, R.id.video_switch, "field 'videoSwitch'", ImageView.class);
    view2131297275 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The mirror view gets no field on the fragment; it is kept only here so that its listener can
    // be cleared.
    view = Utils.findRequiredView(source, R.id.master_video_mirror, "method 'onViewClicked'");
    view2131296879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassPeopleVideoFragment target = this.target;
    // A second unbind call throws, because the first one has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.masterFrame = null;
    target.classMasterName = null;
    target.interactionMasterAudioState = null;
    target.interactionFrame = null;
    target.classStudioName = null;
    target.interactionStudioAudioState = null;
    target.openVideo = null;
    target.openAudio = null;
    target.videoSwitch = null;

    // Dropping the listeners means the anonymous classes, which capture target, no longer keep the
    // fragment reachable from these views.
    view2131296934.setOnClickListener(null);
    view2131296934 = null;
    view2131296933.setOnClickListener(null);
    view2131296933 = null;
    view2131297275.setOnClickListener(null);
    view2131297275 = null;
    view2131296879.setOnClickListener(null);
    view2131296879 = null;
  }
}
