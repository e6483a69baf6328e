/*
 * When the incoming goal list arrives, applies setModifiedOnDelete to the captured category and
 * saves it through the repository's saveCategories as a one-element list, returning that
 * observable. The goals in the list are never read; the list is only null-checked, so an empty
 * list still leads to the category save.
 */
package app.goals;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import java.util.List;

final class CategoryDeleter extends kotlin.jvm.internal.Lambda<io.reactivex.ObservableSource<? extends List<? extends GoalCategory>>> implements kotlin.jvm.functions.Function1<List<? extends Goal>, io.reactivex.ObservableSource<? extends List<? extends GoalCategory>>> {

    final GoalCategory $category;

    final GoalPresenter this$0;

    @Override
    public final io.reactivex.ObservableSource<? extends List<GoalCategory>> invoke(List<? extends Goal> it) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(it, "it");
        $category.setModifiedOnDelete();
        return this$0.getGoalRepository().saveCategories(kotlin.collections.CollectionsKt.listOf($category));
    }

    CategoryDeleter(GoalCategory $category, GoalPresenter $this) {
        super(1);
        this.$category = $category;
        this.this$0 = $this;
    }
}
