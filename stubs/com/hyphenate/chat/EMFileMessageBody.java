// Stand-in for the Easemob IM SDK (com.hyphenate): base of the bodies that carry a file. The local file
// is a path or a content Uri; the "remote" one is where this stand-in's server keeps it, a local path too.
package com.hyphenate.chat;

import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus {DOWNLOADING, SUCCESSED, FAILED, PENDING}

    String fileName;
    String localUrl;
    String remoteUrl;
    EMDownloadStatus downloadStatus = EMDownloadStatus.SUCCESSED;
    /** Length of the local file when the body was made. */
    long localLength;

    /** Name and length come from the path, or from the content provider for a content Uri. */
    EMFileMessageBody(Uri localUri) {
        setLocalUri(localUri);
        if (localUri == null) {
            return;
        }
        fileName = localUri.getLastPathSegment();
        localLength = length(localUrl);
        if ("content".equals(localUri.getScheme())) {
            try (Cursor c = EMClient.getInstance().getContext().getContentResolver().query(localUri, null, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    int name = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int size = c.getColumnIndex(OpenableColumns.SIZE);
                    fileName = name >= 0 && c.getString(name) != null ? c.getString(name) : fileName;
                    localLength = size >= 0 ? c.getLong(size) : 0;
                }
            } catch (RuntimeException e) {
                // an unreadable Uri keeps the name from its path
            }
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
