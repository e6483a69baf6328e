/*
 * Two GET calls for QR-code login: getScanLogin requests a URL the caller supplies whole, and
 * getScanInfo queries a fixed endpoint with an app ID and token.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.ScanInfoResult;
import cn.cynevik.calendar.android.api.gson.ScanLoginResult;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ScanLoginApi {

    // 扫码登录
    @GET
    Observable<ScanLoginResult> getScanLogin(@Url String url);

    // 获取扫码结果
    @GET("https://qrlogin.calendar.example/scanned")
    Observable<ScanInfoResult> getScanInfo(@Query("appid") int appId, @Query("token") String token);

}
