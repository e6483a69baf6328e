/*
 * Callbacks for overlapping-schedule results and their errors.
 */
package app.schedule2;

import agenda2.AgendaIndex;
import app.base2.BaseView;

public interface OverlapView extends BaseView {
    void showOverlapping(AgendaIndex agendaIndex);

    void showOverlapError(Throwable th);
}
