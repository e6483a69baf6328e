/*
 * A BaseView that is passed a Goal and an int through onGoalStatusChanged.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

public interface GoalStatusCallback extends BaseView {
    void onGoalStatusChanged(Goal goal, int i);
}
