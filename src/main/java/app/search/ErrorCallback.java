/*
 * A BaseView that is also given a Throwable when loading fails.
 */
package app.search;

import app.base2.BaseView;

public interface ErrorCallback extends BaseView {
    void onError(Throwable error);
}
