/*
 * Sends scan-key requests for scan info and scan login through ScanLoginApi, and passes each
 * result or error to whichever view interfaces the given view implements. Requests run on the io
 * scheduler and results arrive on the Android main thread. Each subscription is handed to
 * addDisposable.
 */
package app.scan;

import app.api2.ScanLoginApi;
import app.base2.BasePresenter;
import app.base2.BaseView;
import app.network.ApiClient;

import cn.cynevik.calendar.android.api.gson.ScanInfoResult;
import cn.cynevik.calendar.android.api.gson.ScanLoginResult;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScanPresenter extends BasePresenter {

    private final ScanLoginApi scanApi;

    private ScanInfoView infoView;

    private ScanLoginView loginView;

    /**
     * A view may implement both interfaces, only one, or neither. A missing interface leaves its
     * field null, and the matching callbacks then do nothing.
     */
    public ScanPresenter(BaseView view) {
        super(view);
        scanApi = ApiClient.getInstance().createAdapterService(ScanLoginApi.class);
        if (view instanceof ScanInfoView) {
            infoView = castView();
        }
        if (view instanceof ScanLoginView) {
            loginView = castView();
        }
    }

    private void onScanInfoResult(ScanInfoResult scanInfoResult) throws Exception {
        if (infoView != null)
            infoView.showScanInfo(scanInfoResult);
    }

    private void onScanInfoError(Throwable error) throws Exception {
        if (infoView != null)
            infoView.showScanInfoError(error);
    }

    private void onScanLoginResult(ScanLoginResult result) throws Exception {
        if (loginView != null)
            loginView.showScanLogin(result);
    }

    private void onScanLoginError(Throwable error) throws Exception {
        if (loginView != null)
            loginView.showScanLoginError(error);
    }

    public void requestScanInfo(String scanKey) {
        // The info request passes the constant 1 along with the key, while the login request takes
        // the key alone.
        addDisposable(scanApi.getScanInfo(1, scanKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanInfoResult, this::onScanInfoError));
    }

    public void requestScanLogin(String scanKey) {
        addDisposable(scanApi.getScanLogin(scanKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanLoginResult, this::onScanLoginError));
    }
}
