/*
 * Declares a hook receiving an AIGCActiveResponse and a parameterless onComplete hook.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.AIGCActiveResponse;

import app.base2.BaseView;

public interface AigcActiveResponseCallback extends BaseView {
    void onResponse(AIGCActiveResponse response);
    void onComplete();
}
