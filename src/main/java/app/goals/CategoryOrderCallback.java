/*
 * A BaseView that is handed a list of goal categories together with a separate list of integers.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import app.base2.BaseView;

import java.util.List;

public interface CategoryOrderCallback extends BaseView {
    void onCategoriesOrdered(List<? extends GoalCategory> list, List<Integer> list2);
}
