/*
 * Fetches storage IDs and storage configuration from the messaging host as Observables. These run
 * alongside NoteApi's OSS calls on the note host, each with its own request and result types.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.MsgOSSConfigResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestStorageIds;
import cn.cynevik.calendar.android.api.gson.MsgStorageIdsResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface StorageApi {

    /**
     * The storage ID request goes as a JSON body with fixed headers, whereas getStorageConfig
     * below takes no arguments at all.
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("https://imapi.calendar.example/api/v1/storage.getStorageIds")
    Observable<MsgStorageIdsResult> getStorageIds(@Body MsgRequestStorageIds body);


    // 拉取OSS配置
    @GET("https://imapi.calendar.example/api/v1/storage.getStorageConfig")
    Observable<MsgOSSConfigResult> getStorageConfig();
}
