/*
 * Runs plan, templet and category edits as RxJava chains over PlanRepositoryWrapper, then reports
 * each result to whichever callback interfaces the view implements. A public method first updates
 * the entities it was given, for example moving them to another category or calling
 * setModifiedOnUpdate, setModifiedOnDelete or setModifiedOnCreate. It then builds an observable
 * from the repository, often flatMapping into step objects from this package, and subscribes
 * through the base class helpers. Each success lambda reads a cached callback and skips the call
 * when it is null. The repository is shared by every chain, and so are two writers: an
 * EventReminderRepository on the application DAO session and a NoticeScheduler. Saved plans pass
 * through createPlanConsumer, which schedules their notices before the view is told, and the
 * static accessors at the end give the package's step objects the same writers.
 */
package app.plan.callback;

import android.annotation.SuppressLint;

import app.base2.BaseView;
import app.base2.SubscribePresenter;

import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanEntityDao;
import cn.cynevik.calendar.android.dao.PlanTempletEntityDao;
import cn.cynevik.calendar.android.notice.entity.EventReminder;
import cn.cynevik.calendar.android.plan.entity.CateIconType;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanOperation;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;
import cn.cynevik.calendar.android.plan.entity.PlanType;

import kotlin.jvm.functions.Function1;

import app.dao2.DaoSession2;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import app.notice.EventReminderRepository;
import app.notice.NoticeScheduler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import kotlin.Pair;
import kotlin.Unit;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.time.ReminderUtils;

import app.analytics.PlanHelper;

import app.plan.PlanRepositoryWrapper;

import app.view.util.ResourceExtKt;

import app.base.util.UserSession;

import app.prefs.AppSettings;

import io.reactivex.functions.Consumer;

/**
 * Implements PlanPresenterView, so the view can call into it. The base SubscribePresenter supplies
 * castView, addDisposable and the subscribeSafely helpers used by every method.
 */
public final class PlanPresenter extends SubscribePresenter implements PlanPresenterView {

    private final BaseView view;
    /**
     * Source of every query and save here; also handed to the package step objects through
     * getPlanRepository.
     */
    private final PlanRepositoryWrapper repository;
    /**
     * Each callback field below holds the view narrowed to one interface, or null when the view
     * does not implement it. They are fixed in the constructor, so every success lambda checks for
     * null before calling one.
     */
    private final PlanAddCallback addView;
    private final PlanListCallback listView;
    private final PlanBatchCallback batchView;
    private final PlanDeleteCallback deleteView;
    private final PlanPositionCallback positionView;
    private final PlanErrorCallback errorView;
    private final PlanListUpdateCallback listUpdateView;
    private final PlanSearchCallback searchView;
    private final PlanCategoryLoadCallback categoryLoadView;
    private final PlanNotifyCallback notifyView;
    private final PlanCategoryCallback categoryView;
    private final PlanCategoryQueryCallback categoryQueryView;
    private final PlanCategoryCallback2 categoryView2;
    private final PlanCategoryChangeCallback categoryChangeView;
    private final PlanIndexCallback indexView;
    private final PlanSyncCallback syncView;
    private final TagNameCallback tagNameView;
    private final PlanUpdateCallback updateView;
    private final PlanRefreshCallback refreshView;
    private final DateRangeCallback dateRangeView;

    private final Calendar calendar;
    /**
     * Reads templet reminders, resets plan reminder ids and replaces a plan's reminders; built on
     * the application-wide DAO session.
     */
    private final EventReminderRepository planWriter;
    /**
     * Schedules the notices of a plan; createPlanConsumer and savePlanWithReminders call it for
     * every plan they receive.
     */
    private final NoticeScheduler reminderWriter;

    public PlanPresenter(BaseView view, PlanRepositoryWrapper repository) {
        super(view);
        this.view = view;
        this.repository = repository;
        // castView is called once per interface, and each result is kept only when the view
        // implements that interface. A view that implements several callback interfaces fills
        // several fields with the same object.
        BaseView v = castView();
        this.addView = v instanceof PlanAddCallback ? (PlanAddCallback) v : null;
        v = castView();
        this.listView = v instanceof PlanListCallback ? (PlanListCallback) v : null;
        v = castView();
        this.batchView = v instanceof PlanBatchCallback ? (PlanBatchCallback) v : null;
        v = castView();
        this.deleteView = v instanceof PlanDeleteCallback ? (PlanDeleteCallback) v : null;
        v = castView();
        this.positionView = v instanceof PlanPositionCallback ? (PlanPositionCallback) v : null;
        v = castView();
        this.errorView = v instanceof PlanErrorCallback ? (PlanErrorCallback) v : null;
        v = castView();
        this.listUpdateView = v instanceof PlanListUpdateCallback ? (PlanListUpdateCallback) v : null;
        v = castView();
        this.searchView = v instanceof PlanSearchCallback ? (PlanSearchCallback) v : null;
        v = castView();
        this.categoryLoadView = v instanceof PlanCategoryLoadCallback ? (PlanCategoryLoadCallback) v : null;
        v = castView();
        this.notifyView = v instanceof PlanNotifyCallback ? (PlanNotifyCallback) v : null;
        v = castView();
        this.categoryView = v instanceof PlanCategoryCallback ? (PlanCategoryCallback) v : null;
        v = castView();
        this.categoryQueryView = v instanceof PlanCategoryQueryCallback ? (PlanCategoryQueryCallback) v : null;
        v = castView();
        this.categoryView2 = v instanceof PlanCategoryCallback2 ? (PlanCategoryCallback2) v : null;
        v = castView();
        this.categoryChangeView = v instanceof PlanCategoryChangeCallback ? (PlanCategoryChangeCallback) v : null;
        v = castView();
        this.indexView = v instanceof PlanIndexCallback ? (PlanIndexCallback) v : null;
        v = castView();
        this.syncView = v instanceof PlanSyncCallback ? (PlanSyncCallback) v : null;
        v = castView();
        this.tagNameView = v instanceof TagNameCallback ? (TagNameCallback) v : null;
        v = castView();
        this.updateView = v instanceof PlanUpdateCallback ? (PlanUpdateCallback) v : null;
        v = castView();
        this.refreshView = v instanceof PlanRefreshCallback ? (PlanRefreshCallback) v : null;
        v = castView();
        this.dateRangeView = v instanceof DateRangeCallback ? (DateRangeCallback) v : null;
        calendar = Calendar.getInstance();
        // The reminder repository uses the same DAO session as the rest of the application, taken
        // from the WMApplication singleton.
        DaoSession2 daoSession = WMApplication.getInstance().getDaoSession();
        planWriter = new EventReminderRepository(daoSession);
        reminderWriter = new NoticeScheduler();
    }

