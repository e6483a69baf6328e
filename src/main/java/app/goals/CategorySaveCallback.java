/*
 * A BaseView that is given a list of goal categories and a list of integers in one call.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import app.base2.BaseView;

import java.util.List;

public interface CategorySaveCallback extends BaseView {
    void onCategoriesSaved(List<? extends GoalCategory> list, List<Integer> list2);
}
