package com.cynovik.easeim.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cynovik.R;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;

import java.io.File;

/**
 * Thumbnails of picture and video rows: the local file when there is one, else the remote
 * thumbnail.
 */
public class EaseImageUtils {

    private static final int THUMB_WIDTH_DP = 120;
    private static final int THUMB_HEIGHT_DP = 160;

    public static void showImage(Context context, ImageView imageView, EMMessage message) {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Object source = body.getThumbnailUrl();
        if (body.getLocalUri() != null && EaseFileUtils.isFileExistByUri(context, body.getLocalUri())) {
            source = body.getLocalUri();
        }
        setSize(imageView);
        Glide.with(context).load(source).apply(RequestOptions.placeholderOf(R.drawable.ease_default_image)
                .error(R.drawable.ease_default_image)).into(imageView);
    }

    public static ViewGroup.LayoutParams showVideoThumb(Context context, ImageView imageView, EMMessage message) {
        EMVideoMessageBody body = (EMVideoMessageBody) message.getBody();
        String thumb = body.getLocalThumb();
        Object source = !TextUtils.isEmpty(thumb) && new File(thumb).exists() ? thumb : body.getThumbnailUrl();
        ViewGroup.LayoutParams params = setSize(imageView);
        Glide.with(context).load(source).apply(RequestOptions.placeholderOf(R.drawable.ease_default_image)
                .error(R.drawable.ease_default_image)).into(imageView);
        return params;
    }

    private static ViewGroup.LayoutParams setSize(ImageView imageView) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = EaseCompat.dpToPx(THUMB_WIDTH_DP);
        params.height = EaseCompat.dpToPx(THUMB_HEIGHT_DP);
        imageView.setLayoutParams(params);
        return params;
    }
}
