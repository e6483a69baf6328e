/*
 * A BaseView given goals grouped by category, as a list of pairs of a category and its goals.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import app.base2.BaseView;
import kotlin.Pair;

import java.util.List;

public interface GoalGroupCallback extends BaseView {
    void onGoalsGrouped(List<? extends Pair<? extends GoalCategory, ? extends List<? extends Goal>>> list);
}
