/*
 * Runs category and content operations for a view and reports each result back through that view's
 * listener interfaces. Each public method checks its argument, takes the deferred Observable from
 * a CategoryDataSource, subscribes to it with a local callback object through subscribe$default
 * and passes the result to addDisposable. When the Observable emits, the callback hands the list
 * to the matching CategoryListener or ContentListener method together with the tag given to that
 * call. A view that implements neither interface gets nothing back, though the database work still
 * runs.
 */
package app.category;

import app.base2.BaseView;
import app.base2.SubscribePresenter;

import app.model10.Category;
import app.model10.Content;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.greendao.query.WhereCondition;

public final class DataPresenter extends SubscribePresenter {
    /**
     * Set once in the constructor; it is null when the view does not implement CategoryListener,
     * and every category callback then drops its result.
     */
    private final CategoryListener categoryListener;
    /**
     * Same rule as categoryListener, applied to ContentListener and the content callbacks.
     */
    private final ContentListener contentListener;
    /**
     * Each presenter has its own data source, and so its own EntityStore and DAO lookups.
     */
    private final CategoryDataSource dataSource = new CategoryDataSource();

    /**
     * One view may implement both listener interfaces, in which case both fields refer to it.
     */
    public DataPresenter(DataView baseView) {
        super(baseView);
        // castView returns the view as a BaseView; the instanceof test then decides whether it can
        // take category results.
        BaseView view = castView();
        this.categoryListener = view instanceof CategoryListener ? (CategoryListener) view : null;
        BaseView view2 = castView();
        this.contentListener = view2 instanceof ContentListener ? (ContentListener) view2 : null;
    }

