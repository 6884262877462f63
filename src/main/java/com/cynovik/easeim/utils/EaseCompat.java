package com.cynovik.easeim.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.cynovik.easeim.activity.EaseImageSelectorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Android helpers of the IM screens: dp sizes, the image picker, opening and exporting files.
 */
public class EaseCompat {

    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Picks images; the result holds their paths in the extra "result".
     */
    public static void imageSelector(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EaseImageSelectorActivity.class), requestCode);
    }

    public static void imageSelector(Fragment fragment, int requestCode, int maxCount) {
        Intent intent = new Intent(fragment.getContext(), EaseImageSelectorActivity.class);
        intent.putExtra(EaseImageSelectorActivity.EXTRA_MAX, maxCount);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openFile(Context context, String path) {
        openFile(context, new File(path));
    }

    public static void openFile(Context context, File file) {
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        view(context, uri, getMimeType(file.getName()));
    }

    public static void openFile(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            openFile(context, new File(uri.getPath()));
        } else {
            String type = context.getContentResolver().getType(uri);
            view(context, uri, type != null ? type : getMimeType(uri.getLastPathSegment()));
        }
    }

    private static void view(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    private static String getMimeType(String name) {
        String type = null;
        if (name != null && name.lastIndexOf('.') >= 0) {
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }
        return type != null ? type : "*/*";
    }

    /**
     * Copies an image into the public Pictures folder.
     */
    public static void copyFile(Context context, String path) {
        File src = new File(path);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(new File(dir, src.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
