/*
 * Callbacks that receive the result or error of a scan-login request.
 */
package app.scan;

import app.base2.BaseView;

import cn.cynevik.calendar.android.api.gson.ScanLoginResult;

public interface ScanLoginView extends BaseView {

    void showScanLogin(ScanLoginResult result);

    void showScanLoginError(Throwable e);
}
