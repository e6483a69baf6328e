/*
 * Declares a hook receiving an ApiResult and one that takes a Throwable.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface BindCallback extends BaseView {
    void onNext(ApiResult result);

    void onResetPasswordFailure(Throwable throwable);
}
