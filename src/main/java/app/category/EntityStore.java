/*
 * Wraps the greenDAO DAOs for category and content entities behind RxJava Observables. Every
 * method wraps its work in Observable.defer, so the database is touched only when a subscriber
 * arrives, and again on each new subscription. Writes emit the list they were given, while reads
 * emit a fresh query result. Deleting categories also deletes the contents linked to each one by
 * category id, whereas deleting contents touches only those rows.
 */
package app.category;

import app.model10.Category;
import app.model10.Content;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ExtCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ExtContentEntityDao;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Observable;

import org.greenrobot.greendao.query.WhereCondition;

public final class EntityStore {
    private final ExtCategoryEntityDao categoryDao;
    private final ExtContentEntityDao contentDao;

    /**
     * Both DAOs are fetched once from the application's DaoSession here and reused by every call.
     */
    public EntityStore() {
        this.categoryDao = WMApplication.getInstance().getDaoSession().getExtCategoryEntityDao();
        this.contentDao = WMApplication.getInstance().getDaoSession().getExtContentEntityDao();
    }


    public Observable<List<Category>> deleteCategories(final List<? extends Category> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable defer = Observable.defer(() -> {
            // Each category's content delete and its own delete run as separate statements, one
            // category at a time, so an exception stops the loop with earlier categories already
            // removed and no list emitted.
            for (Category category : (List<Category>) list) {
                // The category's contents are removed before the category itself
                contentDao.queryBuilder().where(ExtContentEntityDao.Properties._category_id.eq(category.get_category_id())).buildDelete().executeDeleteWithoutDetachingEntities();
                // executeDeleteWithoutDetachingEntities removes the matching content rows through
                // SQL and leaves any content entities cached in the session attached.
                categoryDao.delete(category);
            }
            // Emits the caller's list, not a fresh read, once all deletes have succeeded.
            return Observable.just(list);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }

    // 插入多条目数据
    public Observable<List<Category>> insertCategories(final List<? extends Category> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable defer = Observable.defer(() -> {
            // insertInTx writes all rows in one transaction, so a failure inserts none of them.
            categoryDao.insertInTx((Iterable) list);
            return Observable.just(list);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }

    // 查询
    public Observable<List<Category>> queryCategoriesByCondition(final WhereCondition... condition) {
        Intrinsics.checkNotNullParameter(condition, "condition");
        // greenDAO's where joins its conditions with AND; for example, no extra condition yields
        // every category with Is_deleted 0, and one condition c yields Is_deleted = 0 AND c.
        Observable defer = Observable.defer(() -> {
            // Is_deleted.eq(0) always comes first, ahead of the caller's conditions.
            return Observable.just(categoryDao.queryBuilder().where(ExtCategoryEntityDao.Properties.Is_deleted.eq(0), Arrays.copyOf(condition, condition.length)).list());
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }

    public Observable<List<Category>> updateCategories(final List<? extends Category> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable defer = Observable.defer(() -> {
            // updateInTx updates the rows by key in one transaction; the emitted list is the input
            // list.
            categoryDao.updateInTx((Iterable) list);
            return Observable.just(list);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }


    public Observable<List<Content>> deleteContents(final List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable defer = Observable.defer(() -> {
            // deleteInTx removes exactly these content rows and leaves their categories untouched.
            contentDao.deleteInTx((Iterable) list);
            return Observable.just(list);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }


    public Observable<List<Content>> insertContents(final List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable defer = Observable.defer(() -> {
            contentDao.insertInTx((Iterable) list);
            return Observable.just(list);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }


    public Observable<List<Content>> queryContentsByCondition(final WhereCondition... condition) {
        Intrinsics.checkNotNullParameter(condition, "condition");
        // Same filter as the category query, applied to the content table.
        Observable defer = Observable.defer(() -> {
            // Is_deleted.eq(0) always comes first, ahead of the caller's conditions.
            return Observable.just(contentDao.queryBuilder().where(ExtContentEntityDao.Properties.Is_deleted.eq(0), Arrays.copyOf(condition, condition.length)).list());
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }


    public Observable<List<Content>> updateContents(final List<? extends Content> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        Observable defer = Observable.defer(() -> {
            contentDao.updateInTx((Iterable) list);
            return Observable.just(list);
        });
        Intrinsics.checkNotNullExpressionValue(defer, "defer(...)");
        return defer;
    }
}
