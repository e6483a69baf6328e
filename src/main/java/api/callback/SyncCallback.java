/*
 * Declares a hook receiving a Throwable and one receiving an ApiResult.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface SyncCallback extends BaseView {

    void onFailure(Throwable throwable);

    void onNext(ApiResult result);
}
