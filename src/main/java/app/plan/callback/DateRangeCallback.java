/*
 * View callback that receives a new date range as start and end longs.
 */
package app.plan.callback;

import app.base2.BaseView;

public interface DateRangeCallback extends BaseView {
    void onDateRangeChanged(long start, long end);
}
