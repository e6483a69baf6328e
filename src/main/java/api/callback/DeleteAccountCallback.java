/*
 * Declares three hooks: one receiving an ApiResult, one a DeleteAccountCheckResult, and one a
 * Throwable.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.DeleteAccountCheckResult;

import app.base2.ApiResult;
import app.base2.BaseView;

public interface DeleteAccountCallback extends BaseView {
    void onNext(ApiResult result);

    void onCheck(DeleteAccountCheckResult check);

    void onError(Throwable throwable);
}
