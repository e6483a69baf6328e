/*
 * Uploads one file per instance using short-lived STS credentials. start fetches the credentials
 * from the user API. onStsLoaded stores them and only then runs uploadFile, which builds a fresh
 * OSS client from them and puts the file at the bucket and object key chosen by the server,
 * attaching the server's callback URL and body. Progress, success and every failure, including a
 * failed credential request, go to the single listener given to the constructor.
 */
package app.upload;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.UploadSTSResult;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import app.network.ApiClient;

import app.api2.UserApi;

public class StsFileUploader {
    /**
     * Null until the credential request succeeds; createClient and uploadFile read it, so they
     * must run only after onStsLoaded.
     */
    private UploadSTSResult stsResult;
    private io.reactivex.disposables.Disposable disposable;
    private final File file;
    private final UploadListener listener;

    private OSSAsyncTask uploadTask;

    public StsFileUploader(File file, UploadListener listener) {
        this.file = file;
        this.listener = listener;
    }

    /**
     * Uses the fixed credentials from stsResult through a static token provider, so this client
     * has no way to renew them.
     */
    private OSSClient createClient() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsResult.getAccessKeyId(), stsResult.getSecretKeyId(), stsResult.getSecurityToken());

        return new OSSClient(WMApplication.getInstance().getApplicationContext(), stsResult.getEndpoint(), credentialProvider, conf);
    }

    private void loadSts() {
        disposable = ApiClient.getInstance()
                .createAdapterService(UserApi.class)
                .getOssSts()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onStsLoaded, this::onStsError);
    }

    private void onStsLoaded(UploadSTSResult result) throws Exception {
        stsResult = result;
        uploadFile();
    }

    private void onStsError(Throwable throwable) throws Exception {
        if (listener != null) {
            listener.onError(throwable);
        }
    }

    private void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        if (listener != null) {
            listener.onProgress(currentSize, totalSize);
        }
    }

    private void uploadFile() {
        // This check runs after the credential fetch, so a missing file still costs one STS
        // request before onError fires.
        if (file == null || !file.exists()) {
            if (listener != null) {
                listener.onError(new FileNotFoundException());
            }
            return;
        }

        OSS oss = createClient();

        PutObjectRequest put = new PutObjectRequest(stsResult.getBucketName(), stsResult.getObjectKey(), file.getAbsolutePath());
        // These parameters ask OSS to call the server's callback URL with the given body once the
        // object is stored.
        Map<String, String> params = new HashMap<>();
        params.put("callbackUrl", stsResult.getCallbackUrl());
        params.put("callbackBody", stsResult.getCallbackBody());
        put.setCallbackParam(params);
        put.setProgressCallback((request, currentSize, totalSize) -> onProgress(request, currentSize, totalSize));

        uploadTask = oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (listener != null) {
                    // Appends an _M.jpg suffix and the current time in milliseconds to the object
                    // key, so each success yields a distinct URL; for example, object key u/7 ends
                    // in u/7_M.jpg?t= followed by the time.
                    String url = "https://avatar.example/" + request.getObjectKey() + "_M.jpg?t=" + System.currentTimeMillis();
                    // UploadInfo always gets type 0 here.
                    listener.onSuccess(url, new UploadInfo(0, stsResult.getBucketName(), stsResult.getObjectKey()));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (listener != null) {
                    listener.onError(clientException == null ? serviceException : clientException);
                }
            }
        });
    }

    /**
     * Each call starts a new credential request and, if it succeeds, another upload of the same
     * file.
     */
    public void start() {
        loadSts();
    }
}
