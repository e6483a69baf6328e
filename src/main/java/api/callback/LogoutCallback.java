package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

/**
 * Declares a hook for a failed exchange and a result hook.
 */
public interface LogoutCallback extends BaseView {
    void onExchangeError();

    void onNext(ApiResult result);
}
