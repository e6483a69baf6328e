/*
 * A BaseView that is passed one Goal together with an int through onGoalMoved.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

public interface GoalMoveCallback extends BaseView {
    void onGoalMoved(Goal goal, int i);
}
