package account;

import api.callback.ResponseCallback;

import app.base2.ApiResult;

/**
 * Result of checking the code mailed for email registration. The presenter reports it through
 * ResponseCallback, whose hooks lead here.
 */
public interface EmailCodeVerifyCallback extends ResponseCallback {

    void onEmailCodeVerified(ApiResult result);

    void onEmailCodeVerifyError(Throwable error);

    @Override
    default void onData(ApiResult result) {
        onEmailCodeVerified(result);
    }

    @Override
    default void onFailure(Throwable e) {
        onEmailCodeVerifyError(e);
    }
}
