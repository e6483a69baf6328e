/*
 * Declares a hook receiving an ApiResult and one receiving a Throwable.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface FollowCallback extends BaseView {
    void onMobileCodeResult(ApiResult result);

    void onMobileCodeFailure(Throwable throwable);
}
