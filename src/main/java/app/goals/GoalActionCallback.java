/*
 * A BaseView with one method for a failure and one for an updated Goal.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

public interface GoalActionCallback extends BaseView {
    void onFailure(Throwable th);

    void onGoalUpdated(Goal goal);
}
