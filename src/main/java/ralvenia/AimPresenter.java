/*
 * Connects a view to aim storage. Each public method builds a query or write on a
 * DelegatingAimDataSource backed by an AimRepository, subscribes through SubscribePresenter, and
 * passes the result to the matching view callback. At construction, the view from castView() is
 * tested against five callback interfaces; each field holds the view if it implements that
 * interface and null otherwise, so results meant for an unimplemented interface are silently
 * dropped. Before passing an entity to the data source, every write marks it with one of the
 * setModified methods.
 */
package ralvenia;

import app.aim.AimRepository;
import app.aim.DelegatingAimDataSource;
import app.base2.BaseView;
import app.base2.SubscribePresenter;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.calendar.android.dao.AimEntityDao;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import java.util.List;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import org.greenrobot.greendao.query.WhereCondition;

public final class AimPresenter extends SubscribePresenter {
    private final AimCountView countView;
    private final DelegatingAimDataSource dataSource;
    private final AimDeleteView deleteView;
    private final AimInsertView insertView;
    private final AimListView listView;
    private final AimUpdateView updateView;

    /**
     * Each view field is either the attached view or null. A view may implement any mix of the
     * five interfaces, and the callbacks check for null before calling.
     */
    public AimPresenter(BaseView baseView) {
        super(baseView);
        Intrinsics.checkNotNullParameter(baseView, "baseView");
        this.dataSource = new DelegatingAimDataSource(new AimRepository());
        BaseView castView = castView();
        this.countView = castView instanceof AimCountView ? (AimCountView) castView : null;
        BaseView castView2 = castView();
        this.listView = castView2 instanceof AimListView ? (AimListView) castView2 : null;
        BaseView castView3 = castView();
        this.insertView = castView3 instanceof AimInsertView ? (AimInsertView) castView3 : null;
        BaseView castView4 = castView();
        this.updateView = castView4 instanceof AimUpdateView ? (AimUpdateView) castView4 : null;
        BaseView castView5 = castView();
        this.deleteView = castView5 instanceof AimDeleteView ? (AimDeleteView) castView5 : null;
    }

