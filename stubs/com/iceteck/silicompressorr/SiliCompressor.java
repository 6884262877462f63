// Stand-in for SiliCompressor (com.iceteck.silicompressorr), a video/image compressor built on the
// device's codecs, which this JVM lacks: compressVideo copies the video unchanged into the folder.
package com.iceteck.silicompressorr;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;

public class SiliCompressor {
    private SiliCompressor() {
    }

    public static SiliCompressor with(Context context) {
        return new SiliCompressor();
    }

    /** Returns the path of the "compressed" copy, VIDEO_<time>.mp4 in destinationDir. */
    public String compressVideo(String videoFilePath, String destinationDir) throws URISyntaxException {
        File dest = new File(destinationDir, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try {
            dest.getParentFile().mkdirs();
            Files.copy(new File(videoFilePath).toPath(), dest.toPath());
        } catch (IOException e) {
            throw new URISyntaxException(videoFilePath, e.toString());
        }
        return dest.getPath();
    }
}
