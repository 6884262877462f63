// Stand-in for the Easemob IM SDK (com.hyphenate): body of a file message.
package com.hyphenate.chat;

import android.net.Uri;

import java.io.File;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    long fileSize;

    public EMNormalFileMessageBody(Uri localUri) {
        super(localUri);
        fileSize = localLength;
    }

    public EMNormalFileMessageBody(File file) {
        this(Uri.fromFile(file));
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
