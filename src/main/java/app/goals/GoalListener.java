/*
 * Callback for a view that is told when one goal is selected.
 */
package app.goals;

import app.base2.BaseView;

import cn.cynevik.assistant.android.goals.entity.Goal;

public interface GoalListener extends BaseView {

  void onGoalSelected(Goal goal);
}
