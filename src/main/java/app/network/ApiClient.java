package app.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import us.r_2;

import vs.h_2;

import app.progress2.ProgressManager;

/**
 * Retrofit 客户端管理
 */
public class ApiClient {
    private static ApiClient instance;
    private final HeaderInterceptor headerInterceptor;
    private final OkHttpClient httpClient;
    private final r_2 retrofit;
    private final r_2 adapterRetrofit;

    /**
     * Order matters: the interceptor must exist before createHttpClient adds it, and httpClient
     * must be set before the builders read it.
     */
    private ApiClient() {
        headerInterceptor = new HeaderInterceptor();
        headerInterceptor.setUserAgent(ClientInfo.userAgent);
        this.httpClient = createHttpClient();
        this.retrofit = createRetrofitBuilder(true, false).e();
        // Both instances share one client, base URL and call adapter; only this one also converts
        // JSON bodies with Gson.
        this.adapterRetrofit = createRetrofitBuilder(true, true).e();
    }

    private r_2.b_2 createRetrofitBuilder(boolean addCallAdapter, boolean addConverter) {
        r_2.b_2 builder = new r_2.b_2();
        builder.c("https://service.example/api/android/1.0/").g(this.httpClient);
        if (addConverter) {
            builder.a(h_2.d());
        }
        if (addCallAdapter) {
            builder.b(ws.a_2.d());
        }
        return builder;
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.e(15, TimeUnit.SECONDS)
                .p(30, TimeUnit.SECONDS)
                .r(30, TimeUnit.SECONDS)
                .a(headerInterceptor)
                .a(new AuthErrorInterceptor());
        builder.b(ProgressManager.createInterceptor());
        return builder.c();
    }

    /**
     * Created lazily on first call; every later call returns that same instance.
     */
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
        return retrofit.d(serviceClass);
    }

    /**
     * Returns a fresh builder set up like the shared ones, so callers can customise it before use.
     */
    public r_2.b_2 newRetrofitBuilder(boolean addCallAdapter, boolean addConverter) {
        return createRetrofitBuilder(addCallAdapter, addConverter);
    }

    public <T> T createAdapterService(Class<T> serviceClass) {
        return adapterRetrofit.d(serviceClass);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * The value is forwarded to setToken and sent as a Bearer token.
     */
    public void setCookie(String cookie) {
        headerInterceptor.setToken(cookie);
    }
}
