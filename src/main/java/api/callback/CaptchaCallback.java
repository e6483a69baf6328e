/*
 * Declares a hook receiving a Throwable and one receiving a GetCaptchaResult.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.GetCaptchaResult;

import app.base2.BaseView;

public interface CaptchaCallback extends BaseView {
    void onCaptchaFailure(Throwable throwable);

    void onCaptcha(GetCaptchaResult getCaptchaResult);
}
