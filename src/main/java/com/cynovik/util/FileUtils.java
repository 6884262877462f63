/*
 * Static file helpers built on two private stream steps, write (a stream into a new file) and copy
 * (a 2 KB buffer loop), which the copy, zip and download paths all reuse. Copying and zipping walk
 * folder trees recursively; downFile writes an OkHttp download body on the HTTP thread and settles
 * a React Native promise; openFile and shareFile hand other apps a FileProvider content URI with a
 * MIME type taken from the extension.
 */
package com.cynovik.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.cynovik.callBack.HttpCallBack;
import com.facebook.react.bridge.Promise;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {

    /**
     * getUriForFile looks up the provider by this string, so it has to match the authority the app
     * declares.
     */
    private static final String AUTHORITY = "com.cynovik.fileprovider";

    /** Copies one file into destDir, keeping its name; destDir is made when missing. */
    public static boolean copyFile(String srcFile, String destDir) {
        File src = new File(srcFile);
        File dir = new File(destDir);
        // The mkdirs result is not checked: an existing folder is fine, and one that can't be made
        // shows up as an IOException when the output opens, giving false.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src)) {
            write(in, new File(dir, src.getName()));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies what srcDir holds, folders too, into destDir. */
    public static void copyFolder(String srcDir, String destDir) {
        File[] files = new File(srcDir).listFiles();
        // listFiles is null when srcDir is not a readable folder, so nothing is copied or created.
        if (files == null) {
            return;
        }
        new File(destDir).mkdirs();
        for (File file : files) {
            if (file.isDirectory()) {
                copyFolder(file.getPath(), new File(destDir, file.getName()).getPath());
            } else {
                // copyFile's boolean is not used, so one file failing does not stop the rest.
                copyFile(file.getPath(), destDir);
            }
        }
    }

    /** Zips the files under srcDir into zipPath; when srcDir holds nothing, no zip is made. */
    public static void ZipFolder(String srcDir, String zipPath) throws Exception {
        File src = new File(srcDir);
        String[] names = src.list();
        // Returning before the stream opens is what keeps an empty or missing srcDir from leaving
        // an empty zip behind.
        if (names == null || names.length == 0) {
            return;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            zipEntries(src, "", zip);
        }
    }

    private static void zipEntries(File dir, String prefix, ZipOutputStream zip) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                // Folders get no entry of their own: a file at srcDir/a/b.txt is stored as
                // "a/b.txt", and an empty subfolder leaves nothing in the zip.
                zipEntries(file, prefix + file.getName() + "/", zip);
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zip);
            }
            zip.closeEntry();
        }
    }

    /** Deletes a folder and all it holds. */
    public static boolean deleteDirectory(String dir) {
        File file = new File(dir);
        if (!file.isDirectory()) {
            return false;
        }
        // A folder has to be empty before File.delete works, so the children go first; their
        // results are ignored and only the top folder's delete is returned.
        for (File child : file.listFiles()) {
            if (child.isDirectory()) {
                deleteDirectory(child.getPath());
            } else {
                child.delete();
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        return file.isFile() && file.delete();
    }

    /** Downloads url to ajdFile/fileName in the app's files; the promise gets the local path. */
    public static void downFile(Context context, String url, final String fileName, final Promise promise) {
        // The folder path is fixed before the request; the folder itself is made only once a 2xx
        // answer arrives.
        final File dir = new File(context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/");
        HTTPUtil.download(url, new HttpCallBack() {
            @Override
            public void onSuccess(Response response) {
                dir.mkdirs();
                File file = new File(dir, fileName);
                // Runs on OkHttp's thread; the body stream is closed after writing, and a write
                // error rejects with "-1" instead of resolving.
                try (InputStream in = response.body().byteStream()) {
                    write(in, file);
                    promise.resolve(file.getAbsolutePath());
                } catch (IOException e) {
                    promise.reject("-1", e.getMessage());
                }
            }

            @Override
            public void onError(Response response) {
                // A status outside 2xx rejects with the response's status message.
                promise.reject("-1", response.message());
            }

            @Override
            public void onFailure(Request request, Exception e) {
                promise.reject("-1", e.getMessage());
            }
        });
    }

    /** Opens the file in an app that can view it; gives "" on success, else why it failed. */
    public static String openFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "文件不存在";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, file), mimeType(file));
        // NEW_TASK lets a non-Activity context start the viewer; the read grant lets the viewer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return "";
        } catch (ActivityNotFoundException e) {
            return "没有可以打开此文件的应用";
        }
    }

    /** Offers the file to the apps that take a shared file. */
    public static boolean shareFile(Context context, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(mimeType(file));
            intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser needs NEW_TASK for the same reason; any exception on the way, including
            // from getUriForFile, gives false.
            Intent chooser = Intent.createChooser(intent, file.getName());
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static Uri uriOf(Context context, File file) {
        return FileProvider.getUriForFile(context, AUTHORITY, file);
    }

    private static String mimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }

    private static void write(InputStream in, File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[2048];
        int len;
        // read returns how many bytes arrived, so only len bytes are written; -1 ends the loop at
        // end of stream.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
