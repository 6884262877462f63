/*
 * Builds OkHttp requests and runs them asynchronously on one shared client. The JSON, form and
 * multipart posts go through headers, which adds an x_version header and any WebView cookies for
 * the URL, while download sends a bare GET. enqueue then sorts each outcome into the three
 * HttpCallBack methods, and the version helpers read the app's own package info to feed that
 * header.
 */
package com.cynovik.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.webkit.CookieManager;

import com.cynovik.callBack.HttpCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's calls to its own server. Callbacks run on OkHttp's worker thread: onSuccess for a 2xx answer
 * with its body still unread, onError for any other answer, onFailure when no answer came.
 */
public class HTTPUtil {

    /**
     * One client for every call, so connections and threads are shared across requests.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** JSON POST; a null body posts an empty JSON object. */
    public static void postTo(Context context, String url, String json, HttpCallBack callBack) {
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json);
        enqueue(headers(context, url).post(body).build(), callBack);
    }

    /** Form POST. */
    public static void post(Context context, String url, Map<String, String> params, HttpCallBack callBack) {
        FormBody.Builder form = new FormBody.Builder();
        // Each entry becomes one url-encoded form field; params must not be null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        enqueue(headers(context, url).post(form.build()).build(), callBack);
    }

    /** Multipart POST of one file with form fields. */
    public static void upload(Context context, String url, File file, Map<String, String> params, HttpCallBack callBack) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipart.addFormDataPart(entry.getKey(), entry.getValue());
        }
        // The file part is always named "file" and sent as application/octet-stream whatever its
        // real type.
        multipart.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        enqueue(headers(context, url).post(multipart.build()).build(), callBack);
    }

    /** GET. */
    public static void download(String url, HttpCallBack callBack) {
        // No x_version header or cookies here, which is why no context is needed.
        enqueue(new Request.Builder().url(url).build(), callBack);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Falls back to "" here and 0 below when the package lookup throws, so the header then
        // reads "" + "." + 0 + ".0" = ".0.0".
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    // The same headers AliyunOssManager sends: version, and the WebView session's cookies.
    private static Request.Builder headers(Context context, String url) {
        Request.Builder builder = new Request.Builder().url(url)
                .addHeader("x_version", getVersionName(context) + "." + getVersionCode(context) + ".0");
        // CookieManager returns the cookies stored for this URL, or null when there are none, in
        // which case no Cookie header is sent.
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            builder.addHeader("Cookie", cookie);
        }
        return builder;
    }

    private static void enqueue(final Request request, final HttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response exists here, so the callback gets the original request along with
                // the error.
                callBack.onFailure(request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful means a 200–299 code; the response goes to the callback unread
                // either way.
                if (response.isSuccessful()) {
                    callBack.onSuccess(response);
                } else {
                    callBack.onError(response);
                }
            }
        });
    }
}
