/*
 * Works as an OkHttp callback that saves a downloaded response body to a local file named after
 * the last segment of the request URL. The body is streamed into a ".part" file first, and that
 * file is renamed over the target at the end. A failed call and a missing response or body write
 * nothing.
 */
package com.cynovik.container;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ReactNativeBundleDownloadCallback implements Callback {
    private final String remoteUrl;
    private final String localPath;

    /**
     * With no local path, the file goes to the external storage root.
     */
    public ReactNativeBundleDownloadCallback(String remoteUrl) {
        this(remoteUrl, null);
    }

    public ReactNativeBundleDownloadCallback(String remoteUrl, String localPath) {
        this.remoteUrl = remoteUrl;
        this.localPath = localPath;
    }

    public static ReactNativeBundleDownloadCallback newInstance(final String remoteUrl) {
        return new ReactNativeBundleDownloadCallback(remoteUrl);
    }

    public static ReactNativeBundleDownloadCallback newInstance(final String remoteUrl, final String localPath) {
        return new ReactNativeBundleDownloadCallback(remoteUrl, localPath);
    }

    @Override
    public void onFailure(@Nullable Call call, @Nullable IOException e) {

    }

    /**
     * Runs on OkHttp's callback thread, not on the main thread.
     */
    @Override
    public void onResponse(@Nullable Call call, @Nullable Response response) {
        // Target file: local directory (external storage root if none is given) plus the last path segment of the remote URL
        final File file = Optional.ofNullable(remoteUrl)
                .map(s -> new DownloadDTO(s, localPath != null ? localPath : Environment.getExternalStorageDirectory().getAbsolutePath()))
                .map(dto -> new File(dto.localPath, dto.remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)))
                .get();

        // The body goes to a side file that replaces the bundle only once it is read in full, so an error
        // answer or a cut connection leaves the last bundle in place.
        final File part = new File(file.getPath() + ".part");
        final Consumer<ResponseBody> responseBodyConsumer = responseBody -> {
            try (final InputStream inputStream = responseBody.byteStream();
                 final FileOutputStream fileOutputStream = new FileOutputStream(part)) {
                // The status check sits inside the try so an error status reaches the catch, which
                // deletes the part file; for a 404 the old bundle is left untouched.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " for " + remoteUrl);
                }

                int length = 0;
                byte[] buffer = new byte[2048];
                final long contentLength = responseBody.contentLength();

                // Each read copies at most 2048 bytes, so a 5000-byte body takes at least three
                // writes before read returns -1.
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }

                fileOutputStream.flush();

            } catch (IOException e) {
                e.printStackTrace();
                part.delete();
            }
            // After a failure the part file is gone, so this rename finds no source, returns
            // false, and leaves the existing file as it was.
            part.renameTo(file);
        };

        // If the response or its body is null, the consumer never runs and no file is touched.
        Optional.ofNullable(response)
                .map(Response::body)
                .ifPresent(responseBodyConsumer);
    }

    /**
     * Holds the URL and the chosen directory together while the target file is being built.
     */
    class DownloadDTO {
        private final String remoteUrl;
        private final String localPath;

        DownloadDTO(String remoteUrl, String localPath) {
            this.remoteUrl = remoteUrl;
            this.localPath = localPath;
        }
    }
}
