package account;

import api.callback.UploadCallback;

import app.base2.ApiResult;

/**
 * The email registration steps' view of the account presenter: the code mail was sent or failed
 * (sendVerifyEmail), the account was registered or registration failed. The presenter reports
 * these through UploadCallback, whose four hooks lead here.
 */
public interface EmailRegisterCallback extends UploadCallback {

    void onEmailCodeSent(ApiResult result);

    void onEmailCodeError(Throwable error);

    void onRegistered(ApiResult result);

    void onRegisterError(Throwable error);

    @Override
    default void onSuccess(ApiResult result) {
        onEmailCodeSent(result);
    }

    @Override
    default void onFailed(Throwable throwable) {
        onEmailCodeError(throwable);
    }

    @Override
    default void onNext(ApiResult result) {
        onRegistered(result);
    }

    @Override
    default void onRegistrationFailure(Throwable throwable) {
        onRegisterError(throwable);
    }
}
