package cn.cynevik.calendar.android.others.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import api.callback.UserAccountPresenter;
import app.api2.MainApi;
import app.api2.PaymentApi;
import app.network.ApiClient;
import app.schedule.callback.ListEventListener;
import cn.cynevik.calendar.android.api.gson.AlipayOrder;
import cn.cynevik.calendar.android.api.gson.CreateOrderParams;
import cn.cynevik.calendar.android.api.gson.PayServerResult;
import cn.cynevik.calendar.android.api.gson.UserInfoResult;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import ui.presenter.ActivityDelegate;

/**
 * 支付宝支付: creates the order on the pay server, pays it through the Alipay SDK, reports the
 * result to the pay server and refreshes the account, like WeChatPayActivity does for WeChat. The
 * listener hears 2 for Alipay: onItemUpdated with a message on failure, onRefresh on cancel and
 * onItemsLoaded with the AlipayPayResult once the server has the report.
 */
public class AlipayPayer extends ActivityDelegate {
    private PaymentApi payService;
    private final MainApi accountService;
    private Disposable orderRequest;

    public AlipayPayer(Activity activity, ListEventListener callback) {
        super(activity, callback);
        payService = ApiClient.getInstance().createAdapterService(PaymentApi.class);
        accountService = ApiClient.getInstance().newRetrofitBuilder(false, true).build().create(MainApi.class);
    }

    /**
     * payV2 blocks until the Alipay app or page returns, so it runs on the io thread.
     */
    private AlipayPayResult pay(AlipayOrder order) throws Exception {
        if (!order.isOk() || order.orderInfo == null) {
            throw new Exception("创建订单失败：" + order.getErrmsg());
        }
        return new AlipayPayResult(new PayTask(activity).payV2(order.orderInfo.paymentParams, true));
    }

    private void onPaid(AlipayPayResult result) {
        if (result.isCancelled()) {
            if (callback != null) {
                callback.onRefresh();
            }
            return;
        }
        reportPayResult(result);
    }

    private void onPayError(Throwable throwable) {
        if (callback != null) {
            callback.onItemUpdated(2, throwable.getMessage());
        }
    }

    private void refreshUserInfo(PayServerResult result) throws Exception {
        if (!result.isOk()) {
            throw new Exception(result.getErrmsg());
        }
        UserInfoResult infoResult = accountService.fetchUserInfo().execute().body();
        if (infoResult != null) {
            new UserAccountPresenter().applyUserInfo(infoResult);
        }
    }

    @SuppressLint("CheckResult")
    private void reportPayResult(AlipayPayResult result) {
        payService.notifyAlipayPay(result)
                .doOnSuccess(this::refreshUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serverResult -> {
                    if (callback != null) {
                        callback.onItemsLoaded(2, result);
                    }
                }, this::onPayError);
    }

    @Override
    public void onAction(int payment) {
        orderRequest = payService.createAlipayOrder(new CreateOrderParams(payment, "android", "alipay_app"))
                .subscribeOn(Schedulers.io())
                .map(this::pay)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPaid, this::onPayError);
    }

    @Override
    public void release() {
        super.release();
        if (orderRequest != null) {
            orderRequest.dispose();
            orderRequest = null;
        }
        payService = null;
    }
}
