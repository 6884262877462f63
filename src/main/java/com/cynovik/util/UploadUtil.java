/*
 * Gathers per-order log files from the app's external files area into a staging folder, zips that
 * folder, and posts the zip with form fields through HTTPUtil.upload. Both methods follow the same
 * order: copy whatever exists, zip, delete the staging folder once the zip file exists, then
 * upload. The source logs and the zip are removed only when the server reply carries a url.
 * uploadNimFile takes single per-order files and picks the endpoint by isMarkLogUrl.
 * uploadNimFileBreakdown copies whole log folders, including the NIM log folder under shared
 * external storage, and always posts to nimUrl.
 */
package com.cynovik.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cynovik.callBack.HttpCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UploadUtil {

    /**
     * Endpoint used by uploadNimFile when isMarkLogUrl is true; only that mode also bundles
     * ajd.txt.
     */
    private static final String markUrl = "https://www.log-service.example/q/app/uploadMarkLog.jhtml";
    /**
     * Endpoint for uploadNimFile when isMarkLogUrl is false, and for every call to
     * uploadNimFileBreakdown.
     */
    private static final String nimUrl = "https://www.log-service.example/q/app/uploadNimLog.jhtml";

    private static final String TAG = "UploadUtil";


    /**
     * Copying and zipping run on the calling thread before HTTPUtil.upload is called, and the
     * cleanup after a successful upload happens in the callback.
     */
    public static void uploadNimFile(final Context context, final String orderNo, final boolean isMarkLogUrl, String roomSuffix) {

        // All paths hang off getExternalFilesDir(""). For order A1 the Agora log is
        // .../ajdFile/agoraSdkLog/agorasdk_A1.log, and the zip .../ajdFile/order_A1_logs.zip sits
        // beside the staging folder .../ajdFile/A1/, not inside it.
        final String agoraPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/agorasdk_" + orderNo + ".log";
        final String rtmPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/rtmSdk_" + orderNo + ".log";
        final String operPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/OperFile/" + orderNo + ".log";
        final String ajdFilePath = context.getExternalFilesDir("").getAbsolutePath() + "/ajd.txt";
        //新建一个文件夹
        final String stagePath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/" + orderNo + "/";
        final String zipPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/order_" + orderNo + "_logs.zip";


        final File agoraFile = new File(agoraPath);
        final File rtmFile = new File(rtmPath);
        final File ajdFile = new File(ajdFilePath);
        final File operFile = new File(operPath);
        String url;
        // ajd.txt is staged only in mark mode, and the success handler deletes it only in that
        // same mode, so in NIM mode the file is left untouched.
        if (isMarkLogUrl) {
            url = markUrl;
            if (ajdFile.exists()) {
                Log.d(TAG, "uploadLocalLog: " + ajdFilePath);
                FileUtils.copyFile(ajdFilePath, stagePath);
            }
        } else {
            url = nimUrl;
        }
        // Each source is copied only if it exists, and missing files are skipped without any
        // error.
        if (agoraFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + agoraPath);
            FileUtils.copyFile(agoraPath, stagePath);
        }
        if (rtmFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + rtmPath);
            FileUtils.copyFile(rtmPath, stagePath);
        }
        if (operFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + operPath);
            FileUtils.copyFile(operPath, stagePath);
        }
        // An exception from zipping or from starting the upload lands in the catch below. The
        // staging folder is deleted only after the zip file is found, so a failed zip leaves the
        // copied logs in place.
        try {
            FileUtils.ZipFolder(stagePath, zipPath);
            final File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                FileUtils.deleteDirectory(stagePath);
                //合成完成，开始上传


                Map<String, String> map = new HashMap<>();
                map.put("systemType", "Android");
                // Only the exact empty string leaves roomNo as the bare orderNo. Any other suffix,
                // null included, is joined with an underscore, so order A1 with suffix 2 gives
                // A1_2.
                map.put("roomNo", !"".equals(roomSuffix) ? orderNo + "_" + roomSuffix : orderNo);
                map.put("fileName", "logs");
                HTTPUtil.upload(context, url, zipFile, map, new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            // The body is read once as a string, and its result field must itself
                            // be JSON text, so it is parsed twice. A reply without result, or with
                            // a non-JSON result, throws, is only logged, and every file is kept.
                            String retStr = response.body().string();
                            JSONObject json = new JSONObject(
                                    new JSONObject(retStr).getString("result")
                            );
                            // The url key is taken as proof of a stored upload. Only then are the
                            // source logs and the zip removed, so a reply without it leaves them
                            // for a later call to copy again.
                            if (json.has("url")) {
                                FileUtils.deleteFile(agoraPath);
                                FileUtils.deleteFile(rtmPath);
                                FileUtils.deleteFile(operPath);
                                if (isMarkLogUrl) {
                                    FileUtils.deleteFile(ajdFilePath);
                                }
                                zipFile.delete();
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "onSuccess: " + "异常:" + e);
                        }
                    }

                    // HTTP errors and transport failures are ignored, which leaves the source logs
                    // and the zip file on disk.
                    @Override
                    public void onError(Response response) {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the whole Agora SDK log folder, the operation-log folder and the NIM log folder,
     * while the RTM log is still the per-order file. It always posts to nimUrl with roomNo set to
     * orderNo, and isMarkLogUrl only decides whether ajd.txt is included and later deleted.
     */
    public static void uploadNimFileBreakdown(Context context, String orderNo, boolean isMarkLogUrl) {

        final String agoraPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/";
        final String rtmPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/agoraSdkLog/rtmSdk_" + orderNo + ".log";
        // This path lies under shared external storage, named by the package name, not under the
        // app-specific files directory like the others.
        final String yunxinPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/nim/log/";
        final String operPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/OperFile/";
        final String ajdFilePath = context.getExternalFilesDir("").getAbsolutePath() + "/ajd.txt";
        final String stagePath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/" + orderNo + "/";
        final String zipPath = context.getExternalFilesDir("").getAbsolutePath() + "/ajdFile/order_" + orderNo + "_logs.zip";


        final File agoraFile = new File(agoraPath);
        final File rtmFile = new File(rtmPath);
        final File ajdFile = new File(ajdFilePath);
        final File yunXinFile = new File(yunxinPath);
        final File operFile = new File(operPath);
        if (isMarkLogUrl) {
            if (ajdFile.exists()) {
                Log.d(TAG, "uploadLocalLog: " + ajdFilePath);
                FileUtils.copyFile(ajdFilePath, stagePath);
            }
        }
        if (agoraFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + agoraPath);
            // copyFolder handles directory sources and copyFile single files, and both land in the
            // same staging folder.
            FileUtils.copyFolder(agoraPath, stagePath);
        }
        if (rtmFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + rtmPath);
            FileUtils.copyFile(rtmPath, stagePath);
        }
        if (yunXinFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + yunxinPath);
            FileUtils.copyFolder(yunxinPath, stagePath);
        }
        if (operFile.exists()) {
            Log.d(TAG, "uploadLocalLog: " + operPath);
            FileUtils.copyFolder(operPath, stagePath);
        }


        try {

            FileUtils.ZipFolder(stagePath, zipPath);
            final File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                FileUtils.deleteDirectory(stagePath);
                //合成完成，开始上传

                Map<String, String> map = new HashMap<>();
                map.put("systemType", "Android");
                map.put("roomNo", orderNo);
                map.put("fileName", "logs");
                HTTPUtil.upload(context, nimUrl, zipFile, map, new HttpCallBack() {
                    @Override
                    public void onSuccess(Response response) {
                        try {
                            String retStr = response.body().string();
                            JSONObject json = new JSONObject(
                                    new JSONObject(retStr).getString("result")
                            );
                            // On success whole source folders are removed with deleteDirectory.
                            // WriteOperFile recreates the OperFile folder with mkdirs on its next
                            // write.
                            if (json.has("url")) {
                                FileUtils.deleteDirectory(agoraPath);
                                FileUtils.deleteDirectory(rtmPath);
                                FileUtils.deleteDirectory(yunxinPath);
                                FileUtils.deleteDirectory(operPath);
                                if (isMarkLogUrl) {
                                    FileUtils.deleteFile(ajdFilePath);
                                }
                                zipFile.delete();
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "onSuccess: " + "异常:" + e);
                        }
                    }

                    @Override
                    public void onError(Response response) {
                    }

                    @Override
                    public void onFailure(Request request, Exception e) {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
