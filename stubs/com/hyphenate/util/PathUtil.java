// Stand-in for the Easemob IM SDK (com.hyphenate): the folders where attachments are kept, under the
// app's files dir (hyphenate/image, voice, video, file). The context is the one given to EMClient.init,
// else the running application's.
package com.hyphenate.util;

import android.content.Context;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    private File dir(String name) {
        Context context = EMClient.getInstance().getContext();
        File dir = new File(new File(context.getFilesDir(), "hyphenate"), name);
        dir.mkdirs();
        return dir;
    }

    public File getImagePath() {
        return dir("image");
    }

    public File getVoicePath() {
        return dir("voice");
    }

    public File getVideoPath() {
        return dir("video");
    }

    public File getFilePath() {
        return dir("file");
    }
}
