/*
 * A lazily created singleton that owns the shared OkHttp client and two Retrofit instances built
 * on it. Both instances use the same base URL and RxJava2 call adapter. createService returns
 * interfaces from the instance without a Gson converter, and createAdapterService returns them
 * from the instance with one. setCookie forwards a login value to the header interceptor, so later
 * requests through this client carry it.
 */
package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import app.progress2.ProgressManager;

/**
 * Retrofit 客户端管理
 */
public class ApiClient {
    private static ApiClient instance;
    private final HeaderInterceptor headerInterceptor;
    private final OkHttpClient httpClient;
    private final Retrofit retrofit;
    private final Retrofit adapterRetrofit;

    private ApiClient() {
        // The interceptor must exist before createHttpClient, which adds it to the client. The
        // client must in turn exist before either builder is created, because each builder reads
        // this.httpClient.
        headerInterceptor = new HeaderInterceptor();
        headerInterceptor.setUserAgent(ClientInfo.userAgent);
        this.httpClient = createHttpClient();
        this.retrofit = createRetrofitBuilder(true, false).build();
        // Both instances share one client, base URL and call adapter; only this one also converts
        // JSON bodies with Gson.
        this.adapterRetrofit = createRetrofitBuilder(true, true).build();
    }

    private Retrofit.Builder createRetrofitBuilder(boolean addCallAdapter, boolean addConverter) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://service.example/api/android/1.0/").client(this.httpClient);
        if (addConverter) {
            builder.addConverterFactory(GsonConverterFactory.create());
        }
        if (addCallAdapter) {
            builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create());
        }
        return builder;
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order they are added: headers first, then the
        // auth-error check, then server-address handling. The progress interceptor runs at the
        // network level.
        builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(headerInterceptor)
                .addInterceptor(new AuthErrorInterceptor());
        builder.addInterceptor(new ServerAddressInterceptor());
        builder.addNetworkInterceptor(ProgressManager.createInterceptor());
        return builder.build();
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public <T> T createService(Class<T> serviceClass) {
        return retrofit.create(serviceClass);
    }

    /**
     * Returns a fresh builder already set to the shared client and base URL, which the caller can
     * customise before building.
     */
    public Retrofit.Builder newRetrofitBuilder(boolean addCallAdapter, boolean addConverter) {
        return createRetrofitBuilder(addCallAdapter, addConverter);
    }

    public <T> T createAdapterService(Class<T> serviceClass) {
        return adapterRetrofit.create(serviceClass);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * The value is stored as the interceptor's token. It therefore goes out as a Bearer
     * Authorization header and is republished to GlobalHeaders.
     */
    public void setCookie(String cookie) {
        headerInterceptor.setToken(cookie);
    }
}
