/*
 * A BaseView that is passed a list of GoalDay objects plus an int through onDaysLoaded.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalDay;
import app.base2.BaseView;

import java.util.List;

public interface DayListCallback extends BaseView {
    void onDaysLoaded(List<? extends GoalDay> list, int i);
}
