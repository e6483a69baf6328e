/*
 * Declares a hook receiving a UserWmIDInfoResult and one receiving a failure Throwable.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.UserWmIDInfoResult;

import app.base2.BaseView;

public interface UserInfoCallback extends BaseView {
    void onUserInfo(UserWmIDInfoResult res);
    void onFailure(Throwable throwable);
}
