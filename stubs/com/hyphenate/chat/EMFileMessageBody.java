// Stand-in for the Easemob IM SDK (com.hyphenate): base of the bodies that carry a file. The local file
// is a path or a content Uri; the "remote" one is where this stand-in's server keeps it, a local path too.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus {DOWNLOADING, SUCCESSED, FAILED, PENDING}

    String fileName;
    String localUrl;
    String remoteUrl;
    EMDownloadStatus downloadStatus = EMDownloadStatus.SUCCESSED;

    EMFileMessageBody(Uri localUri) {
        setLocalUri(localUri);
        if (localUri != null) {
            fileName = localUri.getLastPathSegment();
        }
    }

    static Uri toUri(String url) {
        if (url == null || url.isEmpty()) {
            return Uri.parse("");
        }
        return url.contains("://") ? Uri.parse(url) : Uri.fromFile(new File(url));
    }

    /** The local file as a path when it is one (file:// or a plain path), else the Uri text. */
    static String toPath(Uri uri) {
        if (uri == null || uri.toString().isEmpty()) {
            return null;
        }
        return uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
    }

    /** Length of the file at a local path, 0 when it is no readable file. */
    static long length(String path) {
        return path == null || path.contains("://") ? 0 : new File(path).length();
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public Uri getLocalUri() {
        return toUri(localUrl);
    }

    public void setLocalUri(Uri localUri) {
        this.localUrl = toPath(localUri);
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
