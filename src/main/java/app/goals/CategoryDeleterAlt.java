package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import java.util.List;

final class CategoryDeleterAlt extends dp.t_2<on.o_2<? extends List<? extends GoalCategory>>> implements cp.l_2<List<? extends Goal>, on.o_2<? extends List<? extends GoalCategory>>> {

    final GoalCategory $category;

    final GoalPresenter this$0;

    @Override
    public final on.o_2<? extends List<GoalCategory>> k(List<? extends Goal> it) {
        dp.s_2.f(it, "it");
        $category.setModifiedOnDelete();
        return this$0.getGoalRepository().saveCategories(po.o_2.d($category));
    }

    CategoryDeleterAlt(GoalCategory $category, GoalPresenter $this) {
        super(1);
        this.$category = $category;
        this.this$0 = $this;
    }
}
