/*
 * Wraps a list of goal categories so it can be posted through EventBusHelper. The static
 * companion's publish builds a new GoalCategoryList from the given list and posts it, so
 * subscribers receive the list wrapped in this type.
 */
package app.goal;

import cn.cynevik.assistant.android.goals.entity.GoalCategory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.EventBusHelper;

import java.util.List;

public final class GoalCategoryList {

    public static final GoalCategoryListCompanion companion = new GoalCategoryListCompanion(null);

    private final List<GoalCategory> categories;

    public GoalCategoryList(List<? extends GoalCategory> list) {
        Intrinsics.checkNotNullParameter(list, "categoryList");
        // The list reference is stored as given, not copied, so later changes by the caller show
        // through getCategories.
        categories = (List<GoalCategory>) list;
    }

    public final List<GoalCategory> getCategories() {
        return categories;
    }

    public static final class GoalCategoryListCompanion {
        private GoalCategoryListCompanion() {
        }

        public GoalCategoryListCompanion(DefaultConstructorMarker marker) {
            this();
        }

        public final void publish(List<? extends GoalCategory> categoryList) {
            Intrinsics.checkNotNullParameter(categoryList, "categoryList");
            EventBusHelper.postEvent(new GoalCategoryList(categoryList));
        }
    }
}
