// Stand-in for Qiyu Unicorn's ImageLoaderListener: told when an image load asked of a UnicornImageLoader ends.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
