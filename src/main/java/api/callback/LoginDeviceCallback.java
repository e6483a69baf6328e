/*
 * Declares a hook receiving a LoginDeviceResult and one receiving an ApiResult, with no error
 * hook.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.LoginDeviceResult;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface LoginDeviceCallback extends BaseView {
    void onLoginDevice(LoginDeviceResult result);
    void onNext(ApiResult result);
}
