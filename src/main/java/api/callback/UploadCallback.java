/*
 * Declares four hooks: two receiving an ApiResult and two receiving a Throwable.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface UploadCallback extends BaseView {
    void onNext(ApiResult result);

    void onRegistrationFailure(Throwable throwable);

    void onFailed(Throwable throwable);

    void onSuccess(ApiResult result);
}
