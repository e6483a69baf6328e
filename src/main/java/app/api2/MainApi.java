/*
 * Groups unrelated one-shot requests as Retrofit Calls: storage configs, update check, weather,
 * user info, text-to-event parsing and festivals. The caller runs each one via execute or enqueue.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.AINLPEventResult;
import cn.cynevik.calendar.android.api.gson.FestivalEvents;
import cn.cynevik.calendar.android.api.gson.MsgOSSConfigResult;
import cn.cynevik.calendar.android.api.gson.SyncOSSConfigResult;
import cn.cynevik.calendar.android.api.gson.UpdateCheckInfo;
import cn.cynevik.calendar.android.api.gson.UserInfoResult;
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit service. Absolute URLs bypass the configured base URL. Only checkUpdate and
 * fetchFestivals use relative paths resolved against it.
 */
public interface MainApi {
    @GET("https://sapi.example/api/v1/oss/getConfig")
    Call<SyncOSSConfigResult> fetchOssSyncConfig();

    /**
     * A second storage config, fetched from a different host than fetchOssSyncConfig.
     */
    @GET("https://imapi.example/api/v1/storage.getStorageConfig")
    Call<MsgOSSConfigResult> fetchMsgOssConfig();

    @GET("update")
    Call<UpdateCheckInfo> checkUpdate();

    @GET("https://weatherapi.example/forecast")
    Call<WeatherForecastResult> fetchWeatherForecast(@Query("location") String location);

    @GET("https://sapi.example/api/v2/user/getUserinfo")
    Call<UserInfoResult> fetchUserInfo();

    /**
     * Form-encoded: text and timezone go in the request body as form fields, not as query
     * parameters or JSON.
     */
    @POST("https://nlpapi.example/event")
    @FormUrlEncoded
    Call<AINLPEventResult> postNlpEvent(@Field("text") String text, @Field("timezone") String timezone);

    /**
     * The int year and the country code are appended as query parameters to the relative path.
     */
    @GET("calendar/festival/")
    Call<FestivalEvents> fetchFestivals(@Query("year") int year, @Query("country_code") String countryCode);
}
