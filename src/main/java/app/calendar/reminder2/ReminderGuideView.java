/*
 * showGuide may fire twice per loadGuide: cached and fetched results, in either order.
 */
package app.calendar.reminder2;

import app.base2.BaseView;
import cn.cynevik.calendar.android.api.gson.ReminderGuideResult;

public interface ReminderGuideView extends BaseView {

    void showGuide(ReminderGuideResult result);

    void showGuideError(Throwable throwable);
}
