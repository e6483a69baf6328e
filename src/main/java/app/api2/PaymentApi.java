/*
 * Declares payment calls: redeeming a coupon, creating an order, and posting WeChatPayResult or
 * AlipayPayResult objects to the payment host. Order and notification calls return a Single, which
 * yields one parsed result or an error per subscription. The coupon call returns the raw
 * ResponseBody, which the caller must read and close.
 */
package app.api2;

import cn.cynevik.calendar.android.api.gson.AlipayOrder;
import cn.cynevik.calendar.android.api.gson.CreateOrderParams;
import cn.cynevik.calendar.android.api.gson.PayServerResult;
import cn.cynevik.calendar.android.api.gson.WechatPayOrder;
import cn.cynevik.calendar.android.others.alipay.AlipayPayResult;
import cn.cynevik.calendar.android.others.weixin.WeChatPayResult;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * createOrder and createAlipayOrder post the same CreateOrderParams to the same URL and differ
 * only in the type the response is parsed into, so callers choose the method by the result type
 * they expect.
 */
public interface PaymentApi {
    // 查询兑换券兑换结果
    @FormUrlEncoded
    @POST("https://sapi.calendar.example/coupon/exchange")
    Observable<ResponseBody> exchangeCoupon(@Field("coupon") String coupon);

    // pay servers
    @POST("https://payment.calendar.example/notification/wechat")
    Single<PayServerResult> notifyWechatPay(@Body WeChatPayResult params);

    // pay servers
    @POST("https://sapi.calendar.example/api/v2/createOrder")
    Single<WechatPayOrder> createOrder(@Body CreateOrderParams params);

    // pay servers
    @POST("https://payment.calendar.example/notification/alipay")
    Single<PayServerResult> notifyAlipayPay(@Body AlipayPayResult params);

    // pay servers: the same order call, answered with the Alipay order string
    @POST("https://sapi.calendar.example/api/v2/createOrder")
    Single<AlipayOrder> createAlipayOrder(@Body CreateOrderParams params);
}
