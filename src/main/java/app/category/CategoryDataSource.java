package app.category;

import app.model10.Category;
import app.model10.Content;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import on.l_2;

import sr.j_2;

/**
 * Passes each call to EntityStore and returns the store's result unchanged.
 */
public final class CategoryDataSource {
    private final EntityStore store = new EntityStore();

    public l_2<List<Category>> deleteCategories(List<? extends Category> list) {
        Intrinsics.f(list, "list");
        return this.store.deleteCategories(list);
    }

    public l_2<List<Category>> insertCategories(List<? extends Category> list) {
        Intrinsics.f(list, "list");
        return this.store.insertCategories(list);
    }

    /**
     * Conditions are copied before they are handed on, so the caller's array cannot change them
     * later.
     */
    public l_2<List<Category>> queryCategories(j_2... conditionArr) {
        Intrinsics.f(conditionArr, "condition");
        return this.store.queryCategoriesByCondition((j_2[]) Arrays.copyOf(conditionArr, conditionArr.length));
    }

    public l_2<List<Category>> updateCategories(List<? extends Category> list) {
        Intrinsics.f(list, "list");
        return this.store.updateCategories(list);
    }

    public l_2<List<Content>> deleteContents(List<? extends Content> list) {
        Intrinsics.f(list, "list");
        return this.store.deleteContents(list);
    }

    public l_2<List<Content>> insertContents(List<? extends Content> list) {
        Intrinsics.f(list, "list");
        return this.store.insertContents(list);
    }

    /**
     * Conditions are copied before they are handed on, as in queryCategories.
     */
    public l_2<List<Content>> queryContents(j_2... conditionArr) {
        Intrinsics.f(conditionArr, "condition");
        return this.store.queryContentsByCondition((j_2[]) Arrays.copyOf(conditionArr, conditionArr.length));
    }

    public l_2<List<Content>> updateContents(List<? extends Content> list) {
        Intrinsics.f(list, "list");
        return this.store.updateContents(list);
    }
}
