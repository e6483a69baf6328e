/*
 * Receives loaded day items together with the selected time, or a failure.
 */
package app.search;

import java.util.List;

import app.model8.DayItem;

public interface PlanListCallback extends ErrorCallback {
    void onPlansLoaded(List<? extends DayItem> plans, long selectedTime);
}
