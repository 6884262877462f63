// Stand-in for the Easemob IM SDK (com.hyphenate): body of a video message (duration as given by the
// sender; file length 0 means the local file's), with its thumbnail.
package com.hyphenate.chat;

import android.net.Uri;

public class EMVideoMessageBody extends EMFileMessageBody {
    String localThumb;
    String thumbnailUrl;
    EMDownloadStatus thumbnailDownloadStatus = EMDownloadStatus.SUCCESSED;
    private final int duration;
    private final long videoFileLength;

    public EMVideoMessageBody(Uri videoUri, String thumbPath, int duration, long videoFileLength) {
        super(videoUri);
        this.localThumb = thumbPath;
        this.duration = duration;
        this.videoFileLength = videoFileLength > 0 ? videoFileLength : localLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public Uri getLocalThumbUri() {
        return toUri(localThumb);
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return thumbnailDownloadStatus;
    }

    public int getDuration() {
        return duration;
    }

    public long getVideoFileLength() {
        return videoFileLength;
    }
}
