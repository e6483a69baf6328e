/*
 * A BaseView that is passed one Goal and an int through onGoalReordered.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

public interface GoalReorderCallback extends BaseView {
    void onGoalReordered(Goal goal, int i);
}
