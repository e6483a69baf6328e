/*
 * Runs a WeChat in-app payment in three stages. onAction creates an order on the server, the
 * returned parameters go to WeChat as a PayReq, and the reply that WXPayEntryActivity delivers to
 * onResp is reported back with notifyWechatPay. The order number from the first stage is kept in
 * orderNo so that the report can name it; onResp therefore relies on buildPayReq having run for
 * the same order. A successful report also refreshes the user's account info. Results and errors
 * reach the ListEventListener through onItemsLoaded, onItemUpdated, onItemRemoved and onRefresh.
 */
package wechat;

import android.annotation.SuppressLint;
import android.app.Activity;

import api.callback.UserAccountPresenter;
import app.api2.MainApi;
import app.api2.PaymentApi;
import app.network.ApiClient;
import app.schedule.callback.ListEventListener;
import cn.cynevik.android.wxapi.WXPayEntryActivity;
import cn.cynevik.android.wxapi.WxResponseCallback;
import cn.cynevik.calendar.android.api.gson.CreateOrderParams;
import cn.cynevik.calendar.android.api.gson.PayServerResult;
import cn.cynevik.calendar.android.api.gson.UserInfoResult;
import cn.cynevik.calendar.android.api.gson.WechatPayOrder;
import cn.cynevik.calendar.android.others.weixin.WeChatPayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import ui.presenter.ActivityDelegate;

/**
 * 微信支付
 */
public class WeChatPayActivity extends ActivityDelegate implements WxResponseCallback {
    /**
     * Built during field initialization, before the constructor body, which then calls
     * registerApp.
     */
    private final IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
    private final MainApi accountService;
    /**
     * Set by buildPayReq and read in onResp; a later order overwrites it, so each report uses the
     * most recent order.
     */
    private String orderNo;
    private PaymentApi payService;
    private Disposable orderRequest;

    public WeChatPayActivity(Activity activity, ListEventListener callback) {
        super(activity, callback);
        api.registerApp("YOUR_WECHAT_APP_ID");
        payService = ApiClient.getInstance().createAdapterService(PaymentApi.class);
        // Account lookups use their own Retrofit instance, separate from the adapter service used
        // for payments.
        accountService = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);
        WXPayEntryActivity.addCallback(this);
    }

    /**
     * Copies the decoded payment parameters field by field into the SDK request, and records the
     * order number as a side effect.
     */
    private PayReq buildPayReq(WechatPayOrder wechatPayOrder) {
        WechatPayOrder.PaymentParams paymentParams = wechatPayOrder.decodePaymentParams();
        orderNo = wechatPayOrder.getData().getOrderNo();

        PayReq payReq = new PayReq();
        payReq.appId = paymentParams.getAppid();
        payReq.partnerId = paymentParams.getPartnerid();
        payReq.prepayId = paymentParams.getPrepayid();
        payReq.nonceStr = paymentParams.getNoncestr();
        payReq.timeStamp = paymentParams.getTimestamp();
        payReq.packageValue = paymentParams.getPackageX();
        payReq.sign = paymentParams.getSign();
        return payReq;
    }

    /**
     * Throwing inside doOnSuccess turns a reply that is not ok into an error, so onOrderError
     * receives it and no pay request is sent.
     */
    private static void checkOrderOk(WechatPayOrder result) throws Exception {
        if (!result.isOk()) {
            throw new Exception("创建订单失败：" + result.getErrmsg());
        }
    }

    private void onOrderError(Throwable throwable) throws Exception {
        // 创建订单失败
        if (callback != null) {
            callback.onItemUpdated(1, throwable.getMessage());
        }
    }

    private void sendPayRequest(WechatPayOrder result) throws Exception {
        api.sendReq(buildPayReq(result));
    }

    /**
     * Same pattern for the payment notice: a throw here skips refreshUserInfo and reaches
     * onPayError.
     */
    private static void checkPayOk(PayServerResult serverResult) throws Exception {
        if (!serverResult.isOk()) {
            throw new Exception(serverResult.getErrmsg());
        }
    }

    /**
     * Passes the client-side result to the listener; checkPayOk has already accepted the server
     * reply by this point.
     */
    private void onPayResult(WeChatPayResult payResult, PayServerResult result) throws Exception {
        if (callback != null) {
            callback.onItemsLoaded(1, payResult);
        }
    }

    private void onPayError(Throwable throwable) throws Exception {
        if (callback != null) {
            callback.onItemUpdated(1, throwable.getMessage());
        }
    }

    /**
     * Makes a blocking execute() call. It sits before observeOn in reportPayResult, so it runs
     * ahead of the switch to the main thread. A null body is ignored, and an exception from
     * execute ends the chain in onPayError.
     */
    private void refreshUserInfo(PayServerResult result) throws Exception {
        // 刷新用户信息
        if (result.isOk()) {
            UserInfoResult infoResult = accountService.fetchUserInfo().execute().body();
            if (infoResult != null) {
                UserAccountPresenter presenter = new UserAccountPresenter();
                presenter.applyUserInfo(infoResult);
            }
        }
    }

    private Consumer<PayServerResult> createPayResultConsumer() {
        return this::refreshUserInfo;
    }

    /**
     * The two doOnSuccess steps run in order, the ok check first and then the user info refresh,
     * both before the main-thread switch.
     */
    @SuppressLint("CheckResult")
    private void reportPayResult(WeChatPayResult result) {
        payService.notifyWechatPay(result)
                .doOnSuccess(WeChatPayActivity::checkPayOk)
                .doOnSuccess(createPayResultConsumer())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(payResult -> onPayResult(result, payResult), this::onPayError);
    }

    @Override
    public void release() {
        super.release();
        // Disposing the order request keeps sendPayRequest and onOrderError from firing after
        // release.
        if (orderRequest != null) {
            orderRequest.dispose();
            orderRequest = null;
        }
        payService = null;
        WXPayEntryActivity.removeCallback(this);
    }

    @Override
    public void onAction(int payment) {
        // The payment value is sent together with fixed platform and channel strings.
        CreateOrderParams params = new CreateOrderParams(payment, "android", "wechat_app");
        orderRequest = payService.createOrder(params)
                .doOnSuccess(WeChatPayActivity::checkOrderOk)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::sendPayRequest, this::onOrderError);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }
        PayResp response = (PayResp) resp;
        // A cancel triggers onRefresh but does not return; the reply is still summarized and
        // reported to the server like any other code.
        if (response.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // 取消
            if (callback != null) {
                callback.onRefresh();
            }
        }
        if (callback != null) {
            // The fields of every reply, including checkArgs(), go to onItemRemoved as a readable
            // summary.
            String builder = "errCode: " + response.errCode + "\n" +
                    "errStr: " + response.errStr + "\n" +
                    "prepayId: " + response.prepayId + "\n" +
                    "returnKey: " + response.returnKey + "\n" +
                    "extData: " + response.extData + "\n" +
                    "transaction: " + response.transaction + "\n" +
                    "checkArgs: " + response.checkArgs();
            callback.onItemRemoved(1, builder);
        }
        // 报告支付结果
        WeChatPayResult result = new WeChatPayResult();
        result.errorCode = response.errCode;
        result.errorString = response.errStr;
        result.prepayId = response.prepayId;
        result.returnKey = response.returnKey;
        result.extData = response.extData;
        result.transactionId = response.transaction;
        result.openId = response.openId;
        // outTradeNo comes from orderNo, recorded earlier by buildPayReq, and not from the SDK
        // reply.
        result.outTradeNo = orderNo;
        reportPayResult(result);
    }
}
