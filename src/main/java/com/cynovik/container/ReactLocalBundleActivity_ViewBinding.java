/*
 * Connects the activity's bound fields and click handlers to the views in its layout, and clears
 * them again on unbind. The constructor looks up each required view, stores it in the activity
 * field, and wires each button to its handler method; unbind nulls those fields and removes the
 * listeners.
 */
package com.cynovik.container;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cynovik.R;

public class ReactLocalBundleActivity_ViewBinding implements Unbinder {
    private ReactLocalBundleActivity target;

    private View replaceBundleBtn;
    private View preLoadBtn;

    @UiThread
    public ReactLocalBundleActivity_ViewBinding(ReactLocalBundleActivity target) {
        // Searches from the window's decor view, so any view in the activity's content can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReactLocalBundleActivity_ViewBinding(final ReactLocalBundleActivity target, View source) {
        this.target = target;
        target.view = Utils.findRequiredViewAsType(source, R.id.rn, "field 'view'", LinearLayout.class);


        View v1 = Utils.findRequiredView(source, R.id.btnReplaceBundle, "field 'button' and method 'replaceBundle'");
        target.button = Utils.castView(v1, R.id.btnReplaceBundle, "field 'button'", Button.class);
        replaceBundleBtn = v1;
        // The debouncing listener drops clicks that come right after another, so a quick double
        // tap does not call the handler twice.
        v1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.replaceBundle();
            }
        });


        View v2 = Utils.findRequiredView(source, R.id.preLoad, "field 'preLoadBtn' and method 'preLoadBundle'");
        target.preLoadBtn = Utils.castView(v2, R.id.preLoad, "field 'preLoadBtn'", Button.class);
        preLoadBtn = v2;
        v2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preLoadBundle();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ReactLocalBundleActivity target = this.target;
        // A second unbind call finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.view = null;

        target.button = null;
        target.preLoadBtn = null;

        // Removing the listeners stops the button views from keeping the activity reachable after
        // unbinding.
        replaceBundleBtn.setOnClickListener(null);
        replaceBundleBtn = null;
        preLoadBtn.setOnClickListener(null);
        preLoadBtn = null;
    }
}
