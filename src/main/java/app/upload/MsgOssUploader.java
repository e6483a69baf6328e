/*
 * Process-wide uploader that sends files to message object storage in two asynchronous stages.
 * loadConfig fetches the storage config and, on an ok result, builds the OSS client, whose
 * credentials come from MsgOssCredentialProvider; until then isReady is false and upload does
 * nothing. upload then asks the storage service for one object id, builds the key from it, and
 * puts the file using the bucket and type from the stored config. Results reach the caller's
 * UploadListener on the main thread for the id step, and through the OSS SDK's callbacks for the
 * transfer.
 */
package app.upload;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.MsgOSSConfigResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestStorageIds;
import cn.cynevik.calendar.android.api.gson.MsgStorageIdsResult;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileNotFoundException;

import io.reactivex.disposables.Disposable;

import app.network.ApiClient;

import app.api2.StorageApi;

public class MsgOssUploader {

    /**
     * Written only in createClient and read when an upload picks its bucket and type, so it is
     * non-null whenever a client exists.
     */
    private MsgOSSConfigResult.DataBean config;

    private StorageApi service;

    /**
     * Non-null only while a config request is in flight; loadConfig checks it so it does not start
     * a second request.
     */
    private Disposable disposable = null;

    private OSSClient client;

    private static final MsgOssUploader instance = new MsgOssUploader();

    public static MsgOssUploader getInstance() {
        return instance;
    }

    private MsgOssUploader() {
    }

    /**
     * Besides building the client, records the config so that later uploads use the bucket and
     * type matching the endpoint this client points at.
     */
    private OSSClient createClient(MsgOSSConfigResult.DataBean result) {
        this.config = result;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        MsgOssCredentialProvider stsGetter = new MsgOssCredentialProvider();

        return new OSSClient(WMApplication.getInstance().getApplicationContext(), result.getEndpoint(), stsGetter, conf);
    }

    /**
     * A non-ok result leaves client null, and disposable is cleared in every case so that the next
     * loadConfig call can try again.
     */
    private void onConfigLoaded(MsgOSSConfigResult result) throws Exception {
        if (result.isOk()) {
            if (client == null) {
                client = createClient(result.getData());
            }
        }
        disposable = null;
    }

    private void onConfigError(Throwable e) throws Exception {
        disposable = null;
        e.printStackTrace();
    }

    /**
     * Cancels any pending config request and drops the client and the service, so the next
     * loadConfig recreates the service and fetches the config again.
     */
    public void reset() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        client = null;
        service = null;
    }

    public void loadConfig() {
        if (service == null) {
            service = ApiClient.getInstance().createAdapterService(StorageApi.class);
        }
        // Skips the request when a client already exists or a fetch is already pending, so
        // repeated calls make at most one fetch at a time.
        if (client == null && disposable == null) {
            disposable = service.getStorageConfig()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onConfigLoaded, this::onConfigError);
        }
    }

    public void upload(final File file, String type, UploadListener listener) {
        // Returns without calling the listener when no client has been built yet, so in that case
        // the caller hears nothing.
        if (!isReady()) {
            return;
        }
        if (file == null || !file.exists()) {
            if (listener != null) {
                listener.onError(new FileNotFoundException());
            }
            return;
        }
        // Requests exactly one storage id; its first entry becomes part of the object key.
        MsgRequestStorageIds request = new MsgRequestStorageIds(1);
        service.getStorageIds(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(res -> onStorageIdsLoaded(type, file, listener, res), e -> notifyError(listener, e));
    }

    private void onStorageIdsLoaded(String type, File file, UploadListener listener, MsgStorageIdsResult result) throws Exception {
        if (result.isOk()) {
            // Key is "<type>/<first id>", e.g. type "image" with id 42 gives "image/42". A non-ok
            // result is reported through onError.
            String key = type + "/" + result.getData().get(0);
            MsgOSSConfigResult.DataBean config = this.config;
            uploadToOss(file, config.getType(), config.getBucket(), key, listener);
        } else {
            notifyError(listener, new Exception("storage ids request was not ok"));
        }
    }

    private static void notifyError(UploadListener listener, Throwable e) throws Exception {
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * Readiness is checked again because reset may have dropped the client while the id request
     * was running; the int type here is the config's numeric type, not the key prefix.
     */
    private void uploadToOss(File file, final int type, final String bucket, final String key, final UploadListener listener) {
        if (!isReady()) {
            return;
        }
        // isFile also rejects directories, which the exists check in upload let through.
        if (!file.isFile() || !file.exists()) {
            if (listener != null) {
                listener.onError(new FileNotFoundException());
            }
            return;
        }
        PutObjectRequest put = new PutObjectRequest(bucket, key, file.getAbsolutePath());
        put.setProgressCallback((request, currentSize, totalSize) -> notifyProgress(listener, request, currentSize, totalSize));
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                if (listener != null) {
                    // Passes the stored object's ETag as the first argument, with UploadInfo
                    // carrying the config type, bucket and key needed to reference the object.
                    listener.onSuccess(result.getETag(), new UploadInfo(type, bucket, key));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                if (listener != null) {
                    // Reports the client-side exception when there is one, and otherwise the
                    // service exception.
                    listener.onError(clientException == null ? serviceException : clientException);
                }
            }
        });
    }

    private static void notifyProgress(UploadListener listener, PutObjectRequest request, long currentSize, long totalSize) {
        if (listener != null) {
            listener.onProgress(currentSize, totalSize);
        }
    }

    public boolean isReady() {
        return client != null;
    }
}
