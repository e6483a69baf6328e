/*
 * Puts fixed goal categories, looked up by id from GoalResources, at the head of a mutable
 * category list in place. The Object overload casts its argument to List and returns
 * kotlin.Unit.INSTANCE.
 */
package app.goals;

import app.goal2.GoalResources;
import app.view.util.ResourceExtKt;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import java.util.List;

final class AllCategoriesAdder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    /**
     * When true, only category 0 is added; otherwise the full set with ids -5 to 0 is added.
     */
    final boolean $allOnly;

    AllCategoriesAdder(boolean $allOnly) {
        super(1);
        this.$allOnly = $allOnly;
    }

    // Prepends the built-in categories to the list
    public final void invoke(List<GoalCategory> list) {
        if (this.$allOnly) {
            GoalCategory category = GoalResources.INSTANCE.getCategoryById(0L);
            // checkNotNull throws if GoalResources has no category for this id, and the list is
            // left unchanged.
            kotlin.jvm.internal.Intrinsics.checkNotNull(category);
            list.add(0, category);
        } else {
            // Each add goes to index 0, so later adds end up in front: the result starts -5, -1,
            // -2, -3, -4, 0, followed by the original items.
            GoalResources it = GoalResources.INSTANCE;
            GoalCategory category2 = it.getCategoryById(0L);
            kotlin.jvm.internal.Intrinsics.checkNotNull(category2);
            list.add(0, category2);
            GoalCategory category3 = it.getCategoryById(-4L);
            kotlin.jvm.internal.Intrinsics.checkNotNull(category3);
            list.add(0, category3);
            GoalCategory category4 = it.getCategoryById(-3L);
            kotlin.jvm.internal.Intrinsics.checkNotNull(category4);
            list.add(0, category4);
            GoalCategory category5 = it.getCategoryById(-2L);
            kotlin.jvm.internal.Intrinsics.checkNotNull(category5);
            list.add(0, category5);
            GoalCategory category6 = it.getCategoryById(-1L);
            kotlin.jvm.internal.Intrinsics.checkNotNull(category6);
            list.add(0, category6);
            list.add(0, new GoalCategory(-5L, ResourceExtKt.getStringRes(R.string.goal_category_all)));
        }
    }

    @Override
    public Object invoke(Object list) {
        invoke((List) list);
        return kotlin.Unit.INSTANCE;
    }
}
