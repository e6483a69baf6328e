/*
 * Declares a hook receiving LoginInfo and one receiving a failure Throwable.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.LoginInfo;

import app.base2.BaseView;

public interface LoginInfoCallback extends BaseView {
    void onLoginInfo(LoginInfo loginInfo);
    void onFailure(Throwable throwable);
}
