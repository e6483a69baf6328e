/*
 * Receives the result or failure of SharePresenter.requestSaveNote on the main thread.
 */
package app.share.view;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface NoteSaveView extends BaseView {
    void onSaveSuccess(ApiResult apiResult);
    void onSaveError(Throwable e);
}
