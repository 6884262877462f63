// Stand-in for the Aliyun OSS Android SDK (com.alibaba.sdk.android.oss): object storage kept in a local
// folder, the system property "oss.root" or else <cache dir>/oss, one file per object at
// <root>/<bucket>/<key> (a test or run puts objects there). As with the real service, every request
// needs credentials from the provider (a null token fails it); downloads run and call back on a
// background thread. A presigned URL is a file:// URL of the object, with the key id, expiry time
// (seconds) and HMAC-SHA1 signature of "GET\n\n\n<expires>\n/<bucket>/<key>" as its query.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSClient implements OSS {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private final File root;
    private final String endpoint;
    private final OSSCredentialProvider credentialProvider;
    private OSSFederationToken token;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider) {
        String dir = System.getProperty("oss.root");
        this.root = dir != null ? new File(dir) : new File(context.getApplicationContext().getCacheDir(), "oss");
        this.endpoint = endpoint;
        this.credentialProvider = credentialProvider;
    }

    /** The cached token while it is valid for another minute, else a new one from the provider. */
    private synchronized OSSFederationToken credentials() throws ClientException {
        if (token == null || token.getExpiration() * 1000 < System.currentTimeMillis() + 60_000) {
            token = credentialProvider.getFederationToken();
        }
        if (token == null || token.getTempAK() == null || token.getTempSK() == null) {
            throw new ClientException("Can't get a federation token");
        }
        return token;
    }

    private File object(String bucketName, String objectKey) {
        return new File(new File(root, bucketName), objectKey);
    }

    @Override
    public String presignConstrainedObjectURL(String bucketName, String objectKey, long expiredTimeInSeconds)
            throws ClientException {
        OSSFederationToken credentials = credentials();
        long expires = System.currentTimeMillis() / 1000 + expiredTimeInSeconds;
        String signature;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(credentials.getTempSK().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] raw = mac.doFinal(("GET\n\n\n" + expires + "\n/" + bucketName + "/" + objectKey)
                    .getBytes(StandardCharsets.UTF_8));
            signature = Base64.encodeToString(raw, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new ClientException("signing failed", e);
        }
        return Uri.fromFile(object(bucketName, objectKey)).buildUpon()
                .appendQueryParameter("OSSAccessKeyId", credentials.getTempAK())
                .appendQueryParameter("Expires", String.valueOf(expires))
                .appendQueryParameter("Signature", signature)
                .appendQueryParameter("security-token", credentials.getSecurityToken())
                .build().toString();
    }

    @Override
    public void asyncGetObject(GetObjectRequest request,
                               OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        WORKERS.execute(() -> {
            String requestId = UUID.randomUUID().toString();
            try {
                credentials();
                File file = object(request.getBucketName(), request.getObjectKey());
                if (!file.isFile()) {
                    callback.onFailure(request, null, new ServiceException(404, "The specified key does not exist.",
                            "NoSuchKey", requestId, Uri.parse(endpoint).getHost(), "key " + request.getObjectKey()));
                    return;
                }
                callback.onSuccess(request, new GetObjectResult(file.length(), new FileInputStream(file)));
            } catch (ClientException e) {
                callback.onFailure(request, e, null);
            } catch (IOException e) {
                callback.onFailure(request, new ClientException(e.toString(), e), null);
            }
        });
    }
}
