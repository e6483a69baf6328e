/*
 * A BaseView that is handed a list of pairs, each pairing a Long with a goal category.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import app.base2.BaseView;
import kotlin.Pair;

import java.util.List;

public interface CategoryMapCallback extends BaseView {
    void onCategoryMapLoaded(List<? extends Pair<Long, ? extends GoalCategory>> list);
}
