/*
 * Callbacks that receive the result or error of a scan-info request.
 */
package app.scan;

import app.base2.BaseView;

import cn.cynevik.calendar.android.api.gson.ScanInfoResult;

public interface ScanInfoView extends BaseView {

    void showScanInfo(ScanInfoResult scanInfoResult);

    void showScanInfoError(Throwable e);
}
