/*
 * Callbacks for an update that finished without a value, or for its error.
 */
package reminder.remind;

import app.base2.BaseView;

public interface RemindUpdateResultView extends BaseView {

    void onUpdateComplete();

    void onUpdateError(Throwable error);

}
