/*
 * Declares a hook receiving a Throwable and one receiving an ApiResult.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface CancelCallback extends BaseView {

    void onFailed(Throwable throwable);

    void onSuccess(ApiResult result);
}