    /**
     * Queries with no conditions, so the data source applies no filter.
     */
    public void loadAll() {
        // Adapts to Kotlin's Function1. invoke casts its argument and forwards it to accept, then
        // returns Unit.INSTANCE, as a Unit-returning Kotlin function must.
        final class AllLoadedCallback extends Lambda implements Function1 {
            AllLoadedCallback() {
                super(1);
            }

            public final void accept(List<? extends AimEntity> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                AimListView listView = AimPresenter.this.listView;
                if (listView != null) {
                    listView.onListLoaded(list);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((List) obj);
                return Unit.INSTANCE;
            }
        }
        // List loads keep their subscription with addDisposable and pass true, while loadById,
        // loadCounts and the writes go through subscribeSafelyDefault with false.
        addDisposable(subscribeSafely(this.dataSource.query(new WhereCondition[0]), true, new AllLoadedCallback()));
    }

    public void loadAccomplished() {
        DelegatingAimDataSource delegatingAimDataSource = this.dataSource;
        // A non-null AccomplishTime selects accomplished aims.
        WhereCondition isNotNull = AimEntityDao.Properties.AccomplishTime.isNotNull();
        Intrinsics.checkNotNullExpressionValue(isNotNull, "isNotNull(...)");
        final class AccomplishedLoadedCallback extends Lambda implements Function1 {
            AccomplishedLoadedCallback() {
                super(1);
            }

            public final void accept(List<? extends AimEntity> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                AimListView listView = AimPresenter.this.listView;
                if (listView != null) {
                    // All four loads report through the same onListLoaded, so the view cannot tell
                    // which filter produced a list and must track which load it started.
                    listView.onListLoaded(list);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((List) obj);
                return Unit.INSTANCE;
            }
        }
        addDisposable(subscribeSafely(delegatingAimDataSource.query(isNotNull), true, new AccomplishedLoadedCallback()));
    }

    public void loadUnaccomplished() {
        DelegatingAimDataSource delegatingAimDataSource = this.dataSource;
        // A null AccomplishTime selects unaccomplished aims.
        WhereCondition isNull = AimEntityDao.Properties.AccomplishTime.isNull();
        Intrinsics.checkNotNullExpressionValue(isNull, "isNull(...)");
        final class UnaccomplishedLoadedCallback extends Lambda implements Function1 {
            UnaccomplishedLoadedCallback() {
                super(1);
            }

            public final void accept(List<? extends AimEntity> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                AimListView listView = AimPresenter.this.listView;
                if (listView != null) {
                    listView.onListLoaded(list);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((List) obj);
                return Unit.INSTANCE;
            }
        }
        addDisposable(subscribeSafely(delegatingAimDataSource.query(isNull), true, new UnaccomplishedLoadedCallback()));
    }

    public void loadById(long id) {
        DelegatingAimDataSource delegatingAimDataSource = this.dataSource;
        // The result still comes back as a list, holding only rows whose Id equals id.
        WhereCondition eq = AimEntityDao.Properties.Id.eq(Long.valueOf(id));
        Intrinsics.checkNotNullExpressionValue(eq, "eq(...)");
        final class ListLoadedCallback extends Lambda implements Function1 {
            ListLoadedCallback() {
                super(1);
            }

            public final void accept(List<? extends AimEntity> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                AimListView listView = AimPresenter.this.listView;
                if (listView != null) {
                    listView.onListLoaded(list);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((List) obj);
                return Unit.INSTANCE;
            }
        }
        SubscribePresenter.subscribeSafelyDefault(this, delegatingAimDataSource.query(eq), false, new ListLoadedCallback(), 1, null);
    }

    public void loadCounts() {
        final class CountsLoadedCallback extends Lambda implements Function1 {
            CountsLoadedCallback() {
                super(1);
            }

            public final void accept(Pair<Long, Long> pair) {
                Intrinsics.checkNotNullParameter(pair, "it");
                AimCountView countView = AimPresenter.this.countView;
                if (countView != null) {
                    countView.onCountsLoaded(pair);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((Pair<Long, Long>) obj);
                return Unit.INSTANCE;
            }
        }
        // The pair from getAccomplishTimeRange reaches onCountsLoaded unchanged.
        SubscribePresenter.subscribeSafelyDefault(this, this.dataSource.getAccomplishTimeRange(), false, new CountsLoadedCallback(), 1, null);
    }

    public void insert(final AimEntity aimEntity) {
        Intrinsics.checkNotNullParameter(aimEntity, "entity");
        // The entity is marked before it reaches the data source. The callback then reports the
        // entity that insert emits, wrapped in a one-element list.
        aimEntity.setModifiedOnCreate();
        final class InsertedCallback extends Lambda implements Function1 {
            InsertedCallback() {
                super(1);
            }

            public final void accept(AimEntity aimEntity2) {
                Intrinsics.checkNotNullParameter(aimEntity2, "it");
                AimInsertView aimInsertView = AimPresenter.this.insertView;
                if (aimInsertView != null) {
                    aimInsertView.onInserted(CollectionsKt.listOf(aimEntity2));
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((AimEntity) obj);
                return Unit.INSTANCE;
            }
        }
        SubscribePresenter.subscribeSafelyDefault(this, this.dataSource.insert(aimEntity), false, new InsertedCallback(), 1, null);
    }

    public void delete(final AimEntity aimEntity) {
        Intrinsics.checkNotNullParameter(aimEntity, "entity");
        // Deleting marks the entity and saves it rather than removing it, so queries on the data
        // source still see it unless they filter on that mark.
        aimEntity.setModifiedOnDelete();
        final class DeletedCallback extends Lambda implements Function1 {
            DeletedCallback() {
                super(1);
            }

            public final void accept(AimEntity deleted) {
                Intrinsics.checkNotNullParameter(deleted, "it");
                AimDeleteView aimDeleteView = AimPresenter.this.deleteView;
                if (aimDeleteView != null) {
                    // Reports the aimEntity the caller passed in, not the emitted deleted value,
                    // so onDeleted receives the caller's own instance.
                    aimDeleteView.onDeleted(aimEntity);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((AimEntity) obj);
                return Unit.INSTANCE;
            }
        }
        // Saved through update2 after being marked by setModifiedOnDelete
        SubscribePresenter.subscribeSafelyDefault(this, this.dataSource.update2(aimEntity), false, new DeletedCallback(), 1, null);
    }

    public void update(AimEntity aimEntity) {
        Intrinsics.checkNotNullParameter(aimEntity, "entity");
        // The entity is marked before update2. update and updateAll both report through onUpdated,
        // always as a list.
        aimEntity.setModifiedOnUpdate();
        final class UpdatedCallback extends Lambda implements Function1 {
            UpdatedCallback() {
                super(1);
            }

            /**
             * This parameter shadows the method's aimEntity, so the view receives the entity that
             * update2 emits, not the one passed in.
             */
            public final void accept(AimEntity aimEntity) {
                Intrinsics.checkNotNullParameter(aimEntity, "it");
                AimUpdateView aimUpdateView = AimPresenter.this.updateView;
                if (aimUpdateView != null) {
                    aimUpdateView.onUpdated(CollectionsKt.listOf(aimEntity));
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((AimEntity) obj);
                return Unit.INSTANCE;
            }
        }
        SubscribePresenter.subscribeSafelyDefault(this, this.dataSource.update2(aimEntity), false, new UpdatedCallback(), 1, null);
    }

    public void updateAll(List<? extends AimEntity> list) {
        Intrinsics.checkNotNullParameter(list, "entity");
        // Each entity is marked before the list goes to updateAll; an empty list marks nothing and
        // is still passed on.
        for (AimEntity aimEntity : list) {
            aimEntity.setModifiedOnUpdate();
        }
        final class UpdatedListCallback extends Lambda implements Function1 {
            UpdatedListCallback() {
                super(1);
            }

            public final void accept(List<? extends AimEntity> list) {
                Intrinsics.checkNotNullParameter(list, "it");
                AimUpdateView aimUpdateView = AimPresenter.this.updateView;
                if (aimUpdateView != null) {
                    aimUpdateView.onUpdated(list);
                }
            }

            @Override 
            public Object invoke(Object obj) {
                accept((List) obj);
                return Unit.INSTANCE;
            }
        }
        SubscribePresenter.subscribeSafelyDefault(this, this.dataSource.updateAll(list), false, new UpdatedListCallback(), 1, null);
    }
}