    /**
     * Finds the plan's templet by id. When none is found, only the plan is saved and its notices
     * are scheduled. Otherwise the plan's fields are copied onto the first templet, all returned
     * templets are saved, and the saved list goes to PlanTempletCreateFunction along with the plan
     * and that templet. On success the batch view receives only the given plan with UPDATE,
     * whatever the chain emitted.
     */
    public void updatePlanWithTemplet(final PlanEntity plan, long oldTime, int operation) {
        // Marked before the lookup, so both branches save a plan that already carries its update
        // marker.
        plan.setModifiedOnUpdate();
        Observable<List<PlanTempletEntity>> obs = repository.getTemplets(PlanTempletEntityDao.Properties.Id.eq(plan.getTempletId()));
        Observable<Iterable<PlanEntity>> updateObs = obs.flatMap(it -> {
            if (it.isEmpty()) {
                return getPlanRepository().updatePlans(Collections.singletonList(plan)).doOnNext(createPlanConsumer());
            }
            // Only the first templet found takes the plan's values; any others in the list are
            // saved as they were.
            PlanTempletEntity templet = it.get(0);
            templet.setCategoryId(plan.getCategoryId());
            templet.setServerCateId(plan.getServerCateId());
            templet.setContent(plan.getContent());
            templet.setDailyType(plan.getDailyType());
            templet.setIsCollect(plan.getIsCollect());
            templet.setIsSetTime(plan.getIsSetTime());
            templet.setNotify(plan.getNotify());
            templet.setNotifyTime(plan.getNotifyTime());
            templet.setLevel(plan.getLevel());
            templet.setTopLevel(plan.getTopLevel());
            templet.setUser_id(plan.getUser_id());
            templet.setRemark(plan.getRemark());
            templet.setRepeatMode(plan.getRepeatMode());
            templet.setSid(plan.getSid());
            templet.setModifiedOnUpdate();
            // Saves the whole list, not only the updated templet, and continues only after the
            // save emits.
            Observable<List<PlanTempletEntity>> saveObs = getPlanRepository().updateTemplets(it);
            Function1 updatePlans = new PlanTempletCreateFunction(this, plan, templet);
            return saveObs.flatMap(templets -> (ObservableSource<Iterable<PlanEntity>>) updatePlans.invoke(templets));
        });
        Function1<Iterable<PlanEntity>, Unit> onUpdated = iterable -> {
            PlanBatchCallback view = getBatchView();
            if (view != null) {
                view.onPlansBatchUpdated(Collections.singletonList(plan), null, PlanOperation.UPDATE);
            }
            return Unit.INSTANCE;
        };
        // Nothing here passes the result to addDisposable, unlike onPlanMoved or deletePlans.
        SubscribePresenter.subscribeSafelyDefault(this, updateObs, false, onUpdated, 1, null);
    }

