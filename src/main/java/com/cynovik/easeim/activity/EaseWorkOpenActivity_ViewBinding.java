/*
 * Binds EaseWorkOpenActivity's view fields to views found by id in a source view, by default the
 * activity's window decor view. Taps on the back arrow and the type label are routed to
 * onViewClicked through debouncing listeners. unbind reverses this: it nulls every bound field,
 * removes both click listeners and drops its reference to the activity.
 */
package com.cynovik.easeim.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynovik.R;

public class EaseWorkOpenActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it is set to null by unbind, which is how a second unbind is detected.
   */
  private EaseWorkOpenActivity target;

  /**
   * Kept so unbind can remove the back arrow's listener after the activity field itself has been
   * nulled.
   */
  private View workOpenBackView;

  private View workOpenTypeView;

  @UiThread
  public EaseWorkOpenActivity_ViewBinding(EaseWorkOpenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EaseWorkOpenActivity_ViewBinding(final EaseWorkOpenActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is not in source; the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.work_open_back, "field 'workOpenBack' and method 'onViewClicked'");
    target.workOpenBack = Utils.castView(view, R.id.work_open_back, "field 'workOpenBack'", ImageView.class);
    workOpenBackView = view;
    // The debouncing wrapper drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.work_open_type, "field 'workOpenType' and method 'onViewClicked'");
    target.workOpenType = Utils.castView(view, R.id.work_open_type, "field 'workOpenType'", TextView.class);
    workOpenTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.workOpenHead = Utils.findRequiredViewAsType(source, R.id.work_open_head, "field 'workOpenHead'", ImageView.class);
    target.workOpenName = Utils.findRequiredViewAsType(source, R.id.work_open_name, "field 'workOpenName'", TextView.class);
    target.workOpenJob = Utils.findRequiredViewAsType(source, R.id.work_open_job, "field 'workOpenJob'", TextView.class);
    target.workOpenTime = Utils.findRequiredViewAsType(source, R.id.work_open_time, "field 'workOpenTime'", TextView.class);
    target.workOpenText = Utils.findRequiredViewAsType(source, R.id.work_open_text, "field 'workOpenText'", TextView.class);
    target.workOpenImages = Utils.findRequiredViewAsType(source, R.id.work_open_images, "field 'workOpenImages'", GridLayout.class);
    target.workOpenVideos = Utils.findRequiredViewAsType(source, R.id.work_open_videos, "field 'workOpenVideos'", LinearLayout.class);
    target.workOpenFiles = Utils.findRequiredViewAsType(source, R.id.work_open_files, "field 'workOpenFiles'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EaseWorkOpenActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.workOpenBack = null;
    target.workOpenType = null;
    target.workOpenHead = null;
    target.workOpenName = null;
    target.workOpenJob = null;
    target.workOpenTime = null;
    target.workOpenText = null;
    target.workOpenImages = null;
    target.workOpenVideos = null;
    target.workOpenFiles = null;

    workOpenBackView.setOnClickListener(null);
    workOpenBackView = null;
    workOpenTypeView.setOnClickListener(null);
    workOpenTypeView = null;
  }
}
