/*
 * Gives subclasses setFitSystemForTheme. It colours the status bar from a colour resource, turns
 * the light-status-bar flag on for dark status text or off for light text, and sets
 * fitsSystemWindows on the root view of the activity content.
 */
package com.cynovik.easeim.activity.base;

import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of the IM viewers: status bar colour and text colour.
 */
public class EaseBaseActivity extends AppCompatActivity {

    protected void setFitSystemForTheme(boolean fitSystem, @ColorRes int color, boolean darkStatusText) {
        // The status bar colour only takes effect when the window draws the system bar
        // backgrounds. setStatusBarColor needs API 21 and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs
        // API 23.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, color));
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Changes only the light-status-bar bit and keeps every other UI visibility flag.
        decor.setSystemUiVisibility(darkStatusText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ViewGroup content = findViewById(android.R.id.content);
        // Call after setContentView; before that the content frame has no child, so fitSystem is
        // not applied.
        if (content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitSystem);
        }
    }
}
