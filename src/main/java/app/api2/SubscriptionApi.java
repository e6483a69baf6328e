/*
 * Reads calendar subscription data through paths relative to the base URL of the Retrofit
 * instance, returning each response as a raw ResponseBody for the caller to parse and close.
 */
package app.api2;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Three methods hit subscription/detail/{item_id} and differ only in query parameters: the
 * by-month method adds year and month, and the by-year method adds year. The keyword path segment
 * is URL-encoded, so "a b" becomes "a%20b".
 */
public interface SubscriptionApi {


    // calendar
    // 获取日历订阅列表
    @GET("subscription")
    Observable<ResponseBody> getSubscriptionList(@Query("parent_id") int parentId);


    // calendar
    // 搜索日历订阅
    @GET("subscription/search/{keyword}")
    Observable<ResponseBody> searchSubscriptions(@Path("keyword") String keyword);

    // calendar
    // 获取订阅详情
    @GET("subscription/detail/{item_id}")
    Observable<ResponseBody> getSubscriptionDetail(@Path("item_id") int itemId);

    // calendar
    // 获取日历事件
    @GET("subscription/detail/{item_id}")
    Observable<ResponseBody> getSubscriptionDetailByMonth(@Path("item_id") int itemId, @Query("year") int year, @Query("month") int month);

    // calendar
    // 获取日历事件
    @GET("subscription/detail/{item_id}")
    Observable<ResponseBody> getSubscriptionDetailByYear(@Path("item_id") int itemId, @Query("year") int year);

    // calendar
    // 检测日历数据是否需要更新
    @GET("subscription/updated")
    Observable<ResponseBody> getUpdatedSubscriptions(@Query("item_ids") String itemIds);

}
