/*
 * Declares a hook receiving a Throwable and one receiving an ApiResult.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface RequestCallback extends BaseView {
    void onFailure(Throwable e);

    void onNext(ApiResult result);
}
