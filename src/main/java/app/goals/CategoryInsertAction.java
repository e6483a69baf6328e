/*
 * Inserts a list of goal categories through the given DAO in one transaction and returns that same
 * list, so it can be used as a mapping step over category lists.
 */
package app.goals;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;

import java.util.List;

final class CategoryInsertAction extends Lambda<List<? extends GoalCategory>>
        implements Function1<List<? extends GoalCategory>, List<? extends GoalCategory>> {
    final GoalCategoryDao dao;

    CategoryInsertAction(GoalCategoryDao dao) {
        super(1);
        this.dao = dao;
    }

    @Override
    public final List<GoalCategory> invoke(List<? extends GoalCategory> categories) {
        // A null list fails here, before the DAO is touched, and the error is reported under the
        // name "it".
        Intrinsics.checkNotNullParameter(categories, "it");
        this.dao.insertInTx((Iterable) categories);
        // The input object itself is returned, only cast, so the caller gets back exactly the
        // categories it passed in.
        return (List<GoalCategory>) categories;
    }
}
