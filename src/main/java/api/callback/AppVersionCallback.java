/*
 * Declares a hook receiving AppVersionInfo and a hook receiving a failure Throwable.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.AppVersionInfo;

import app.base2.BaseView;

public interface AppVersionCallback extends BaseView {
    void onVersion(AppVersionInfo info);
    void onFailure(Throwable throwable);
}
