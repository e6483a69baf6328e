/*
 * Declares a hook receiving a PhoneRegisteredResult and one receiving the Throwable of a failed
 * check.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.PhoneRegisteredResult;

import app.base2.BaseView;

public interface PhoneRegisteredCallback extends BaseView {
    void onRegistered(PhoneRegisteredResult result);
    void onRegisteredCheckFailure(Throwable throwable);
}
