/*
 * Compound row showing a file's icon, name and formatted size: the constructor inflates its layout
 * into this LinearLayout and caches the child views, and each setter writes straight into one of
 * them.
 */
package com.cynovik.easeim.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynovik.R;
import com.cynovik.easeim.utils.EaseFileUtils;

public class CustomWorkFileLayout extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvName, tvSize, tvTime;
    public CustomWorkFileLayout(Context context) {
        super(context);
        // Passing this as root attaches the inflated children to this layout, so the returned view
        // is this layout and the lookups search its children.
        View v = inflate(context, R.layout.custom_work_file_layout, this);
        ivIcon = v.findViewById(R.id.custom_work_file_icon);
        tvName = v.findViewById(R.id.custom_work_file_name);
        tvSize = v.findViewById(R.id.custom_work_file_size);
        tvTime = v.findViewById(R.id.custom_work_file_time);

    }

    public void setFileTime(long fileTime){
    }

    public void setFileSize(long fileSize){
        // EaseFileUtils.getDataSize turns the raw byte count into display text.
        tvSize.setText(EaseFileUtils.getDataSize(fileSize));
    }

    public void setFileIcon(@DrawableRes int resId){
        ivIcon.setImageResource(resId);
    }

    public void setFileName(String name){
        tvName.setText(name);
    }
}
