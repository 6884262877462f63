/*
 * Adapts Glide to Unicorn's image-loader interface. Asynchronous loads decode the URI into a
 * Bitmap through Glide and report either the bitmap or a failure to the listener. The synchronous
 * path returns nothing.
 */
package com.cynovik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 七鱼客服用Glide包裹的加载图片
 */
public class GlideImageLoader implements UnicornImageLoader {
    private Context context;

    public GlideImageLoader(Context context) {
        // Keeping the application context rather than the caller's ties Glide requests to the
        // application lifecycle instead of a single screen.
        this.context = context.getApplicationContext();
    }

    @Override
    @Nullable
    public Bitmap loadImageSync(String uri, int width, int height) {
        // Callers of the synchronous path always receive null; only loadImage delivers bitmaps.
        return null;
    }

    @Override
    public void loadImage(String uri, int width, int height, final ImageLoaderListener listener) {
        int targetWidth = width;
        int targetHeight = height;
        // A zero or negative dimension, for example 0 by 200, switches both sides to Glide's
        // original size, so the image is decoded unscaled.
        if (width <= 0 || height <= 0) {
            targetWidth = Target.SIZE_ORIGINAL;
            targetHeight = Target.SIZE_ORIGINAL;
        }
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .into(new SimpleTarget<Bitmap>(targetWidth, targetHeight) {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            // Glide's error drawable carries no cause, so a bare Exception is
                            // reported. A null listener turns both callbacks into no-ops.
                            listener.onLoadFailed(new Exception());
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onLoadComplete(resource);
                        }
                    }
                });
    }
}
