/*
 * Third-party account endpoints on one host cover three providers, each with a callback login, a
 * bind and an unbind, plus an Alipay sign request. Every response comes back as a raw ResponseBody
 * inside an RxJava 2 Observable, so callers parse the payload themselves. All but alipaySign are
 * form-encoded POSTs. Retrofit rejects a form-encoded method with no @Field, and each one here
 * carries at least app_id.
 */
package app.api2;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PassportApi {
    /**
     * The three callback logins send the same app and device fields. Alipay and WeChat add a
     * single authorization code, while QQ sends access_token, openid and expires_in instead.
     */
    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/alipay/callback")
    io.reactivex.Observable<ResponseBody> alipayCallbackLogin(@Field("app_id") int appId, @Field("device_id") String deviceId, @Field("device_name") String deviceName, @Field("device_model") String deviceModel, @Field("code") String authCode);

    /**
     * expires_in is passed as a String, not a number, both here and in the QQ callback login.
     */
    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/qq/bind")
    io.reactivex.Observable<ResponseBody> bindQq(@Field("app_id") int appId, @Field("access_token") String accessToken, @Field("openid") String openId, @Field("expires_in") String expiresIn);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/alipay/bind")
    io.reactivex.Observable<ResponseBody> bindAlipay(@Field("app_id") int appId, @Field("code") String code);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/wechat/bind")
    io.reactivex.Observable<ResponseBody> bindWechat(@Field("app_id") int appId, @Field("code") String code);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/alipay/unbind")
    io.reactivex.Observable<ResponseBody> unbindAlipay(@Field("app_id") int appId);

    /**
     * The sign request is a GET, so app_id travels as a query parameter and the method is not
     * form-encoded.
     */
    @GET("https://passport.example/api/android/1.0/auth/alipay/sign")
    io.reactivex.Observable<ResponseBody> alipaySign(@Query("app_id") int appId);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/qq/unbind")
    io.reactivex.Observable<ResponseBody> unbindQq(@Field("app_id") int appId);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/wechat/callback")
    io.reactivex.Observable<ResponseBody> wechatCallbackLogin(@Field("app_id") int appId, @Field("device_id") String deviceId, @Field("device_name") String deviceName, @Field("device_model") String deviceModel, @Field("code") String authCode);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/wechat/unbind")
    io.reactivex.Observable<ResponseBody> unbindWechat(@Field("app_id") int appId);

    @FormUrlEncoded
    @POST("https://passport.example/api/android/1.0/auth/qq/callback")
    io.reactivex.Observable<ResponseBody> qqCallbackLogin(@Field("app_id") int appId, @Field("device_id") String deviceId, @Field("device_name") String deviceName, @Field("device_model") String deviceModel, @Field("access_token") String accessToken, @Field("openid") String openId, @Field("expires_in") String expiresIn);
}
