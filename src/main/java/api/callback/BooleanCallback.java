/*
 * Declares a hook receiving a boolean status and one receiving a Throwable.
 */
package api.callback;

import app.base2.BaseView;

public interface BooleanCallback extends BaseView {
    void onResult(boolean status);
    void onFailure(Throwable throwable);
}
