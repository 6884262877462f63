// Stand-in for the Easemob IM SDK (com.hyphenate): body of a picture message, with its thumbnail.
package com.hyphenate.chat;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;

/**
 * Keeps the thumbnail path, size and send-original flag; the thumbnail is the image's own local
 * path, and width and height come from decoding only its bounds.
 */
public class EMImageMessageBody extends EMFileMessageBody {
    String thumbnailUrl;
    String thumbnailLocalPath;
    EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;
    boolean sendOriginalImage;
    int width;
    int height;

    public EMImageMessageBody(Uri imageUri) {
        super(imageUri);
        thumbnailLocalPath = localUrl;
        if (localUrl != null && !localUrl.contains("://")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localUrl, options);
            width = Math.max(options.outWidth, 0);
            height = Math.max(options.outHeight, 0);
        }
    }

    public EMImageMessageBody(File imageFile) {
        this(Uri.fromFile(imageFile));
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public Uri thumbnailLocalUri() {
        return toUri(thumbnailLocalPath);
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
