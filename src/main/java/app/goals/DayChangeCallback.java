/*
 * A BaseView that is passed a GoalDay together with an int through onDayChanged.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import app.base2.BaseView;

public interface DayChangeCallback extends BaseView {
    void onDayChanged(GoalDay goalDay, int i);
}
