/*
 * Callback that receives keyword search results.
 */
package app.schedule2;

import app.base2.BaseView;
import app.schedule.model.ScheduleSearchResult;

public interface SearchView extends BaseView {
    void showSearchResult(ScheduleSearchResult scheduleSearchResult);
}