    /**
     * The result goes to onCategoriesDeleted with tag.
     */
    public void deleteCategories(List<? extends Category> list, final String tag) {
        Intrinsics.checkNotNullParameter(list, "list");

        // Each call gets its own callback that captures tag. Calls made with different tags
        // therefore report their own tag, without a shared field.
        final class DeleteCategoriesCallback extends Lambda implements Function1 {

            DeleteCategoriesCallback() {
                super(1);
            }

            /**
             * Runs once per emitted list; if categoryListener is null, the deleted list is dropped
             * without any call.
             */
            public final void dispatchResult(List<? extends Category> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                CategoryListener categoryListener = DataPresenter.this.categoryListener;
                if (categoryListener != null) {
                    categoryListener.onCategoriesDeleted(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                // invoke passes the list to dispatchResult and returns Unit.INSTANCE.
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // Subscribing here is what starts the deletion, because the store defers all database work
        // until subscription.
        addDisposable(subscribe$default(this, this.dataSource.deleteCategories(list), false, new DeleteCategoriesCallback(), 1, null));
    }

    /**
     * The result goes to onCategoriesInserted with tag.
     */
    public void insertCategories(List<? extends Category> list, final String tag) {
        Intrinsics.checkNotNullParameter(list, "list");

        // Same pattern as the delete callback: a fresh instance per call holds that call's tag.
        final class InsertCategoriesCallback extends Lambda implements Function1 {

            InsertCategoriesCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Category> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                CategoryListener categoryListener = DataPresenter.this.categoryListener;
                if (categoryListener != null) {
                    categoryListener.onCategoriesInserted(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // The emitted list is the same list that was passed in, so onCategoriesInserted sees the
        // entities as the DAO left them after the insert.
        addDisposable(subscribe$default(this, this.dataSource.insertCategories(list), false, new InsertCategoriesCallback(), 1, null));
    }


    /**
     * The result goes to onCategoriesQueried with tag.
     */
    public void queryCategories(WhereCondition[] conditionArr, final String tag) {
        Intrinsics.checkNotNullParameter(conditionArr, "condition");

        final class QueryCategoriesCallback extends Lambda implements Function1 {

            QueryCategoriesCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Category> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                CategoryListener categoryListener = DataPresenter.this.categoryListener;
                if (categoryListener != null) {
                    categoryListener.onCategoriesQueried(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // The array is copied here and again in the data source, so a caller may reuse
        // conditionArr as soon as this call returns; each subscription reads the table afresh.
        addDisposable(subscribe$default(this, this.dataSource.queryCategories((WhereCondition[]) Arrays.copyOf(conditionArr, conditionArr.length)), false, new QueryCategoriesCallback(), 1, null));
    }


    /**
     * The result goes to onCategoriesUpdated with tag.
     */
    public void updateCategories(List<? extends Category> list, final String tag) {
        Intrinsics.checkNotNullParameter(list, "list");

        final class UpdateCategoriesCallback extends Lambda implements Function1 {

            UpdateCategoriesCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Category> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                CategoryListener categoryListener = DataPresenter.this.categoryListener;
                if (categoryListener != null) {
                    categoryListener.onCategoriesUpdated(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // The store emits the input list once the rows are updated, and that list is what
        // onCategoriesUpdated receives.
        addDisposable(subscribe$default(this, this.dataSource.updateCategories(list), false, new UpdateCategoriesCallback(), 1, null));
    }


    /**
     * The result goes to onContentsDeleted with tag; unlike a category delete, only the given
     * content rows are removed.
     */
    public void deleteContents(List<? extends Content> list, final String tag) {
        Intrinsics.checkNotNullParameter(list, "list");

        final class DeleteContentsCallback extends Lambda implements Function1 {

            DeleteContentsCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Content> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ContentListener contentListener = DataPresenter.this.contentListener;
                if (contentListener != null) {
                    contentListener.onContentsDeleted(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // Each call adds a new subscription, so calling twice with the same list runs the delete
        // twice.
        addDisposable(subscribe$default(this, this.dataSource.deleteContents(list), false, new DeleteContentsCallback(), 1, null));
    }


    /**
     * The result goes to onContentsInserted with tag.
     */
    public void insertContents(List<? extends Content> list, final String tag) {
        Intrinsics.checkNotNullParameter(list, "list");

        final class InsertContentsCallback extends Lambda implements Function1 {

            InsertContentsCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Content> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ContentListener contentListener = DataPresenter.this.contentListener;
                if (contentListener != null) {
                    contentListener.onContentsInserted(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        addDisposable(subscribe$default(this, this.dataSource.insertContents(list), false, new InsertContentsCallback(), 1, null));
    }


    /**
     * The result goes to onContentsQueried with tag; the store adds an Is_deleted = 0 condition,
     * so contents flagged as deleted never reach the listener.
     */
    public void queryContents(WhereCondition[] conditionArr, final String tag) {
        Intrinsics.checkNotNullParameter(conditionArr, "condition");

        final class QueryContentsCallback extends Lambda implements Function1 {

            QueryContentsCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Content> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ContentListener contentListener = DataPresenter.this.contentListener;
                // A view that implements only CategoryListener leaves contentListener null, so
                // this query result is dropped.
                if (contentListener != null) {
                    contentListener.onContentsQueried(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // With an empty conditionArr, the query returns every content row whose Is_deleted is 0.
        addDisposable(subscribe$default(this, this.dataSource.queryContents((WhereCondition[]) Arrays.copyOf(conditionArr, conditionArr.length)), false, new QueryContentsCallback(), 1, null));
    }


    /**
     * The result goes to onContentsUpdated with tag.
     */
    public void updateContents(List<? extends Content> list, final String tag) {
        Intrinsics.checkNotNullParameter(list, "list");

        final class UpdateContentsCallback extends Lambda implements Function1 {

            UpdateContentsCallback() {
                super(1);
            }

            public final void dispatchResult(List<? extends Content> it) {
                Intrinsics.checkNotNullParameter(it, "it");
                ContentListener contentListener = DataPresenter.this.contentListener;
                if (contentListener != null) {
                    contentListener.onContentsUpdated(it, tag);
                }
            }

            @Override
            public Object invoke(Object obj) {
                dispatchResult((List) obj);
                return Unit.INSTANCE;
            }
        }

        // The store runs updateInTx, and the listener receives the same list object that was
        // passed in.
        addDisposable(subscribe$default(this, this.dataSource.updateContents(list), false, new UpdateContentsCallback(), 1, null));
    }
}
