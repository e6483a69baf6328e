/*
 * Process-wide uploader and downloader for sync storage. The OSS client is built once from the
 * sync config, either asynchronously by loadConfig or blocking by syncConfig; both go through the
 * synchronized ensureClient, so only one client is created, and its credentials come from
 * SyncOssCredentialProvider. upload blocks: it fetches one object id, puts the file synchronously,
 * and returns an UploadInfo, or null on any failure. download does not depend on the client and
 * streams a URL into a local file with the shared OkHttp client.
 */
package app.upload;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.api.gson.SyncOSSConfigResult;
import cn.cynevik.calendar.android.api.gson.SyncStorageIdsResult;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import app.network.ApiClient;

import app.api2.NoteApi;

import util.StreamUtils;

public class SyncOssUploader {

    /**
     * Written by createClient together with the client, and read by upload for the bucket and
     * type.
     */
    private SyncOSSConfigResult.DataBean config;

    private Disposable disposable = null;

    private NoteApi service;

    private OSSClient client;

    private final List<OSSAsyncTask<PutObjectResult>> pendingTasks = new ArrayList<>();

    private static final SyncOssUploader instance = new SyncOssUploader();

    public static SyncOssUploader getInstance() {
        return instance;
    }

    private SyncOssUploader() {
    }

    private OSSClient createClient(SyncOSSConfigResult.DataBean result) {
        this.config = result;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

        SyncOssCredentialProvider stsGetter = new SyncOssCredentialProvider();

        return new OSSClient(WMApplication.getInstance().getApplicationContext(), result.getEndpoint(), stsGetter, conf);
    }

    /**
     * Synchronized because the main-thread config callback and syncConfig on another thread can
     * both arrive here; the null check keeps the first client that was built.
     */
    private synchronized void ensureClient(SyncOSSConfigResult result) {
        if (client == null) {
            client = createClient(result.getData());
        }
    }

    private void onConfigLoaded(SyncOSSConfigResult result) throws Exception {
        if (result.isOk()) {
            ensureClient(result);
        }
        disposable = null;
    }

    private void onConfigError(Throwable e) throws Exception {
        disposable = null;
        e.printStackTrace();
    }

    public void reset() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
        client = null;
        service = null;
    }

    public void download(String url, File localFile, DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        ApiClient.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) {
                    listener.onError(e);
                    listener.onProgress(url, 0);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Progress here carries the HTTP status code, not a byte count: a 200 response
                // reports 200 after onSuccess, while a 404 reports only onProgress with 404 and no
                // onError.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        try (FileOutputStream outputStream = new FileOutputStream(localFile)) {
                            InputStream inputStream = response.body().byteStream();
                            StreamUtils.copy(inputStream, outputStream);
                            StreamUtils.close(outputStream);
                            if (listener != null) {
                                listener.onSuccess(url, localFile);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onProgress(url, response.code());
                    }
                } finally {
                    // Closing in finally releases the response on every path, including a failed
                    // write.
                    response.close();
                }
            }
        });
    }

    public synchronized boolean isReady() {
        return client != null;
    }

    public void loadConfig() {
        if (service == null) {
            service = ApiClient.getInstance().createAdapterService(NoteApi.class);
        }
        if (client == null && disposable == null) {
            disposable = service.getOssConfig()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onConfigLoaded, this::onConfigError);
        }
    }

    /**
     * Blocks the calling thread on the config request while holding this object's lock, so isReady
     * and ensureClient calls from elsewhere wait until it finishes; returns true when a client
     * exists afterwards.
     */
    public synchronized boolean syncConfig() {
        if (isReady()) {
            return true;
        }
        if (service == null) {
            service = ApiClient.getInstance().createAdapterService(NoteApi.class);
        }
        if (client == null) {
            // blockingSingle rethrows a failed request instead of returning, so such errors reach
            // the caller rather than producing false.
            SyncOSSConfigResult result = service.getOssConfig().blockingSingle();
            if (result != null && result.isOk()) {
                ensureClient(result);
                return true;
            }
        }
        return false;
    }

    /**
     * Both the id request and the put block, so this must run off the main thread; null means not
     * ready, no file, a non-ok id result, or a failed put.
     */
    public UploadInfo upload(File file) {
        if (!isReady()) {
            return null;
        }
        // Copies the fields into locals so a concurrent reset cannot null them between the check
        // and their use.
        NoteApi service = this.service;
        OSSClient client = this.client;
        if (service == null || client == null) {
            return null;
        }
        if (file == null || !file.exists()) {
            return null;
        }
        SyncStorageIdsResult result = service
                .getOssStorageIds(1)
                .blockingSingle();
        if (!result.isOk()) {
            return null;
        }
        int type = config.getType();
        String bucket = config.getBucket();
        String key = result.getData().get(0);
        PutObjectRequest put = new PutObjectRequest(bucket, key, file.getAbsolutePath());
        try {
            // Synchronous put; any client or service exception becomes a null return.
            client.putObject(put);
        } catch (Exception e) {
            return null;
        }
        return new UploadInfo(type, bucket, key);
    }
}
