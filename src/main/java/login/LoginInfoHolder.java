/*
 * Immutable wrapper around one LoginInfo reference, which may be null.
 */
package login;

import cn.cynevik.calendar.android.api.gson.LoginInfo;

public class LoginInfoHolder {
    private final LoginInfo loginInfo;

    public LoginInfoHolder(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
