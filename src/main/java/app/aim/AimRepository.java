/*
 * Stores and reads aim records for the current user through a greenDAO AimEntityDao and exposes
 * each operation as an RxJava Observable. update2 and updateAll first load the stored row for each
 * id and pass it to setServerIDs, then write. If the old or new end date falls in the range from
 * DateUtils.getTodayRange, notifyChanged records today's start in AppSettings and posts an event.
 * query, countEndDateBetween and getAccomplishTimeRange always filter by the current user id and
 * non-deleted rows. The Observable-returning methods do their database work at subscription and
 * choose no scheduler; only insertDefaultAimsAsync subscribes itself on the io scheduler, and
 * countEndDateBetween runs synchronously.
 */
package app.aim;

import android.annotation.SuppressLint;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.AimEntityDao;

import app.base.util.UserSession;
import app.events3.EventSenderB;
import app.prefs.AppSettings;
import app.util.DateUtils;

import rx.dao.AsyncDao;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.Unit;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public final class AimRepository implements AimDataSource {
    /**
     * Shared by every operation; obtained once from the application's DAO session when the
     * repository is built.
     */
    private final AimEntityDao aimEntityDao = WMApplication.getInstance().getDaoSession().getAimEntityDao();
    private final AsyncDao<AimEntity, Long> entityCache= new AsyncDao<>(aimEntityDao);
    /**
     * AppSettings is built by HelperFactory on the first getHelper call, which only notifyChanged
     * makes; Kotlin's default lazy mode synchronizes that first creation.
     */
    private final Lazy helperLazy = LazyKt.lazy(HelperFactory.INSTANCE);

    /**
     * Stamps the aim change time with the start of today rather than the current moment, then
     * posts through EventSenderB, so listeners see the setting already written when the event
     * arrives.
     */
    private final void notifyChanged() {
        AppSettings helper = getHelper();
        long todayStart = DateUtils.getTodayStartMillis();
        helper.setAimChangeTime(todayStart);
        EventSenderB.companion.post();
    }

    @Override
    public Observable<AimEntity> update2(AimEntity entity) {
        Observable<AimEntity> source = Observable.just(entity);
        final class UpdateFunction extends Lambda<AimEntity> implements Function1<AimEntity, AimEntity> {
            UpdateFunction() {
                super(1);
            }

            @Override
            public final AimEntity invoke(AimEntity it) {
                // it is the same object as entity, since the source emits only entity. The stored
                // row is loaded before the write so its old end date can still be tested
                // afterwards; loading after update would return the new values and miss an aim
                // moved out of the period.
                AimEntity oldEntity = getDao(AimRepository.this).load(it.getId());
                it.setServerIDs(oldEntity);
                getDao(AimRepository.this).update(entity);
                AimRepository aimRepository = AimRepository.this;
                // A missing stored row fails here with a NullPointerException, turning the
                // emission into an error.
                Intrinsics.checkNotNull(oldEntity);
                // Either side in range triggers a notification, so an end date moved into the
                // range or out of it both notify.
                if (checkInPeriod(aimRepository, oldEntity) || checkInPeriod(AimRepository.this, entity)) {
                    notifyChangedStatic(AimRepository.this);
                }
                return it;
            }
        }
        Function1 updateFunction = new UpdateFunction();
        // The update runs inside map, so it happens on the subscriber's thread at subscription
        // time, once per subscription.
        return source.map(value -> mapEntity(updateFunction, value));
    }

    @Override
    public Observable<List<AimEntity>> updateAll(List<? extends AimEntity> entitys) {
        // fromCallable defers the whole batch until subscription; an exception inside it reaches
        // the subscriber as onError.
        Observable fromCallable = Observable.fromCallable(() -> updateAllInTx(entitys, AimRepository.this));
        return fromCallable;
    }

    // Notifies once if any stored or updated end date falls in the current period.
    private static final List updateAllInTx(List entitys, AimRepository repository) {
        // Once flag is true the if skips later tests, so the remaining rows are still loaded and
        // passed to setServerIDs but not checked. An empty list skips the loop, leaves flag false
        // and comes back unchanged.
        boolean flag = false;
        for (Object item : entitys) {
            AimEntity aimEntity = (AimEntity) item;
            AimEntity oldEntity = repository.aimEntityDao.load(aimEntity.getId());
            aimEntity.setServerIDs(oldEntity);
            if (!flag) {
                Intrinsics.checkNotNull(oldEntity);
                flag = repository.isInCurrentPeriod(oldEntity) || repository.isInCurrentPeriod(aimEntity);
            }
        }
        // All rows are written in one transaction only after every old row has been read, so the
        // period test compares against pre-update values.
        repository.aimEntityDao.updateInTx(entitys);
        if (flag) {
            repository.notifyChanged();
        }
        return entitys;
    }

    private static final List insertDefaultAims(AimRepository repository) {
        // Builds three starter aims with sort indices 0, 1 and 2 so query lists them in that
        // order; the third has no remark. Each gets the current user id before the
        // single-transaction insert, since query only returns rows matching that id.
        ArrayList<AimEntity> arrayList = new ArrayList<>();
        AimEntity aimEntity = new AimEntity();
        aimEntity.setEmojiIcon("🎯");
        aimEntity.setContent("使用小鹿的小目标功能");
        aimEntity.setRemark("显然你已经实现了这个小目标，赶快点击下方的“实现目标”将其设为已实现吧！");
        aimEntity.setColorType(5);
        aimEntity.setSortIndex(0);
        aimEntity.setModifiedOnCreate();
        arrayList.add(aimEntity);
        AimEntity aimEntity2 = new AimEntity();
        aimEntity2.setEmojiIcon("💰");
        aimEntity2.setContent("低调一点，先挣它一个亿");
        aimEntity2.setRemark("最理性的Flag");
        aimEntity2.setColorType(0);
        aimEntity2.setSortIndex(1);
        aimEntity2.setModifiedOnCreate();
        arrayList.add(aimEntity2);
        AimEntity aimEntity3 = new AimEntity();
        aimEntity3.setEmojiIcon("✊");
        aimEntity3.setContent("今年一定把去年立的Flag统统都实现");
        aimEntity3.setColorType(4);
        aimEntity3.setSortIndex(2);
        aimEntity3.setModifiedOnCreate();
        arrayList.add(aimEntity3);
        Iterator<AimEntity> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            ((AimEntity) iterator.next()).setUser_id(UserSession.getUserIdInt());
        }
        repository.aimEntityDao.insertInTx(arrayList);
        return arrayList;
    }

    @SuppressLint("CheckResult")
    public final void insertDefaultAimsAsync() {
        // subscribeOn(io) moves the inserts off the calling thread; the method returns before they
        // finish.
        Observable observable = Observable.fromCallable(() -> insertDefaultAims(this)).subscribeOn(io.reactivex.schedulers.Schedulers.io());
        ListResultIgnorer instance = ListResultIgnorer.INSTANCE;
        Consumer nextConsumer = value -> onInsertDefaultsNext(instance, value);
        ErrorIgnorer instance2 = ErrorIgnorer.INSTANCE;
        // Results and errors both go to no-op handlers, so a failed insert is dropped silently;
        // passing an error consumer keeps RxJava from reporting OnErrorNotImplementedException to
        // its global handler.
        observable.subscribe(nextConsumer, value -> onInsertDefaultsError(instance2, value));
    }

    /**
     * Counts the current user's non-deleted aims whose end date lies in start..end; greenDAO's
     * between maps to SQL BETWEEN, so both bounds are included.
     */
    public long countEndDateBetween(long start, long end) {
        return aimEntityDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(AimEntityDao.Properties.Is_deleted.eq(Boolean.FALSE))
                .where(AimEntityDao.Properties.EndDate.between(start, end))
                .count();
    }

    /**
     * getDao, checkInPeriod and notifyChangedStatic give update2's local UpdateFunction static
     * access to the DAO, the period test and the notification.
     */
    public static final AimEntityDao getDao(AimRepository repository) {
        return repository.aimEntityDao;
    }

    public static final boolean checkInPeriod(AimRepository repository, AimEntity entity) {
        return repository.isInCurrentPeriod(entity);
    }

    public static final void notifyChangedStatic(AimRepository repository) {
        repository.notifyChanged();
    }

    private AppSettings getHelper() {
        return (AppSettings) helperLazy.getValue();
    }

    /**
     * No-op result handler for insertDefaultAimsAsync; invoke casts to List and returns Unit as
     * Function1 requires.
     */
    static final class ListResultIgnorer extends Lambda implements Function1 {
        public static final ListResultIgnorer INSTANCE = new ListResultIgnorer();

        ListResultIgnorer() {
            super(1);
        }

        public final void handleList(List<AimEntity> list) {
        }

        @Override
        public Object invoke(Object obj) {
            handleList((List) obj);
            return Unit.INSTANCE;
        }
    }

    @Override
    public Observable<AimEntity> insert(AimEntity entity) {
        // defer makes the insert happen at subscription; each subscription calls insert again.
        Observable defer = Observable.defer(() -> insertEntity(this, entity));
        return defer;
    }

    @Override
    public Observable<List<AimEntity>> query(WhereCondition... conditoins) {
        // The user id used for filtering is read when queryEntities runs at subscription, not when
        // query is called.
        Observable defer = Observable.defer(() -> queryEntities(this, conditoins));
        return defer;
    }

    private static final void onInsertDefaultsNext(Function1 function1, Object obj) {
        function1.invoke(obj);
    }

    private static final void onInsertDefaultsError(Function1 function1, Object obj) {
        function1.invoke(obj);
    }

    /**
     * No-op error handler for insertDefaultAimsAsync that swallows any Throwable.
     */
    static final class ErrorIgnorer extends Lambda implements Function1 {
        public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

        ErrorIgnorer() {
            super(1);
        }

        public final void handleError(Throwable th) {
        }

        @Override
        public Object invoke(Object obj) {
            handleError((Throwable) obj);
            return Unit.INSTANCE;
        }
    }

    static final class HelperFactory extends Lambda<AppSettings> implements Function0<AppSettings> {
        public static final HelperFactory INSTANCE = new HelperFactory();

        HelperFactory() {
            super(0);
        }

        @Override
        public final AppSettings invoke() {
            return new AppSettings(WMApplication.getInstance());
        }
    }

    // Whether the end date lies within the range returned by DateUtils.getTodayRange().
    private boolean isInCurrentPeriod(AimEntity aimEntity) {
        boolean inPeriod = false;
        // An aim without an end date is never in the period.
        if (aimEntity.getEndDate() == null) {
            return false;
        }
        androidx.core.util.Pair range = DateUtils.getTodayRange();
        Object start = range.first;
        // The Pair holds boxed values; checkNotNull turns a null bound into an immediate exception
        // before unboxing.
        Intrinsics.checkNotNull(start);
        long startMillis = ((Number) start).longValue();
        Object end = range.second;
        Intrinsics.checkNotNull(end);
        long endMillis = ((Number) end).longValue();
        long time = aimEntity.getEndDate().getTime();
        // Both bounds are inclusive: with a range of 1000 to 2000, end dates 1000 and 2000 match
        // and 2001 does not.
        if (startMillis <= time && time <= endMillis) {
            inPeriod = true;
        }
        return inPeriod;
    }

    private static final ObservableSource insertEntity(
            AimRepository repository, AimEntity entity) {
        repository.aimEntityDao.insert(entity);
        return Observable.just(entity);
    }

    private static final ObservableSource queryEntities(
            AimRepository repository, WhereCondition[] conditoins) {
        QueryBuilder<AimEntity> builder = repository.aimEntityDao.queryBuilder();
        // Each caller condition is ANDed into the builder; with none, only the user and deletion
        // filters below apply.
        for (WhereCondition whereCondition : conditoins) {
            builder.where(whereCondition);
        }
        // SortIndex ascending, ties broken by AccomplishTime ascending, then newest CreateTime
        // first. In SQLite NULL sorts before any value when ascending, so an unaccomplished aim
        // precedes an accomplished one with the same SortIndex.
        builder
                .where(AimEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(AimEntityDao.Properties.Is_deleted.eq(Boolean.FALSE))
                .orderAsc(AimEntityDao.Properties.SortIndex)
                .orderAsc(AimEntityDao.Properties.AccomplishTime)
                .orderDesc(AimEntityDao.Properties.CreateTime);
        // The list is loaded eagerly inside defer, so each subscription runs a fresh query.
        return Observable.just(builder.list());
    }

    private static final AimEntity mapEntity(
            Function1 function, Object value) {
        // Applies the function and casts its result back to AimEntity for map.
        return (AimEntity) function.invoke(value);
    }

    @Override
    public Observable<Pair<Long, Long>> getAccomplishTimeRange() {
        Observable defer = Observable.defer(() -> queryAccomplishTimeRange(this));
        return defer;
    }

    private static final ObservableSource queryAccomplishTimeRange(
            AimRepository repository) {
        // Both values are row counts: the first counts the user's non-deleted aims with
        // AccomplishTime set, the second those without it. For example 3 accomplished and 5 open
        // aims yield Pair(3, 5).
        long minTime = repository.aimEntityDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(AimEntityDao.Properties.Is_deleted.eq(Boolean.FALSE))
                .where(AimEntityDao.Properties.AccomplishTime.isNotNull())
                .count();
        long maxTime = repository.aimEntityDao.queryBuilder()
                .where(AimEntityDao.Properties.User_id.eq(UserSession.getUserIdInt()))
                .where(AimEntityDao.Properties.Is_deleted.eq(Boolean.FALSE))
                .where(AimEntityDao.Properties.AccomplishTime.isNull())
                .count();
        return Observable.just(new Pair<>(minTime, maxTime));
    }
}
