/*
 * Declares a single hook receiving an ApiResult, with no separate error method.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface ModifyCallback extends BaseView {
    void onNext(ApiResult result);
}
