/*
 * Declares the account, captcha, AI feature, points, storage, version and activity endpoints as a
 * Retrofit interface in which every method names an absolute URL, so the base URL of the Retrofit
 * instance never takes part. Account calls share one host, and the other groups go to other hosts.
 * Form calls send their @Field values form-encoded in the body, @Body calls hand a request object
 * to the converter configured on the Retrofit instance, and GET calls put their @Query values in
 * the URL.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.AIGCActiveRequest;
import cn.cynevik.calendar.android.api.gson.AIGCActiveResponse;
import cn.cynevik.calendar.android.api.gson.AIGCActiveState;
import cn.cynevik.calendar.android.api.gson.AIGCQuota;
import cn.cynevik.calendar.android.api.gson.ActivityListResult;
import cn.cynevik.calendar.android.api.gson.AppVersionInfo;
import cn.cynevik.calendar.android.api.gson.DeleteAccountCheckResult;
import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;
import cn.cynevik.calendar.android.api.gson.LoginDeviceResult;
import cn.cynevik.calendar.android.api.gson.LoginInfo;
import cn.cynevik.calendar.android.api.gson.PhoneRegisteredResult;
import cn.cynevik.calendar.android.api.gson.PointDetail;
import cn.cynevik.calendar.android.api.gson.PointExchangeRequest;
import cn.cynevik.calendar.android.api.gson.PointPlan;
import cn.cynevik.calendar.android.api.gson.SetInviterCodeRequest;
import cn.cynevik.calendar.android.api.gson.SetInviterCodeResponse;
import cn.cynevik.calendar.android.api.gson.SocialBindStatusResult;
import cn.cynevik.calendar.android.api.gson.UpdateUserStorageInfo;
import cn.cynevik.calendar.android.api.gson.UploadSTSResult;
import cn.cynevik.calendar.android.api.gson.UserStorageInfo;
import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult;

import app.base2.ApiResult;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method returns a cold RxJava type: nothing is sent until something subscribes, and each new
 * subscription sends the request again. A non-2xx status or a network failure reaches the
 * subscriber as an error, not as a result object.
 */
public interface UserApi {
    /**
     * The device id, name and model travel with the credentials here, and loginByMobile sends the
     * same three device fields.
     */
    @POST("https://passport.vendor.example/api/android/1.0/auth/login")
    @FormUrlEncoded
    Observable<LoginInfo> loginByAccount(@Field("app_id") int appId,
                                  @Field("device_id") String deviceId,
                                  @Field("device_name") String deviceName,
                                  @Field("device_model") String deviceModel,
                                  @Field("account") String account,
                                  @Field("password") String password);

    /**
     * Here and in checkPhoneRegistered the mobile is a long, while the send, register and bind
     * calls take it as a String, so callers convert between the two, and as a number it keeps only
     * its digits.
     */
    @POST("https://passport.vendor.example/api/android/1.0/auth/mobile/login")
    @FormUrlEncoded
    Observable<LoginInfo> loginByMobile(@Field("app_id") int appId,
                                 @Field("mobile") long mobile,
                                 @Field("code") String code,
                                 @Field("device_id") String deviceId,
                                 @Field("device_name") String deviceName,
                                 @Field("device_model") String deviceModel);

    /**
     * 校验手机号是否注册
     */
    @POST("https://passport.vendor.example/api/android/1.0/auth/mobile/check_registered")
    @FormUrlEncoded
    Observable<PhoneRegisteredResult> checkPhoneRegistered(@Field("app_id") int appId,
                                                    @Field("mobile") long mobile);

    /**
     * captchaId and captchaCode go with the request, and getCaptcha is the only captcha endpoint
     * in this interface. The type and userId values are passed through unchanged, and this
     * interface gives them no fixed set of values.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/mobile/send_code")
    @FormUrlEncoded
    Observable<ApiResult> sendMobileCode(@Field("app_id") int appId,
                                  @Field("mobile") String mobile,
                                  @Field("user_id") int userId,
                                  @Field("type") int type,
                                  @Field("captcha_id") String captchaId,
                                  @Field("captcha_code") String captchaCode);

    /**
     * Registration sends the received code and the new password together in one request, with the
     * mobile as a String.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/mobile/register")
    @FormUrlEncoded
    Observable<ApiResult> registerByMobile(@Field("app_id") int appId,
                                    @Field("mobile") String mobile,
                                    @Field("code") String code,
                                    @Field("password") String password);

    /**
     * Unbind and bind take exactly the same four fields, so only the path tells them apart, and
     * swapping the two methods still compiles but does the opposite action.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/mobile/unbind")
    @FormUrlEncoded
    Observable<ApiResult> unbindMobile(@Field("app_id") int appId,
                                @Field("mobile") String mobile,
                                @Field("code") String code,
                                @Field("user_id") int userId);

    /**
     * Same field list as unbindMobile, posted to the bind path.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/mobile/bind")
    @FormUrlEncoded
    Observable<ApiResult> bindMobile(@Field("app_id") int appId,
                              @Field("mobile") String mobile,
                              @Field("code") String code,
                              @Field("user_id") int userId);

    /**
     * A GET that carries app_id as a query parameter, not a form field.
     */
    @GET("https://passport.vendor.example/api/android/1.0/auth/oauth_status")
    Observable<SocialBindStatusResult> getSocialBindStatus(@Query("app_id") int appId);

