/*
 * Declares a single hook receiving an ApiResult, with no error method.
 */
package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface RefreshCallback extends BaseView {
    void onNext(ApiResult result);
}
