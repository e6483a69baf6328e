package account;

import api.callback.FollowCallback;

import app.base2.ApiResult;

/**
 * Result of sending the SMS code for phone registration. The presenter reports it through
 * FollowCallback, whose hooks lead here.
 */
public interface PhoneCodeCallback extends FollowCallback {

    void onPhoneCodeSent(ApiResult result);

    void onPhoneCodeError(Throwable error);

    @Override
    default void onMobileCodeResult(ApiResult result) {
        onPhoneCodeSent(result);
    }

    @Override
    default void onMobileCodeFailure(Throwable throwable) {
        onPhoneCodeError(throwable);
    }
}
