/*
 * Four JSON POST endpoints on one host handle message counts and system messages, each returned as
 * an RxJava 2 Observable. The HTTP request runs when the Observable is subscribed, not when the
 * method is called.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.MsgGetCountsResult;
import cn.cynevik.calendar.android.api.gson.MsgRequestOptSystems;
import cn.cynevik.calendar.android.api.gson.MsgRequestUnreadCount;
import cn.cynevik.calendar.android.api.gson.MsgSystemResult;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface MessageApi {
    @POST("https://imapi.example/api/v1/messages.getCounts")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    io.reactivex.Observable<MsgGetCountsResult> getCounts(@Body MsgRequestUnreadCount params);

    /**
     * unreadSystems, deleteSystems and readSystems take the same request type and return the same
     * result type; only the endpoint decides the action.
     */
    @POST("https://imapi.example/api/v1/messages.unreadSystems")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    io.reactivex.Observable<MsgSystemResult> unreadSystems(@Body MsgRequestOptSystems params);

    @POST("https://imapi.example/api/v1/messages.deleteSystems")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    io.reactivex.Observable<MsgSystemResult> deleteSystems(@Body MsgRequestOptSystems params);

    @POST("https://imapi.example/api/v1/messages.readSystems")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    io.reactivex.Observable<MsgSystemResult> readSystems(@Body MsgRequestOptSystems params);
}
