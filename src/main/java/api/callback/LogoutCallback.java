package api.callback;

import app.base2.ApiResult;
import app.base2.BaseView;

/**
 * Declares a start hook and a logout result hook; no error hook exists.
 */
public interface LogoutCallback extends BaseView {
    void onStart3();

    void onLogoutResult(ApiResult result);
}
