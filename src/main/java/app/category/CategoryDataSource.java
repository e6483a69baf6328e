/*
 * Forwards category and content reads and writes to an EntityStore that each instance creates for
 * itself, after checking that each argument is non-null. Every method returns the store's
 * Observable unchanged, so no database work happens here; it runs when a caller subscribes. The
 * query methods copy the condition array before passing it on, so the store's deferred query keeps
 * its own array even if the caller refills theirs.
 */
package app.category;

import app.model10.Category;
import app.model10.Content;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.WhereCondition;

public final class CategoryDataSource {
    /**
     * Creating the store fetches the DAOs from the application's DaoSession, so this class can
     * only be constructed once that session is available.
     */
    private final EntityStore store = new EntityStore();

    public Observable<List<Category>> deleteCategories(List<? extends Category> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return this.store.deleteCategories(list);
    }

    public Observable<List<Category>> insertCategories(List<? extends Category> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return this.store.insertCategories(list);
    }

    public Observable<List<Category>> queryCategories(WhereCondition... conditionArr) {
        Intrinsics.checkNotNullParameter(conditionArr, "condition");
        return this.store.queryCategoriesByCondition((WhereCondition[]) Arrays.copyOf(conditionArr, conditionArr.length));
    }

    public Observable<List<Category>> updateCategories(List<? extends Category> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return this.store.updateCategories(list);
    }

    public Observable<List<Content>> deleteContents(List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return this.store.deleteContents(list);
    }

    public Observable<List<Content>> insertContents(List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return this.store.insertContents(list);
    }

    public Observable<List<Content>> queryContents(WhereCondition... conditionArr) {
        Intrinsics.checkNotNullParameter(conditionArr, "condition");
        return this.store.queryContentsByCondition((WhereCondition[]) Arrays.copyOf(conditionArr, conditionArr.length));
    }

    public Observable<List<Content>> updateContents(List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        return this.store.updateContents(list);
    }
}