    /**
     * First step of email registration: only app_id and email are sent.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/email/send_code")
    @FormUrlEncoded
    Observable<ApiResult> sendEmailCode(@Field("app_id") int appId, @Field("email") String email);

    /**
     * Checks the code on its own, and registerByEmail sends the same email and code again together
     * with the password.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/email/verify_code")
    @FormUrlEncoded
    Observable<ApiResult> verifyEmailCode(@Field("app_id") int appId,
                                   @Field("email") String email,
                                   @Field("code") String code);

    /**
     * Carries email, code and password in one form request.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/email/register")
    @FormUrlEncoded
    Observable<ApiResult> registerByEmail(@Field("app_id") int appId,
                                   @Field("email") String email,
                                   @Field("code") String code,
                                   @Field("password") String password);

    /**
     * Email binding uses its own send-code path, separate from sendEmailCode, but takes the same
     * two fields.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/email/bind/send_code")
    @FormUrlEncoded
    Observable<ApiResult> sendEmailBindCode(@Field("app_id") int appId, @Field("email") String email);

    /**
     * Unlike bindMobile, this sends no user_id field.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/email/bind/set")
    @FormUrlEncoded
    Observable<ApiResult> bindEmailSet(@Field("app_id") int appId,
                                @Field("email") String email,
                                @Field("code") String code);

    /**
     * Forgot-password flow in three requests sharing account and code: send (with captcha),
     * verify, then set. All three use the v2 paths.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/password/forgot/send_code/v2")
    @FormUrlEncoded
    Observable<ApiResult> sendForgotPasswordCodeV2(@Field("app_id") int appId,
                                            @Field("account") String account,
                                            @Field("captcha_id") String captchaId,
                                            @Field("captcha_code") String captchaCode);

    /**
     * Verifies the code without changing the password.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/password/forgot/verify_code/v2")
    @FormUrlEncoded
    Observable<ApiResult> verifyForgotPasswordCodeV2(@Field("app_id") int appId,
                                              @Field("account") String account,
                                              @Field("code") String code);

    /**
     * Repeats account and code from the earlier steps and adds the new password, posting to the v2
     * set path even though the method name has no V2 suffix.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/password/forgot/set/v2")
    @FormUrlEncoded
    Observable<ApiResult> setForgotPassword(@Field("app_id") int appId,
                                     @Field("account") String account,
                                     @Field("code") String code,
                                     @Field("password") String password);

    /**
     * Sends only the password, with no app_id, unlike most calls here.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/password/set")
    @FormUrlEncoded
    Observable<ApiResult> setPassword(@Field("password") String password);

    /**
     * Same shape as the forgot-password send step, including the captcha fields, but under the
     * note_password paths.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/note_password/forgot/send_code")
    @FormUrlEncoded
    Observable<ApiResult> sendNotePasswordForgotCode(@Field("app_id") int appId,
                                              @Field("account") String account,
                                              @Field("captcha_id") String captchaId,
                                              @Field("captcha_code") String captchaCode);

    /**
     * The note_password flow declares only send and verify, and no set request appears in this
     * interface.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/note_password/forgot/verify_code")
    @FormUrlEncoded
    Observable<ApiResult> verifyNotePasswordForgotCode(@Field("app_id") int appId,
                                                @Field("account") String account,
                                                @Field("code") String code);

    /**
     * Sends old and new password together, again without app_id.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/password/edit")
    @FormUrlEncoded
    Observable<ApiResult> editPassword(@Field("old_password") String oldPassword, @Field("new_password") String newPassword);

    /**
     * Sends app_id and password, and the outcome comes back only as an ApiResult.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/password/verify")
    @FormUrlEncoded
    Observable<ApiResult> verifyPassword(@Field("app_id") int appId, @Field("password") String password);

    /**
     * A GET with no parameters on the captcha host.
     */
    @GET("https://captcha.vendor.example/register")
    Observable<GetCaptchaResult> getCaptcha();

    /**
     * Takes no parameters and returns the current wm id information.
     */
    @GET("https://passport.vendor.example/api/android/1.0/users/wmid/info")
    Observable<UserWmIDInfoResult> getWmIdInfo();

