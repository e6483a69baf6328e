/*
 * Declares a hook receiving an ApiResult and one receiving a Throwable.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface DataCallback extends BaseView {
    void onPhoneBindingResult(ApiResult result);

    void onFailure(Throwable e);
}
