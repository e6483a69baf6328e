/*
 * Callback for a view that receives a chosen goal category and an integer type.
 */
package app.goals;

import app.base2.BaseView;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

public interface GoalCategoryListener extends BaseView {
  void onCategorySelected(GoalCategory category, int type);
}
