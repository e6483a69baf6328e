/*
 * A BaseView that receives a list of Goal objects through onGoalsLoaded.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

import java.util.List;

public interface GoalListCallback extends BaseView {
    void onGoalsLoaded(List<? extends Goal> list);
}
