/*
 * A BaseView that is handed a loaded list of goal categories through onCategoriesLoaded.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import app.base2.BaseView;

import java.util.List;

public interface CategoryListCallback extends BaseView {
    void onCategoriesLoaded(List<? extends GoalCategory> list);
}
