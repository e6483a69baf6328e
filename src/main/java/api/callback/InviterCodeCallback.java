/*
 * Declares a hook receiving a SetInviterCodeResponse and a parameterless onComplete hook.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.SetInviterCodeResponse;

import app.base2.BaseView;

public interface InviterCodeCallback extends BaseView {
    void onInviterCode(SetInviterCodeResponse result);
    void onComplete();
}
