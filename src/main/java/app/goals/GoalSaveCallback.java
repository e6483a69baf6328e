/*
 * A BaseView that is handed a single Goal through onGoalSaved.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import app.base2.BaseView;

public interface GoalSaveCallback extends BaseView {
    void onGoalSaved(Goal goal);
}
