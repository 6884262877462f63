/*
 * Video thumbnail row: the constructor inflates a layout holding an image and a text view,
 * setThumbImage loads a picture into the image through Glide from a URL string or a Uri, and
 * setImageResource sets a drawable on it directly.
 */
package com.cynovik.easeim.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynovik.R;

public class CustomWorkVideoLayout extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvTime;
    /**
     * Kept so Glide can be started after construction.
     */
    private Context context;

    public CustomWorkVideoLayout(Context context) {
        super(context);
        View v = inflate(context, R.layout.custom_ease_work_video, this);
        ivIcon = v.findViewById(R.id.image);
        tvTime = v.findViewById(R.id.text);
        this.context = context;
    }

    /**
     * The time text goes into the view held as tvTime, the only TextView in this layout.
     */
    public void setTime(String time) {
        tvTime.setText(time);
    }

    public void setThumbImage(String imgUrl) {
        // The application context ties the load to the app's lifetime rather than to a screen's,
        // so stopping an activity does not cancel it.
        Glide.with(this.context.getApplicationContext()).load(imgUrl).into(ivIcon);
    }

    public void setThumbImage(Uri imgUri) {
        Glide.with(this.context.getApplicationContext()).load(imgUri).into(ivIcon);
    }

    public void setImageResource(@DrawableRes int resId) {
        ivIcon.setImageResource(resId);
    }
}
