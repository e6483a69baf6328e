/*
 * A BaseView that is passed a single GoalDay through onDayUpdated.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import app.base2.BaseView;

public interface DayCallback extends BaseView {
    void onDayUpdated(GoalDay goalDay);
}
