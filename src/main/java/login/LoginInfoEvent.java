/*
 * Event wrapping one LoginInfo; only post can create it, and the value is passed on without a null
 * check.
 */
package login;

import cn.cynevik.calendar.android.api.gson.LoginInfo;

import app.util.EventBusHelper;

public class LoginInfoEvent {
    LoginInfo loginInfo;

    private LoginInfoEvent(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public static void post(LoginInfo loginInfo) {
        EventBusHelper.postEvent(new LoginInfoEvent(loginInfo));
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
