/*
 * Gives the app read access to objects in one fixed OSS bucket through a static, lazily built
 * client held in mOss. initOss builds a client whose credential provider fetches STS keys from the
 * app server, sending memberId and the WebView cookies. presignConstrainedObjectURL and
 * downLoadFile build that client on first use. Every method derives the object key by cutting the
 * path after its "aliyuncs.com/" host suffix. downLoadFileWithStsToken instead fetches keys once
 * on a background thread and replaces mOss with a fixed-credential client that later calls share.
 * setMemberId should run before any credential fetch, since the id goes into the token request.
 */
package com.cynovik.easeim.manager;

import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.cynovik.easeim.interfaces.DownLoadCallBack;
import com.cynovik.easeim.model.EaseIM;
import com.cynovik.util.HTTPUtil;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class AliyunOssManager {
    private static final String TAG = "AliyunOssManager";
    /**
     * Single client shared by all static methods; null until initOss or downLoadFileWithStsToken
     * assigns it, and either of them may replace it later.
     */
    private static  OSS mOss;
    /**
     * Read each time a token is requested, not when the client is built, so a later setMemberId
     * changes the next fetch.
     */
    private static String memberId;

    public static void setMemberId(String memberId) {
        AliyunOssManager.memberId = memberId;
    }

    public static String getMemberId() {
        return memberId;
    }

    /**
     * Builds a new client on every call and overwrites mOss; no network work happens here, because
     * the provider below fetches keys only when the client asks for credentials.
     */
    public static void initOss(){
        //STS访问方式
        OSSFederationCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
            //实现getFederationToken，并返回OSSFederationToken
            @Override
            public OSSFederationToken getFederationToken() {
                // Blocking HTTP request run whenever the client needs credentials; it must
                // therefore not be reached from the main thread.
                HttpURLConnection con;
                try {
                    URL stsUrl = new URL("https://www.app-server.example/q/im/user/getStsToken.jhtml?memberId=" + memberId);
                    con = (HttpURLConnection) stsUrl.openConnection();
                    con.setRequestProperty("Content-type","application/json");
                    con.setRequestProperty("x_version", HTTPUtil.getVersionName(EaseIM.getInstance().getContext()) + "."+HTTPUtil.getVersionCode(EaseIM.getInstance().getContext())+".0");
                    // Cookies stored by the WebView for the same URL are sent along, so the
                    // request carries the session of the web login.
                    String cookieString = CookieManager.getInstance().getCookie("https://www.app-server.example/q/im/user/getStsToken.jhtml?memberId=" + memberId);
                    con.setRequestProperty("Cookie",cookieString);
                    InputStream inputStream = con.getInputStream();
                    String jsonText = IOUtils.readStreamAsString(inputStream, "utf-8");
                    //获取返回上来的json串，根据我自己的业务获取到相应的字段
                    JSONObject jsonObjs = new JSONObject(jsonText);

                    // All four fields are required; getString throws if one is missing, which
                    // lands in the catch below and yields null.
                    String ak = jsonObjs.getString("accessKeyId");
                    String sk = jsonObjs.getString("accessKeySecret");
                    String token = jsonObjs.getString("securityToken");
                    String expiration = jsonObjs.getString("expiration");
                    return new OSSFederationToken(ak, sk, token,expiration);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "getFederationToken: ", e);
                }
                // Reached only after an exception; the client then gets no token for this request.
                return null;
            }
        };
        String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
        mOss = new OSSClient(EaseIM.getInstance().getContext(), endpoint, credentialProvider);
    }

    /**
     * Returns a signed URL valid for one hour. A null or literal "null" input comes back
     * unchanged, and a signing error returns an empty string.
     */
    public static String presignConstrainedObjectURL(String url){
        if (mOss==null){
            initOss();
        }
        if (url==null || "null".equals(url)){
            return url;
        }else {
            String bucketName = "example-upfile-bucket";
            // Worked key derivation: for a path ending in "aliyuncs.com/im/a.jpg", indexOf finds
            // the 12-character host suffix and +13 also skips the slash, leaving "im/a.jpg".
            String objectName = url.substring(url.indexOf("aliyuncs.com")+13);
            try{
                // Expiry is in seconds: 60 * 60 = 3600, one hour.
                url= mOss.presignConstrainedObjectURL(bucketName, objectName, 60L * 60L );
            }catch (ClientException e) {
                e.printStackTrace();
                url="";
            }
            return url;
        }
    }

    /**
     * Downloads an object to localPath asynchronously with the shared client. A null or "null"
     * path fails at once; a short read or a failed write of the file also ends in onFail.
     */
    public static void downLoadFile(String ossPath, String localPath, DownLoadCallBack callBack){
        // First use builds the token-refreshing client; a client already set by
        // downLoadFileWithStsToken is reused as is.
        if (mOss==null){
            initOss();
        }
        if (ossPath==null || "null".equals(ossPath)){
            callBack.onFail("路径为null");
        }else {
            String bucketName = "example-upfile-bucket";
            // Same key derivation as presignConstrainedObjectURL: everything after
            // "aliyuncs.com/".
            String objectName = ossPath.substring(ossPath.indexOf("aliyuncs.com")+13);
            GetObjectRequest get = new GetObjectRequest(bucketName, objectName);
            // Asynchronous; the method returns at once and callBack runs later on a thread chosen
            // by the SDK, so callers must not touch views directly in it.
            mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                @Override
                public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                    // 请求成功
                    long length = result.getContentLength();
                    // The whole object is buffered in memory, sized from Content-Length, and reads
                    // repeat until that many bytes are filled. A stream that ends early or a read
                    // that throws fails the download.
                    byte[] buffer = new byte[(int) length];
                    int readCount = 0;
                    while (readCount < length) {
                        try {
                            int read = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                            if (read == -1) throw new EOFException("read " + readCount + " of " + length + " bytes");
                            readCount += read;
                        } catch (Exception e) {
                            OSSLog.logInfo(e.toString());
                            callBack.onFail(e.toString());
                            return;
                        }
                    }
                    // Missing parent directories are made before the file is opened, otherwise
                    // FileOutputStream would fail.
                    if (!new File(localPath).getParentFile().exists()) {
                        new File(localPath).getParentFile().mkdirs();
                    }
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(localPath);
                        //将输入流写入本地文件
                        fileOutputStream.write(buffer);
                        fileOutputStream.close();
                        // onSuccess fires only after the whole buffer is written and the stream
                        // closed.
                        callBack.onSuccess(localPath);
                    } catch (Exception e) {
                        OSSLog.logInfo(e.toString());
                        callBack.onFail(e.toString());
                    }
                }

                // When both exceptions are present the service one's text wins, since it is
                // assigned last; with neither, onFail gets an empty string.
                @Override
                public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    String errorMessage = "";
                    if (clientException != null) {
                        // 本地异常如网络异常等
                        clientException.printStackTrace();
                        errorMessage = clientException.toString();
                    }
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());
                        errorMessage = serviceException.toString();
                    }
                    callBack.onFail(errorMessage);
                }
            });
        }
    }

    /**
     * Like downLoadFile, but first fetches STS credentials on a new thread and replaces the shared
     * client with one built on those fixed credentials. If the fetch fails, the download uses
     * whatever client mOss already holds, or the one initOss builds when there is none.
     */
    public static void downLoadFileWithStsToken(String ossPath, String localPath,DownLoadCallBack callBack){
        // The token request blocks, so it runs on a new thread; the method itself returns
        // immediately, and the callback comes later from the SDK.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HttpURLConnection con;
                    // Same token endpoint as initOss, but only the cookie header is sent here.
                    URL stsUrl = new URL("https://www.app-server.example/q/im/user/getStsToken.jhtml?memberId=" + getMemberId());
                    con = (HttpURLConnection) stsUrl.openConnection();
                    // 打开该url连接，并读取返回内容
                    String cookieString = CookieManager.getInstance().getCookie("https://www.app-server.example/q/im/user/getStsToken.jhtml?memberId=" + getMemberId());
                    con.setRequestProperty("Cookie",cookieString);
                    InputStream inputStream = con.getInputStream();
                    String jsonText = IOUtils.readStreamAsString(inputStream, "utf-8");
                    //获取返回上来的json串，根据我自己的业务获取到相应的字段
                    JSONObject jsonObjs = new JSONObject(jsonText);

                    String ak = jsonObjs.getString("accessKeyId");
                    String sk = jsonObjs.getString("accessKeySecret");
                    String token = jsonObjs.getString("securityToken");
                    String expiration = jsonObjs.getString("expiration");

                    // These keys are fixed: this provider does not refresh them, and the
                    // expiration read above is not passed in.
                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ak, sk, token);
                    // Replaces the shared client, so later downLoadFile and
                    // presignConstrainedObjectURL calls also use these fixed keys instead of
                    // building their own.
                    mOss = new OSSClient(EaseIM.getInstance().getContext(), "https://oss-cn-shanghai.aliyuncs.com", credentialProvider);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Fallback when the fetch failed and no client existed yet; an existing client
                // from an earlier call is kept as is.
                if (mOss == null) {
                    initOss();
                }

                String bucketName = "example-upfile-bucket";
                String objectName = ossPath.substring(ossPath.indexOf("aliyuncs.com")+13);
                GetObjectRequest get = new GetObjectRequest(bucketName, objectName);
                // Result handling matches downLoadFile: buffer the whole object, then write it to
                // localPath.
                mOss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        // 请求成功
                        long length = result.getContentLength();
                        byte[] buffer = new byte[(int) length];
                        int readCount = 0;
                        while (readCount < length) {
                            try {
                                int read = result.getObjectContent().read(buffer, readCount, (int) length - readCount);
                                if (read == -1) throw new EOFException("read " + readCount + " of " + length + " bytes");
                                readCount += read;
                            } catch (Exception e) {
                                OSSLog.logInfo(e.toString());
                                callBack.onFail(e.toString());
                                return;
                            }
                        }
                        try {
                            // getParentFile is null when localPath has no directory part, in which
                            // case no directories are made.
                            File parentDir = new File(localPath).getParentFile();
                            if (parentDir != null) {
                                parentDir.mkdirs();
                            }
                            FileOutputStream fileOutputStream = new FileOutputStream(localPath);
                            //将输入流写入本地文件
                            fileOutputStream.write(buffer);
                            fileOutputStream.close();
                            callBack.onSuccess(localPath);
                        } catch (Exception e) {
                            OSSLog.logInfo(e.toString());
                            callBack.onFail(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // 请求异常
                        String errorMessage = "";
                        if (clientException != null) {
                            // 本地异常如网络异常等
                            clientException.printStackTrace();
                            errorMessage = clientException.toString();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                            errorMessage = serviceException.toString();
                        }
                        callBack.onFail(errorMessage);
                    }
                });
            }
        }).start();
    }

}