    /**
     * Moves every plan of the category into ID_COLLECT_BOX and saves them. The saved plans then go
     * to CategoryDeleteFunction2 with the category, and the category change view receives the
     * category that was passed in, not the emitted one.
     */
    public void deleteCategory(final PlanCategory cate) {
        List<PlanEntity> planEntities = cate.getPlanEntities();
        for (PlanEntity planEntity : planEntities) {
            // Dropping the attached category object leaves the new category id as the only link
            // the plan carries.
            planEntity.setPlanCategory(null);
            planEntity.setCategoryId(PlanCateIds.ID_COLLECT_BOX);
            planEntity.setModifiedOnUpdate();
        }
        Observable<Iterable<PlanEntity>> updateObs = repository.updatePlans(cate.getPlanEntities());
        Function1 deleteCategory = new CategoryDeleteFunction2(cate, this);
        Observable<PlanCategory> obs = updateObs.flatMap(plans -> (ObservableSource<PlanCategory>) deleteCategory.invoke(plans));
        Function1<PlanCategory, Unit> onDeleted = category -> {
            PlanCategoryChangeCallback view = getCategoryChangeView();
            if (view != null) {
                view.onCategoryDeleted(cate);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null);
    }

    /**
     * Stamps the category as modified and saves it; the category emitted by the repository, not
     * the argument, goes to the second category callback.
     */
    public void updateCategory(PlanCategory cate) {
        cate.setModifiedOnUpdate();
        Observable<PlanCategory> obs = repository.updatePlanCategory(cate);
        Function1<PlanCategory, Unit> onUpdated = category -> {
            PlanCategoryCallback2 view = getCategoryView2();
            if (view != null) {
                view.onCategoryChanged(category);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onUpdated, 1, null);
    }

    @Override
    public void onPlanCountChanged(int year) {
        // Year 0 asks for every plan in ID_FILED_BOX, whatever its finish time. Any other value
        // limits the query to that calendar year.
        if (year == 0) {
            Observable<List<PlanEntity>> obs = repository.queryPlansByCondition(PlanEntityDao.Properties.CategoryId.eq(PlanCateIds.ID_FILED_BOX));
            Function1<List<PlanEntity>, Unit> onQueried = list -> {
                PlanListCallback view = getListView();
                if (view != null) {
                    view.onPlansQueried(list);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs, false, onQueried, 1, null);
        } else {
            Calendar cal = Calendar.getInstance();
            // Sets January 1 of the year but keeps the current time of day, which
            // DateUtils.setToStartOfDay then clears so the range starts at midnight.
            cal.set(year, Calendar.JANUARY, 1);
            DateUtils.setToStartOfDay(cal);
            long startTime = cal.getTimeInMillis();
            // The end is midnight of January 1 of the next year and is used with lt, so the range
            // is [start of year Y, start of year Y+1). Calendar handles the 365 or 366 days.
            cal.add(Calendar.YEAR, 1);
            long endTime = cal.getTimeInMillis();
            Observable<List<PlanEntity>> obs2 = repository.queryPlansByCondition(
                    PlanEntityDao.Properties.CategoryId.eq(PlanCateIds.ID_FILED_BOX),
                    PlanEntityDao.Properties.FinishTime.ge(startTime),
                    PlanEntityDao.Properties.FinishTime.lt(endTime));
            Function1<List<PlanEntity>, Unit> onQueried = list -> {
                PlanListCallback view = getListView();
                if (view != null) {
                    view.onPlansQueried(list);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs2, false, onQueried, 1, null);
        }
    }

    /**
     * Same flow as deleteCategory, but the plans move to ID_FUTURE_BOX and the saved plans go to
     * CategoryDeleteFunction3.
     */
    public void moveCategoryPlansToFuture(final PlanCategory cate) {
        List<PlanEntity> planEntities = cate.getPlanEntities();
        for (PlanEntity planEntity : planEntities) {
            planEntity.setPlanCategory(null);
            planEntity.setCategoryId(PlanCateIds.ID_FUTURE_BOX);
            planEntity.setModifiedOnUpdate();
        }
        Observable<Iterable<PlanEntity>> updateObs = repository.updatePlans(cate.getPlanEntities());
        Function1 deleteCategory = new CategoryDeleteFunction3(cate, this);
        Observable<PlanCategory> obs = updateObs.flatMap(plans -> (ObservableSource<PlanCategory>) deleteCategory.invoke(plans));
        Function1<PlanCategory, Unit> onDeleted = category -> {
            PlanCategoryChangeCallback view = getCategoryChangeView();
            if (view != null) {
                view.onCategoryDeleted(cate);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null);
    }

    @Override
    public void onPlanMoved(final PlanEntity plan, final int position) {
        // Saves the plan's new place through stickPlan; the view is then told the position it
        // passed in, not anything read from the result.
        Observable<PlanEntity> obs = repository.stickPlan(plan);
        Function1<PlanEntity, Unit> onStuck = entity -> {
            PlanPositionCallback view = getPositionView();
            if (view != null) {
                view.onPlanPositionChanged(plan, position);
            }
            return Unit.INSTANCE;
        };
        // The subscription is kept with addDisposable, so the base class can dispose it with the
        // others it tracks.
        addDisposable(SubscribePresenter.subscribeSafelyDefault(this, obs, false, onStuck, 1, null));
    }

    /**
     * Deletion is a save of the plan with its delete marker set; the plan is not removed from
     * storage here.
     */
    public void deletePlan(final PlanEntity plan) {
        plan.setModifiedOnDelete();
        // A null or zero templet id counts as a plan without a templet.
        if (plan.getTempletId() == null || plan.getTempletId() == 0) {
            // Without a templet, only this plan is saved; the notice scheduler drops its notices.
            Observable<Iterable<PlanEntity>> obs = repository.updatePlans(Collections.singletonList(plan))
                    .doOnNext(createPlanConsumer());
            Function1<Iterable<PlanEntity>, Unit> onDeleted = iterable -> {
                PlanDeleteCallback view = getDeleteView();
                if (view != null) {
                    view.deletePlans(Collections.singletonList(plan), null);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null);
        } else {
            // With a templet id, the plan's templet is looked up first; the plan is only saved
            // directly when the lookup returns nothing.
            Observable<List<PlanTempletEntity>> obs2 = repository.getTemplets(PlanTempletEntityDao.Properties.Id.eq(plan.getTempletId()));
            Observable<Iterable<PlanEntity>> deleteObs = obs2.flatMap(it -> {
                if (it.isEmpty()) {
                    return getPlanRepository().updatePlans(Collections.singletonList(plan));
                }
                // Only the first templet is flagged deleted; the saved templets then go to
                // PlanTempletFetchFunction with the plan.
                it.get(0).setModifiedOnDelete();
                Observable<List<PlanTempletEntity>> saveObs = getPlanRepository().updateTemplets(it);
                Function1 deletePlans = new PlanTempletFetchFunction(this, plan);
                return saveObs.flatMap(templets -> (ObservableSource<Iterable<PlanEntity>>) deletePlans.invoke(templets));
            }).doOnNext(createPlanConsumer());
            Function1<Iterable<PlanEntity>, Unit> onDeleted = iterable -> {
                PlanDeleteCallback view = getDeleteView();
                if (view != null) {
                    // This branch reports every plan the chain emitted, while the no-templet
                    // branch reports only the given plan.
                    view.deletePlans(toList(iterable), null);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, deleteObs, false, onDeleted, 1, null);
        }
    }

    /**
     * Marks every plan deleted and saves the whole list in one call, schedules notices for the
     * saved plans, then hands the original plans and positions back to the delete view.
     */
    @Override
    public void deletePlans(final List<? extends PlanEntity> plans, final List<Integer> positions) {
        for (PlanEntity p : plans) {
            p.setModifiedOnDelete();
        }
        // The wildcard list is cast to the repository's parameter type; its elements are already
        // PlanEntity instances.
        Observable<Iterable<PlanEntity>> obs = repository.updatePlans((List<PlanEntity>) plans).doOnNext(createPlanConsumer());
        Function1<Iterable<PlanEntity>, Unit> onDeleted = iterable -> {
            PlanDeleteCallback view = getDeleteView();
            if (view != null) {
                view.deletePlans(plans, positions);
            }
            return Unit.INSTANCE;
        };
        addDisposable(SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null));
    }

    @Override
    public void onPlanTypeSelected(@PlanType int type, String sid, long cateId) {
        Observable<List<PlanEntity>> obs = repository.getPlansByTypeAndCategory(type, sid, cateId);
        Function1<List<PlanEntity>, Unit> onLoaded = plans -> {
            PlanListUpdateCallback view = getListUpdateView();
            if (view != null) {
                view.onPlansChanged(plans);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onLoaded, 1, null);
    }

    /**
     * Without a templet this behaves like deletePlan. With one, it queries the templet's plans
     * whose Done flag is false and hands them to PlanDeleteFunction with the plan, so finished
     * plans of the series are not part of the query. The delete view receives only the given plan
     * in both branches.
     */
    public void deleteRepeatingPlan(final PlanEntity plan) {
        plan.setModifiedOnDelete();
        if (plan.getTempletId() == null || plan.getTempletId() == 0) {
            Observable<Iterable<PlanEntity>> obs = repository.updatePlans(Collections.singletonList(plan)).doOnNext(createPlanConsumer());
            Function1<Iterable<PlanEntity>, Unit> onDeleted = iterable -> {
                PlanDeleteCallback view = getDeleteView();
                if (view != null) {
                    view.deletePlans(Collections.singletonList(plan), null);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null);
        } else {
            Observable<List<PlanEntity>> queryObs = repository.queryPlansByCondition(
                    PlanEntityDao.Properties.TempletId.eq(plan.getTempletId()),
                    PlanEntityDao.Properties.Done.eq(Boolean.FALSE));
            Function1 deleteUnfinished = new PlanDeleteFunction(plan, this);
            Observable<Iterable<PlanEntity>> obs = queryObs.flatMap(list -> (ObservableSource<Iterable<PlanEntity>>) deleteUnfinished.invoke(list));
            Function1<Iterable<PlanEntity>, Unit> onDeleted = iterable -> {
                PlanDeleteCallback view = getDeleteView();
                if (view != null) {
                    view.deletePlans(Collections.singletonList(plan), null);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null);
        }
    }

    @Override
    public void onLoadStart() {
        // combineLatest waits for both counts and emits again each time either source emits a new
        // count. The first count covers done plans, the second plans not flagged deleted.
        Observable<List<Long>> obs = Observable.combineLatest(
                repository.getCount(PlanEntityDao.Properties.Done.eq(Boolean.TRUE)),
                repository.getCount(PlanEntityDao.Properties.IsDelete.eq(Boolean.FALSE)),
                (count1, count2) -> pairLongs(count1, count2));
        Function1<List<Long>, Unit> onCounted = list -> {
            DateRangeCallback view = getDateRangeView();
            if (view != null) {
                // Index 0 is the done count and index 1 the not-deleted count, in the order
                // pairLongs packed them.
                view.onDateRangeChanged(list.get(0).longValue(), list.get(1).longValue());
            }
            return Unit.INSTANCE;
        };
        // Uses the base class's subscribeSafely rather than subscribeSafelyDefault.
        subscribeSafely(obs, true, onCounted);
    }

    @Override
    public void onSyncEnd() {
        // The time passed to getTempletsPaged is midnight at the start of tomorrow: the current
        // day is cleared to its start, then one day is added.
        Calendar cal = Calendar.getInstance();
        DateUtils.setToStartOfDay(cal);
        cal.add(Calendar.DAY_OF_MONTH, 1);
        Observable<List<PlanTempletEntity>> obs = repository.getTempletsPaged(cal.getTimeInMillis(), 1);
        // Runs in doOnNext, upstream of observeOn, so the generation and the inserts happen on the
        // io scheduler. Any exception thrown here ends the chain through onError.
        Consumer<List<PlanTempletEntity>> generator = templets -> {
            for (PlanTempletEntity templet : templets) {
                // Each templet's plans are generated relative to the current time. An empty result
                // skips the templet, so its reminders, plans and last child end time stay
                // unchanged.
                List<PlanEntity> planEntities = PlanHelper.generateRepeatEntities(templet, System.currentTimeMillis());
                if (!planEntities.isEmpty()) {
                    // The templet's reminders are read once and cloned for every generated plan.
                    List<EventReminder> reminders = planWriter.getPlanTempletReminders(templet);
                    for (PlanEntity p : planEntities) {
                        p.setNewReminders(cloneReminders(reminders));
                    }
                    getPlanRepository().insertPlans(planEntities);
                    // The templet records the notify time of the last element of the generated
                    // list as its last child end time, then is stamped and saved.
                    templet.setLastChildEndTime(planEntities.get(planEntities.size() - 1).getNotifyTime());
                    templet.setModifiedOnUpdate();
                    getPlanRepository().saveTemplet(templet);
                }
            }
        };
        Function1 onNext = ClearCacheFunction.INSTANCE;
        Function1 onError = ErrorPrinter.INSTANCE;
        // Subscribes directly instead of through the base helpers: the emitted list goes to
        // ClearCacheFunction, errors to ErrorPrinter, and the subscription is kept with
        // addDisposable.
        addDisposable(obs.doOnNext(generator).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(templets -> onNext.invoke(templets), throwable -> onError.invoke(throwable)));
    }

    @Override
    public void updatePlans(final List<? extends PlanEntity> plans, final List<Integer> positions, @PlanOperation int operation) {
        Observable<Iterable<PlanEntity>> obs = repository.updatePlans((List<PlanEntity>) plans).doOnNext(createPlanConsumer());
        // Chained after the notice consumer, so the reminder ids are reset only after the notices
        // are scheduled.
        Observable<Iterable<PlanEntity>> resetObs = obs.doOnNext(iterable -> {
            for (PlanEntity p : iterable) {
                planWriter.resetPlanReminderIds(p);
            }
        });
        Function1<Iterable<PlanEntity>, Unit> onUpdated = iterable -> {
            PlanBatchCallback view = getBatchView();
            if (view != null) {
                view.onPlansBatchUpdated(toList(iterable), positions, operation);
            }
            return Unit.INSTANCE;
        };
        addDisposable(SubscribePresenter.subscribeSafelyDefault(this, resetObs, false, onUpdated, 1, null));
    }

    /**
     * Files finished plans automatically when filing is enabled in AppSettings. The cutoff reaches
     * back 14 days when the kept months setting is below 1, otherwise that many months. For
     * example, 0 gives now minus 14 days and 3 gives now minus 3 months, both at the current time
     * of day.
     */
    @Override
    public void onDataEmpty() {
        AppSettings settings = new AppSettings(WMApplication.getInstance());
        if (!settings.isFiledEnabled()) {
            return;
        }
        Calendar cal = Calendar.getInstance();
        // The stored value is narrowed to int before the comparison, so any value below 1,
        // including negatives, selects the 14-day cutoff.
        int customMonths = (int) settings.getKeepMonths();
        if (customMonths < 1) {
            cal.add(Calendar.DAY_OF_MONTH, -14);
        } else {
            cal.add(Calendar.MONTH, -customMonths);
        }
        long startTime = cal.getTimeInMillis();
        // Candidates are done plans that are not filed yet and whose category id is greater than
        // ID_FILED_BOX. FinishedBeforeFilter, built with the cutoff, then narrows the list.
        Observable<List<PlanEntity>> obs = repository.queryPlansByCondition(
                PlanEntityDao.Properties.Done.eq(Boolean.TRUE),
                PlanEntityDao.Properties.Filed.eq(Boolean.FALSE),
                PlanEntityDao.Properties.CategoryId.gt(PlanCateIds.ID_FILED_BOX));
        Function1 filter = new FinishedBeforeFilter(startTime);
        Observable<List<PlanEntity>> filteredObs = obs.map(list -> (List<PlanEntity>) filter.invoke(list));
        // Each remaining plan is flagged filed, moved into ID_FILED_BOX and stamped, then saved
        // with its notices scheduled. An empty list still goes to updatePlans, and the update view
        // then refreshes.
        Observable<Iterable<PlanEntity>> filedObs = filteredObs.flatMap(it -> {
            for (PlanEntity p : it) {
                p.setFiled(true);
                p.setCategoryId(PlanCateIds.ID_FILED_BOX);
                p.setModifiedOnUpdate();
            }
            return getPlanRepository().updatePlans(it).doOnNext(createPlanConsumer());
        });
        Function1<Iterable<PlanEntity>, Unit> onFiled = iterable -> {
            PlanUpdateCallback view = getUpdateView();
            if (view != null) {
                view.onRefresh();
            }
            return Unit.INSTANCE;
        };
        subscribeSafely(filedObs, true, onFiled);
    }

    /**
     * Subscribes directly with an error consumer, so a failed load reaches the view as onFailure
     * instead of going through the base helpers. The load runs on the io scheduler, and both
     * callbacks run on the Android main thread.
     */
    public void loadPlanById(long planId) {
        Observable<PlanEntity> obs = repository.getPlan(planId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Consumer<PlanEntity> onLoaded = entity -> {
            PlanErrorCallback view = getErrorView();
            if (view != null) {
                view.onPlanLoaded(entity);
            }
        };
        Consumer<Throwable> onFailed = throwable -> {
            PlanErrorCallback view = getErrorView();
            if (view != null) {
                view.onFailure(throwable);
            }
        };
        addDisposable(obs.subscribe(onLoaded, onFailed));
    }

    @Override
    public void onCategoryCreated(String name, @CateIconType int iconType, String remark) {
        // New categories get the creation marker before insertion; the view receives the inserted
        // instance emitted by the repository.
        PlanCategory category = new PlanCategory(name, iconType);
        category.setRemark(remark);
        category.setModifiedOnCreate();
        Observable<PlanCategory> obs = repository.insertPlanCategory(category);
        Function1<PlanCategory, Unit> onInserted = inserted -> {
            PlanCategoryCallback view = getCategoryView();
            if (view != null) {
                view.onCategoryAdded(inserted);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onInserted, 1, null);
    }

    /**
     * Same as loadPlanById, but reads through repository.loadPlan, or by the server id when one is
     * given (repository.deletePlan looks the plan up by its server id).
     */
    public void loadPlanForEdit(long planId, long serverId) {
        Observable<PlanEntity> obs = (serverId != 0 ? repository.deletePlan(serverId) : repository.loadPlan(planId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // The same callbacks as loadPlanById: both results go to the PlanErrorCallback view.
        Consumer<PlanEntity> onLoaded = entity -> {
            PlanErrorCallback view = getErrorView();
            if (view != null) {
                view.onPlanLoaded(entity);
            }
        };
        Consumer<Throwable> onFailed = throwable -> {
            PlanErrorCallback view = getErrorView();
            if (view != null) {
                view.onFailure(throwable);
            }
        };
        addDisposable(obs.subscribe(onLoaded, onFailed));
    }

    @Override
    public void onSyncStart() {
        // Loads plans of type 1 in ID_COLLECT_BOX for the current app token from UserSession and
        // hands them to the list update view.
        Observable<List<PlanEntity>> obs = repository.getPlansByTypeAndCategory(1, UserSession.getAppToken(), PlanCateIds.ID_COLLECT_BOX.longValue());
        Function1<List<PlanEntity>, Unit> onLoaded = plans -> {
            PlanListUpdateCallback view = getListUpdateView();
            if (view != null) {
                view.onPlansChanged(plans);
            }
            return Unit.INSTANCE;
        };
        subscribeSafely(obs, true, onLoaded);
    }

    public void loadCategoryById(long cateId) {
        // The category emitted by the query goes unchanged to the category query view.
        Observable<PlanCategory> obs = repository.queryPlanCategoryById(cateId);
        Function1<PlanCategory, Unit> onQueried = category -> {
            PlanCategoryQueryCallback view = getCategoryQueryView();
            if (view != null) {
                view.onQueryPlanCateComplete(category);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onQueried, 1, null);
    }

    @Override
    public void getAllCategorysAndCollected(final boolean withAllPlan) {
        // Combines the stored categories with the count of starred plans; every new emission from
        // either source rebuilds the list through buildCategoryList.
        Observable<List<PlanCategory>> obs = Observable.combineLatest(
                repository.getCategories(),
                repository.getCount(PlanEntityDao.Properties.IsCollect.eq(Boolean.TRUE)),
                (list, starCount) -> buildCategoryList(withAllPlan, this, list, starCount));
        Function1<List<PlanCategory>, Unit> onLoaded = categoryList -> {
            PlanCategoryLoadCallback view = getCategoryLoadView();
            if (view != null) {
                view.loadPlanCategorysComplete(categoryList);
            }
            return Unit.INSTANCE;
        };
        subscribeSafely(obs, true, onLoaded);
    }

    @Override
    public void addPlan(final PlanEntity plan, final Long categoryId) {
        plan.setPlanCategory(null);
        if (categoryId == null) {
            plan.setCategoryId(PlanCateIds.ID_COLLECT_BOX);
        } else {
            plan.setCategoryId(categoryId);
        }
        plan.setModifiedOnCreate();
        // The query observable is raw, so its element type is unchecked until the cast to
        // ObservableSource inside flatMap.
        Observable queryObs = repository.queryCategoryPlans(plan.getCategoryId(), plan.getUser_id());
        Function1 insertPlan = new SetTopLevelFunction(plan, this);
        Observable<PlanEntity> obs = queryObs.flatMap(it -> (ObservableSource<PlanEntity>) insertPlan.invoke(it));
        Function1<PlanEntity, Unit> onAdded = entity -> {
            PlanAddCallback view = getAddView();
            if (view != null) {
                view.planAddComplete(entity);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onAdded, 1, null);
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPlanScheduled(PlanEntity entity, final long categoryId, final int operation) {
        entity.setPlanCategory(null);
        entity.setCategoryId(categoryId);
        entity.setModifiedOnUpdate();
        Observable<Iterable<PlanEntity>> obs = repository.updatePlans(Collections.singletonList(entity));
        Function1<Iterable<PlanEntity>, Unit> onUpdated = iterable -> {
            PlanIndexCallback view = getIndexView();
            if (view != null) {
                // The save must emit at least one plan; calling next() on an empty iterable throws
                // NoSuchElementException.
                view.onPlanReordered(iterable.iterator().next(), operation);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onUpdated, 1, null);
    }

    @Override
    public void loadPlansTimeList() {
        // The repository's list of strings goes to TagNameCallback unchanged.
        Observable<List<String>> obs = repository.queryPlansTimeList();
        Function1<List<String>, Unit> onLoaded = list -> {
            TagNameCallback view = getTagNameView();
            if (view != null) {
                view.onNamesLoaded(list);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, obs, false, onLoaded, 1, null);
    }

    public void searchPlans(final String key, final String sid) {
        // Plans found for the key and sid are mapped by SearchHighlightFunction, built with the
        // same key, into pairs of a CharSequence and the plan.
        Observable<List<PlanEntity>> obs = repository.getPlansByRange(key, sid);
        Function1 mapper = new SearchHighlightFunction(key);
        Observable<List<Pair<CharSequence, PlanEntity>>> resultObs = obs.map(plans -> (List<Pair<CharSequence, PlanEntity>>) mapper.invoke(plans));
        Function1<List<Pair<CharSequence, PlanEntity>>, Unit> onSearched = list -> {
            PlanSearchCallback view = getSearchView();
            if (view != null) {
                view.onSearchResults(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(SubscribePresenter.subscribeSafelyDefault(this, resultObs, false, onSearched, 1, null));
    }

    /**
     * Runs in two stages. First, every plan sharing the templet id, finished or not, is queried
     * and passed to PlanUpdateFunction with the plan and operation. Only after that emits is the
     * templet looked up and handed to PlanTempletUpdateFunction. The batch view receives only the
     * given plan with UPDATE.
     */
    public void updateTempletPlanTime(final PlanEntity plan, long oldTime, int operation) {
        plan.setModifiedOnUpdate();
        Observable<List<PlanEntity>> obs = repository.queryPlansByCondition(PlanEntityDao.Properties.TempletId.eq(plan.getTempletId()));
        Function1 updatePlans = new PlanUpdateFunction(plan, this, operation);
        Observable<Iterable<PlanEntity>> updateObs = obs.flatMap(list -> (ObservableSource<Iterable<PlanEntity>>) updatePlans.invoke(list));
        // The flatMap ignores the updated plans and starts the templet lookup only once they were
        // emitted, which fixes the order plans first, templet second.
        Observable<List<PlanTempletEntity>> templetObs = updateObs.flatMap(it ->
                getPlanRepository().getTemplets(PlanTempletEntityDao.Properties.Id.eq(plan.getTempletId())));
        Function1 updateTemplet = new PlanTempletUpdateFunction(operation, this, plan);
        Observable<List<PlanTempletEntity>> resultObs = templetObs.flatMap(templets -> (ObservableSource<List<PlanTempletEntity>>) updateTemplet.invoke(templets));
        Function1<List<PlanTempletEntity>, Unit> onUpdated = templets -> {
            PlanBatchCallback view = getBatchView();
            if (view != null) {
                view.onPlansBatchUpdated(Collections.singletonList(plan), null, PlanOperation.UPDATE);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, resultObs, false, onUpdated, 1, null);
    }

    /**
     * Without a templet this behaves like deletePlan. With one, every plan of the templet,
     * finished ones included, is marked deleted, saved and has its notices scheduled before the
     * templet itself is looked up and flagged. The delete view receives only the given plan.
     */
    public void deleteTempletPlan(final PlanEntity plan) {
        plan.setModifiedOnDelete();
        if (plan.getTempletId() == null || plan.getTempletId() == 0) {
            Observable<Iterable<PlanEntity>> obs = repository.updatePlans(Collections.singletonList(plan)).doOnNext(createPlanConsumer());
            Function1<Iterable<PlanEntity>, Unit> onDeleted = iterable -> {
                PlanDeleteCallback view = getDeleteView();
                if (view != null) {
                    view.deletePlans(Collections.singletonList(plan), null);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null);
        } else {
            Observable<List<PlanEntity>> queryObs = repository.queryPlansByCondition(
                    PlanEntityDao.Properties.TempletId.eq(plan.getTempletId()));
            Observable<Iterable<PlanEntity>> obs1 = queryObs.flatMap(it -> {
                for (PlanEntity p : it) {
                    p.setModifiedOnDelete();
                }
                return getPlanRepository().updatePlans(it).doOnNext(createPlanConsumer());
            });
            Observable<List<PlanTempletEntity>> obs2 = obs1.flatMap(it ->
                    getPlanRepository().getTemplets(PlanTempletEntityDao.Properties.Id.eq(plan.getTempletId())));
            Observable<List<PlanTempletEntity>> obs3 = obs2.flatMap(it -> {
                // Only the first templet found is flagged; with none found, the plans alone are deleted.
                if (it.isEmpty()) {
                    return Observable.just(it);
                }
                it.get(0).setModifiedOnDelete();
                return getPlanRepository().updateTemplets(it);
            });
            Function1<List<PlanTempletEntity>, Unit> onDeleted = templets -> {
                PlanDeleteCallback view = getDeleteView();
                if (view != null) {
                    view.deletePlans(Collections.singletonList(plan), null);
                }
                return Unit.INSTANCE;
            };
            SubscribePresenter.subscribeSafelyDefault(this, obs3, false, onDeleted, 1, null);
        }
    }

    /**
     * Same two-stage flow as updateTempletPlanTime, but only plans whose Done flag is false are
     * queried; they go to PlanAddFunction and the templet goes to PlanTemplateUpdater, each built
     * with the plan, this presenter and the operation.
     */
    public void updateFollowingPlans(final PlanEntity plan, long oldTime, int operation) {
        plan.setModifiedOnUpdate();
        Observable<List<PlanEntity>> notFinishGetObs = repository.queryPlansByCondition(
                PlanEntityDao.Properties.TempletId.eq(plan.getTempletId()),
                PlanEntityDao.Properties.Done.eq(Boolean.FALSE));
        Function1 updatePlans = new PlanAddFunction(plan, this, operation);
        Observable<Iterable<PlanEntity>> obs2 = notFinishGetObs.flatMap(list -> (ObservableSource<Iterable<PlanEntity>>) updatePlans.invoke(list));
        Observable<List<PlanTempletEntity>> obs3 = obs2.flatMap(it ->
                getPlanRepository().getTemplets(PlanTempletEntityDao.Properties.Id.eq(plan.getTempletId())));
        Function1 updateTemplet = new PlanTemplateUpdater(operation, this, plan);
        Observable<List<PlanTempletEntity>> resultObs = obs3.flatMap(templets -> (ObservableSource<List<PlanTempletEntity>>) updateTemplet.invoke(templets));
        Function1<List<PlanTempletEntity>, Unit> onUpdated = templets -> {
            PlanBatchCallback view = getBatchView();
            if (view != null) {
                view.onPlansBatchUpdated(Collections.singletonList(plan), null, PlanOperation.UPDATE);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, resultObs, false, onUpdated, 1, null);
    }

    /**
     * Wrapping the category in Observable.just defers marking the plans until subscription, unlike
     * deleteCategory, which changes them before building the chain. The saved plans then go to
     * CategoryDeleteFunction with the category.
     */
    public void deleteCategoryAndPlans(final PlanCategory cate) {
        Observable<Iterable<PlanEntity>> plansObs = Observable.just(cate).flatMap(it -> {
            List<PlanEntity> planEntities = it.getPlanEntities();
            for (PlanEntity p : planEntities) {
                p.setModifiedOnDelete();
            }
            return getPlanRepository().updatePlans(it.getPlanEntities()).doOnNext(createPlanConsumer());
        });
        Function1 deleteCategory = new CategoryDeleteFunction(cate, this);
        Observable<PlanCategory> obs = plansObs.flatMap(plans -> (ObservableSource<PlanCategory>) deleteCategory.invoke(plans));
        Function1<PlanCategory, Unit> onDeleted = category -> {
            PlanCategoryChangeCallback view = getCategoryChangeView();
            if (view != null) {
                view.onCategoryDeleted(cate);
            }
            return Unit.INSTANCE;
        };
        addDisposable(SubscribePresenter.subscribeSafelyDefault(this, obs, false, onDeleted, 1, null));
    }

    public void saveAsTemplet(final PlanEntity plan, long oldTime, int operation) {
        // The plan is turned into a templet with toTempletEntity and saved. The saved list then
        // goes to PlanTempletSaveFunction with the plan, and the batch view receives every plan
        // that chain emits.
        PlanTempletEntity templet = plan.toTempletEntity();
        Observable<List<PlanTempletEntity>> saveObs = repository.saveTemplets(Collections.singletonList(templet));
        Function1 createPlans = new PlanTempletSaveFunction(plan, this);
        Observable<Iterable<PlanEntity>> reSaveObs = saveObs.flatMap(templets -> (ObservableSource<Iterable<PlanEntity>>) createPlans.invoke(templets));
        Function1<Iterable<PlanEntity>, Unit> onSaved = iterable -> {
            PlanBatchCallback view = getBatchView();
            if (view != null) {
                view.onPlansBatchUpdated(toList(iterable), null, PlanOperation.UPDATE);
            }
            return Unit.INSTANCE;
        };
        SubscribePresenter.subscribeSafelyDefault(this, reSaveObs, false, onSaved, 1, null);
    }

    /**
     * Used in doOnNext, so notices are scheduled before the subscriber sees the saved plans, and
     * an exception here turns into the chain's error.
     */
    private Consumer<Iterable<PlanEntity>> createPlanConsumer() {
        return iterable -> saveEachPlan(this, iterable);
    }

    /**
     * Each call returns a new consumer that writes new reminders and schedules notices for one
     * plan; it is reached only through getPlanSaverStatic.
     */
    private Consumer<PlanEntity> createPlanSaver() {
        return entity -> savePlanWithReminders(this, entity);
    }

    /**
     * The getters below let the lambdas and the package step objects reach the narrowed callbacks,
     * and any of them may return null.
     */
    public final PlanCategoryCallback getCategoryView() {
        return this.categoryView;
    }

    public final PlanAddCallback getAddView() {
        return this.addView;
    }

    public final PlanUpdateCallback getUpdateView() {
        return this.updateView;
    }

    public final PlanCategoryChangeCallback getCategoryChangeView() {
        return this.categoryChangeView;
    }

    public final PlanDeleteCallback getDeleteView() {
        return this.deleteView;
    }

    public final DateRangeCallback getDateRangeView() {
        return this.dateRangeView;
    }

    public final PlanCategoryLoadCallback getCategoryLoadView() {
        return this.categoryLoadView;
    }

    public final PlanListCallback getListView() {
        return this.listView;
    }

    public final PlanCategoryQueryCallback getCategoryQueryView() {
        return this.categoryQueryView;
    }

    public final PlanErrorCallback getErrorView() {
        return this.errorView;
    }

    public final TagNameCallback getTagNameView() {
        return this.tagNameView;
    }

    public final PlanRepositoryWrapper getPlanRepository() {
        return this.repository;
    }

    public final PlanSearchCallback getSearchView() {
        return this.searchView;
    }

    public final PlanPositionCallback getPositionView() {
        return this.positionView;
    }

    public final PlanListUpdateCallback getListUpdateView() {
        return this.listUpdateView;
    }

    public final PlanCategoryCallback2 getCategoryView2() {
        return this.categoryView2;
    }

    public final PlanIndexCallback getIndexView() {
        return this.indexView;
    }

    public final PlanBatchCallback getBatchView() {
        return this.batchView;
    }

    /**
     * Returns a fixed-size two-element list so combineLatest can emit both counts as one value.
     */
    private static List<Long> pairLongs(Long t1, Long t2) {
        return Arrays.asList(t1, t2);
    }

    private static List<PlanEntity> toList(Iterable<? extends PlanEntity> iterable) {
        // Copies any Iterable into a new ArrayList for callbacks that expect a List; an empty
        // Iterable gives an empty list.
        List<PlanEntity> list = new ArrayList<>();
        for (PlanEntity entity : iterable) {
            list.add(entity);
        }
        return list;
    }

    /**
     * categories is modified in place. Each built-in entry is inserted at index 0, so they end up
     * in reverse order of insertion: ID_ALL_PLAN (only when withAllPlan), ID_COLLECT_BOX,
     * ID_NEXT_BOX, ID_FUTURE_BOX, ID_START_BOX. The given categories follow, and ID_FILED_BOX goes
     * last.
     */
    private static List<PlanCategory> buildCategoryList(boolean withAllPlan, PlanPresenter presenter, List<PlanCategory> categories, Long starCount) {
        categories.add(0, new PlanCategory(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_has_collect), PlanCateIds.ID_START_BOX));
        categories.add(0, new PlanCategory(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_belong_type_future), PlanCateIds.ID_FUTURE_BOX));
        categories.add(0, new PlanCategory(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_belong_type_next), PlanCateIds.ID_NEXT_BOX));
        categories.add(0, new PlanCategory(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_belong_type_collect), PlanCateIds.ID_COLLECT_BOX));
        if (withAllPlan) {
            categories.add(0, new PlanCategory(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_belong_type_all_plan), PlanCateIds.ID_ALL_PLAN));
        }
        categories.add(new PlanCategory(ResourceExtKt.getStringRes(cn.cynevik.android.R.string.plan_belong_type_time), PlanCateIds.ID_FILED_BOX));
        // Counts come from the repository keyed by category id. The starred count then overwrites
        // the ID_START_BOX entry, so that row shows starred plans and not any count the repository
        // had for it.
        Map<Long, Long> map = presenter.repository.mapCategoryIds(categories);
        map.put(PlanCateIds.ID_START_BOX, starCount);
        for (PlanCategory planCategory : categories) {
            Long count = map.get(planCategory.getId());
            // A category missing from the map shows a count of 0; for example, an ID_NEXT_BOX with
            // no entry is set to 0.
            if (count == null) {
                count = 0L;
            }
            planCategory.setCount(count.longValue());
        }
        return categories;
    }

    /**
     * Only schedules notices; the plans' reminders are not touched.
     */
    private static void saveEachPlan(PlanPresenter presenter, Iterable<PlanEntity> iterable) {
        for (PlanEntity planEntity : iterable) {
            presenter.reminderWriter.schedulePlan(planEntity);
        }
    }

    private static void savePlanWithReminders(PlanPresenter presenter, PlanEntity plan) {
        List<EventReminder> reminders = plan.getNewReminders();
        // Reminders are handled only when new ones are attached. The field is cleared before the
        // write, so a later pass over the same plan skips this block.
        if (reminders != null) {
            plan.setNewReminders(null);
            int userId = plan.getUser_id();
            long serverId = plan.getServerIdSafe();
            // The local id must already be set, since longValue on a null id throws
            // NullPointerException. The reminders get their ids from the user id, the server id
            // and this id before they replace the plan's stored reminders.
            Number id = plan.getId();
            ReminderUtils.assignIdsToAll(reminders, userId, 4, serverId, id.longValue());
            presenter.planWriter.replacePlanReminders(plan, reminders);
        }
        // Notices are scheduled whether or not new reminders were attached.
        presenter.reminderWriter.schedulePlan(plan);
    }

    // Gives every generated plan its own copies of the templet reminders.
    private final List<EventReminder> cloneReminders(List<? extends EventReminder> list) {
        // Whatever clone throws, checked or not, leaves unwrapped through rethrow, so the caller
        // sees the original throwable.
        try {
            ArrayList<EventReminder> arrayList = new ArrayList<>(list.size());
            for (EventReminder eventReminder : list) {
                arrayList.add(eventReminder.clone());
            }
            return arrayList;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at run time and so never fails; the declared RuntimeException return
        // type lets callers write throw rethrow(...) to end the method.
        throw (T) thrown;
    }

    // Accessors for the chain steps of this package, which share the presenter's writers.
    static Consumer<Iterable<PlanEntity>> getPlanConsumerStatic(PlanPresenter presenter) {
        // Step objects get the same notice-scheduling consumer that the presenter's own chains
        // attach in doOnNext.
        return presenter.createPlanConsumer();
    }

    static Consumer<PlanEntity> getPlanSaverStatic(PlanPresenter presenter) {
        return presenter.createPlanSaver();
    }

    static List<EventReminder> cloneRemindersStatic(PlanPresenter presenter, List<? extends EventReminder> list) {
        return presenter.cloneReminders(list);
    }

    /**
     * Exposes the reminder repository so step objects can read and write reminders through the
     * same DAO session.
     */
    static EventReminderRepository getPlanWriter(PlanPresenter presenter) {
        return presenter.planWriter;
    }
}
