package app.category;

import app.model10.Category;
import app.model10.Content;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.ExtCategoryEntityDao;
import cn.cynevik.calendar.android.dao.ExtContentEntityDao;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import on.l_2;

import sr.j_2;

/**
 * Both DAOs come from the application's DAO session at construction, so the application instance
 * must exist before an EntityStore is created.
 */
public final class EntityStore {
    private final ExtCategoryEntityDao categoryDao;
    private final ExtContentEntityDao contentDao;

    public EntityStore() {
        this.categoryDao = WMApplication.getInstance().getDaoSession().getExtCategoryEntityDao();
        this.contentDao = WMApplication.getInstance().getDaoSession().getExtContentEntityDao();
    }


    public l_2<List<Category>> deleteCategories(final List<? extends Category> list) {
        Intrinsics.f(list, "list");
        l_2 defer = l_2.z(() -> {
            // Categories are deleted one by one. If one fails, the categories before it are
            // already deleted along with their contents.
            for (Category category : (List<Category>) list) {
                // The category's contents are removed before the category itself
                contentDao.queryBuilder().y(ExtContentEntityDao.Properties._category_id.b(category.getCategoryId())).g().e();
                categoryDao.delete(category);
            }
            // Returns the input list, not rows read back from the database.
            return l_2.c0(list);
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }

    // 插入多条目数据
    public l_2<List<Category>> insertCategories(final List<? extends Category> list) {
        Intrinsics.f(list, "list");
        l_2 defer = l_2.z(() -> {
            // The whole list is inserted in one transaction.
            categoryDao.insertInTx((Iterable) list);
            return l_2.c0(list);
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }

    // 查询
    public l_2<List<Category>> queryCategoriesByCondition(final j_2... condition) {
        Intrinsics.f(condition, "condition");
        l_2 defer = l_2.z(() -> {
            // Is_deleted.b(0) always comes first, ahead of the caller's conditions.
            return l_2.c0(categoryDao.queryBuilder().y(ExtCategoryEntityDao.Properties.Is_deleted.b(0), Arrays.copyOf(condition, condition.length)).q());
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }

    public l_2<List<Category>> updateCategories(final List<? extends Category> list) {
        Intrinsics.f(list, "list");
        l_2 defer = l_2.z(() -> {
            categoryDao.updateInTx((Iterable) list);
            return l_2.c0(list);
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }


    /**
     * Only the given rows are deleted; unlike deleteCategories, nothing else is removed.
     */
    public l_2<List<Content>> deleteContents(final List<? extends Content> list) {
        Intrinsics.f(list, "list");
        l_2 defer = l_2.z(() -> {
            contentDao.deleteInTx((Iterable) list);
            return l_2.c0(list);
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }


    public l_2<List<Content>> insertContents(final List<? extends Content> list) {
        Intrinsics.f(list, "list");
        l_2 defer = l_2.z(() -> {
            contentDao.insertInTx((Iterable) list);
            return l_2.c0(list);
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }


    public l_2<List<Content>> queryContentsByCondition(final j_2... condition) {
        Intrinsics.f(condition, "condition");
        l_2 defer = l_2.z(() -> {
            // Is_deleted.b(0) always comes first, ahead of the caller's conditions.
            return l_2.c0(contentDao.queryBuilder().y(ExtContentEntityDao.Properties.Is_deleted.b(0), Arrays.copyOf(condition, condition.length)).q());
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }


    public l_2<List<Content>> updateContents(final List<? extends Content> list) {
        Intrinsics.f(list, "list");
        l_2 defer = l_2.z(() -> {
            // The whole list is updated in one transaction; the input list is returned.
            contentDao.updateInTx((Iterable) list);
            return l_2.c0(list);
        });
        Intrinsics.e(defer, "defer(...)");
        return defer;
    }
}