    /**
     * Sends no password and returns a result object, whereas deleteAccount adds the password and
     * returns only an ApiResult.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/check_delete_account")
    @FormUrlEncoded
    Observable<DeleteAccountCheckResult> checkDeleteAccount(@Field("app_id") int appId, @Field("user_id") int userId);

    /**
     * Carries app_id, user_id and the account password in one form request.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/delete_account")
    @FormUrlEncoded
    Observable<ApiResult> deleteAccount(@Field("app_id") int appId,
                                 @Field("user_id") int userId,
                                 @Field("password") String password);

    /**
     * The new id goes in the wm_id field.
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/wmid/rename")
    @FormUrlEncoded
    Observable<ApiResult> renameWmId(@Field("wm_id") String wmid);

    @POST("https://sapi.vendor.example/api/v1/ai/feature/activateFeature")
    Observable<AIGCActiveResponse> activateAigcFeature(@Body AIGCActiveRequest request);

    /**
     * GET with no parameters on the same host as the AI feature calls.
     */
    @GET("https://sapi.vendor.example/api/v1/ai/getQuota")
    Observable<AIGCQuota> getAigcQuota();

    /**
     * 查询AIGC激活信息
     *
     * @param userId userId
     */
    @GET("https://sapi.vendor.example/api/v1/ai/feature/getFeature")
    Observable<AIGCActiveState> getAigcActiveState(@Query("user_id") int userId);

    /**
     * 修改用户名
     *
     * @param userName userName
     * @return ApiResult
     */
    @POST("https://passport.vendor.example/api/android/1.0/users/rename")
    @FormUrlEncoded
    Observable<ApiResult> renameUser(@Field("user_name") String userName);

    /**
     * 更新app版本信息
     *
     * @param versionName    versionName
     * @param currentVersion 当前版本号
     * @return AppVersionInfo
     */
    @GET("https://vendor.example/api/android/1.0/version")
    Observable<AppVersionInfo> getAppVersion(@Query("version_name") String versionName, @Query("version_code") int currentVersion);

    /**
     * oss sts
     *
     * @return UploadSTSResult
     */
    @GET("https://passport.vendor.example/api/android/1.0/oss/sts")
    Observable<UploadSTSResult> getOssSts();

    /**
     * 获取用户的登录设备列表
     *
     * @param appId  appId
     * @param userId userId
     * @return LoginDeviceResult
     */
    @GET("https://passport.vendor.example/api/android/1.0/auth/device/")
    Observable<LoginDeviceResult> getLoginDevices(@Query("app_id") int appId,
                                           @Query("user_id") String userId);

    /**
     * userId is a String here and in getLoginDevices but an int elsewhere, ids is sent as one
     * string, and the reply is a LoginInfo like the login calls.
     */
    @POST("https://passport.vendor.example/api/android/1.0/auth/device/kick")
    @FormUrlEncoded
    Observable<LoginInfo> kickDevice(@Field("app_id") int appId, @Field("user_id") String userId, @Field("ids") String ids);

    /**
     * Logout is a GET with app_id in the query.
     */
    @GET("https://passport.vendor.example/api/android/1.0/auth/logout")
    Observable<ApiResult> logout(@Query("app_id") int appId);

    /**
     * Point calls share the host and v1 prefix of the AI calls.
     */
    @GET("https://sapi.vendor.example/api/v1/point/getDetail")
    Observable<PointDetail> getPointDetail();

    /**
     * GET with no parameters.
     */
    @GET("https://sapi.vendor.example/api/v1/point/getPlans")
    Observable<PointPlan> getPointPlans();

    /**
     * The exchange request object goes as a converter-serialized body, and the reply is only an
     * ApiResult.
     */
    @POST("https://sapi.vendor.example/api/v1/point/exchange")
    Observable<ApiResult> exchangePoints(@Body PointExchangeRequest request);

    /**
     * Body request like exchangePoints, but with its own response type.
     */
    @POST("https://sapi.vendor.example/api/v1/point/setInviterCode")
    Observable<SetInviterCodeResponse> setInviterCode(@Body SetInviterCodeRequest request);

    /**
     * The storage calls return Single, unlike the Observable used by every other method here.
     */
    @GET("https://sapi.vendor.example/api/v2/user/getUserStorageInfo")
    Single<UserStorageInfo> getUserStorageInfo();

    /**
     * Returns the raw ResponseBody with no conversion, and the caller must read or close it so
     * OkHttp can release the connection.
     */
    @POST("https://sapi.vendor.example/api/v2/user/updateUserStorageInfo")
    Single<ResponseBody> updateUserStorageInfo(@Body UpdateUserStorageInfo request);

    // ========== 活动相关 ==========

    /**
     * 获取活动列表
     */
    @GET("https://vendor.example/api/android/1.0/activity/items")
    Observable<ActivityListResult> getActivityItems();
}
