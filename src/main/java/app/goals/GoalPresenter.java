/*
 * Connects one view to a GoalDataSource for goals, goal categories, per-day punch records and goal
 * templates. The constructor checks the view once against each callback interface and keeps it in
 * a field, or null when the view does not implement that interface. Each public method builds an
 * RxJava chain from data-source queries, reshapes or saves the results inside that chain, and
 * hands the final value to the matching callback, registering the subscription with addDisposable
 * from the base presenter. Where one write must finish before the next starts, the steps are
 * chained with flatMap or doOnNext so that each step runs on the previous step's emission. The
 * seeding methods insertDefaultTemplates and createDefaultGoals write default rows directly, the
 * first through the DAO session.
 */
package app.goals;

import app.base.util.UserSession;
import app.base2.BaseView;
import app.base2.SubscribePresenter;
import app.util.EventBusHelper;
import app.ext.CommonExtKt;
import app.goal.GoalToggle;
import app.goal.GoalUpdateEvent;
import app.goal.presenter.GoalDataSource;
import app.goal2.GoalResources;
import app.goal2.GoalGroup;
import app.goal2.GoalRecord;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.Unit;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.WhereCondition;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.DateUtils;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalCategory;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.assistant.android.goals.entity.GoalTemplate;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.GoalCategoryDao;
import cn.cynevik.calendar.android.dao.GoalDao;
import cn.cynevik.calendar.android.dao.GoalDayDao;
import cn.cynevik.calendar.android.dao.GoalTemplateDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every delivery first reads the callback through its getter and skips it when null, so a view can
 * implement any subset of the callback interfaces without causing a failure when a result arrives.
 */
public final class GoalPresenter extends SubscribePresenter implements GoalActions {

    /**
     * The only data source. getGoalRepository returns this same object, and the lambdas inside the
     * chains call the data source through that getter.
     */
    private final GoalDataSource dataSource;

    private final InfoCallback weekGoalsView;

    private final GoalCategoryListener categoryAddView;

    private final GoalGroupCallback goalGroupView;

    private final GoalListCallback goalListView;

    private final GoalListener goalActivateView;

    private final GoalActionCallback goalDetailView;

    private final DayChangeCallback goalDayEditView;

    private final GoalStatusCallback goalStatusView;

    private final CategoryListCallback categoryListView;

    private final GoalsView goalInfoView;

    private final GoalsUpdateCallback goalSortView;

    private final DayListCallback goalDayListView;

    private final CategorySaveCallback categorySortView;

    private final CategoryOrderCallback categoryRemoveView;

    private final GoalSaveCallback goalDeleteView;

    private final RefreshCallback goalDaysDeleteView;

    private final CategoryMapCallback statsView;

    /**
     * Set by the same GoalSaveCallback check as goalDeleteView, so both fields refer to the same
     * view object, or both are null.
     */
    private final GoalSaveCallback goalSaveView;

    private final GroupCallback yearPunchView;

    private final DayCallback goalDayView;

    private final GoalMoveCallback goalMoveView;

    private final TemplateListCallback templateListView;

    private final TemplateCallback templateView;

    /**
     * A view that implements several callback interfaces ends up in several fields at once.
     * dataSource must not be null: checkNotNullParameter throws before any field is assigned.
     */
    public GoalPresenter(BaseView view, GoalDataSource dataSource) {
        super(view);
        Intrinsics.checkNotNullParameter(dataSource, "dataSource");
        this.dataSource = dataSource;
        weekGoalsView = castView() instanceof InfoCallback ? (InfoCallback) castView() : null;
        categoryAddView = castView() instanceof GoalCategoryListener ? (GoalCategoryListener) castView() : null;
        goalGroupView = castView() instanceof GoalGroupCallback ? (GoalGroupCallback) castView() : null;
        goalListView = castView() instanceof GoalListCallback ? (GoalListCallback) castView() : null;
        goalActivateView = castView() instanceof GoalListener ? (GoalListener) castView() : null;
        goalDetailView = castView() instanceof GoalActionCallback ? (GoalActionCallback) castView() : null;
        goalDayEditView = castView() instanceof DayChangeCallback ? (DayChangeCallback) castView() : null;
        goalStatusView = castView() instanceof GoalStatusCallback ? (GoalStatusCallback) castView() : null;
        categoryListView = castView() instanceof CategoryListCallback ? (CategoryListCallback) castView() : null;
        goalInfoView = castView() instanceof GoalsView ? (GoalsView) castView() : null;
        goalSortView = castView() instanceof GoalsUpdateCallback ? (GoalsUpdateCallback) castView() : null;
        goalDayListView = castView() instanceof DayListCallback ? (DayListCallback) castView() : null;
        categorySortView = castView() instanceof CategorySaveCallback ? (CategorySaveCallback) castView() : null;
        categoryRemoveView = castView() instanceof CategoryOrderCallback ? (CategoryOrderCallback) castView() : null;
        goalDeleteView = castView() instanceof GoalSaveCallback ? (GoalSaveCallback) castView() : null;
        goalDaysDeleteView = castView() instanceof RefreshCallback ? (RefreshCallback) castView() : null;
        statsView = castView() instanceof CategoryMapCallback ? (CategoryMapCallback) castView() : null;
        goalSaveView = castView() instanceof GoalSaveCallback ? (GoalSaveCallback) castView() : null;
        yearPunchView = castView() instanceof GroupCallback ? (GroupCallback) castView() : null;
        goalDayView = castView() instanceof DayCallback ? (DayCallback) castView() : null;
        goalMoveView = castView() instanceof GoalMoveCallback ? (GoalMoveCallback) castView() : null;
        templateListView = castView() instanceof TemplateListCallback ? (TemplateListCallback) castView() : null;
        templateView = castView() instanceof TemplateCallback ? (TemplateCallback) castView() : null;
    }

    /**
     * Builds (category, goals) pairs. Groups keep the order in which their category id first
     * appears in goals, because a LinkedHashMap is used. After them come the categories that have
     * no goals, each with an empty list. Example: goals A(cat 1), B(cat 2), C(cat 1) and cates [1,
     * 2, 3] give [(1, [A, C]), (2, [B]), (3, [])]. Goals with a null category id form one group of
     * their own, since the map accepts a null key.
     */
    private static List groupByCategory(List goals, List cates) {
        List list = new ArrayList<>();
        Map<Long, List<Goal>> map = new LinkedHashMap<>();
        for (Goal goal : (List<Goal>) goals) {
            Long goalCategoryId = goal.getGoalCategoryId();
            List<Goal> group = map.get(goalCategoryId);
            if (group == null) {
                group = new ArrayList<>();
                map.put(goalCategoryId, group);
            }
            group.add(goal);
        }
        for (Map.Entry<Long, List<Goal>> entry : map.entrySet()) {
            // get(0) has an element because a group is created only when a goal is being added to
            // it. The category object of the pair comes from that first goal, not from cates.
            list.add(new Pair(entry.getValue().get(0).getCategory(), entry.getValue()));
        }
        // categories without goals are listed with an empty group
        for (GoalCategory category : (List<GoalCategory>) cates) {
            if (!map.containsKey(category.getId())) {
                list.add(new Pair(category, CollectionsKt.emptyList()));
            }
        }
        return list;
    }

    /**
     * Output order is fixed: the built-in category -7 with activeCount, then each category in
     * cates with its own count field, then built-in -6 with fixedCount, then built-in -8 with
     * collectedCount. checkNotNull throws if GoalResources has no category for one of those ids.
     */
    private static List buildCategoryStats(Long activeCount, Long fixedCount, Long totalCount, Long collectedCount,
            List cates) {
        List list = new ArrayList<>();
        GoalCategory category = GoalResources.INSTANCE.getCategoryById(-7L);
        Intrinsics.checkNotNull(category);
        list.add(new Pair(activeCount, category));
        for (GoalCategory cate : (List<GoalCategory>) cates) {
            // getCount is read, not computed here. In loadStatistics the count is filled in by the
            // doOnNext step before this method runs.
            Long count = Long.valueOf((long) cate.getCount());
            list.add(new Pair(count, cate));
        }
        GoalCategory category1 = GoalResources.INSTANCE.getCategoryById(-6L);
        Intrinsics.checkNotNull(category1);
        list.add(new Pair(fixedCount, category1));
        GoalCategory category2 = GoalResources.INSTANCE.getCategoryById(-8L);
        Intrinsics.checkNotNull(category2);
        list.add(new Pair(collectedCount, category2));
        return list;
    }

    /**
     * combineLatest waits until both the stored days and the goal have emitted, then rebuilds the
     * whole list each time either source emits again.
     */
    private final Observable<List<GoalDay>> queryGoalDayRange(long goalId, long startTime, long endTime) {
        Observable days = Observable.combineLatest(dataSource.queryGoalDaysInRange(startTime, endTime, goalId),
                dataSource.getGoal(goalId),
                (list, goal) -> fillGoalDays(startTime, endTime, goalId, (List) list, (Goal) goal));
        return days;
    }

    // Lists one GoalDay per day in the range: the stored one, or a new one from the goal's creation day on
    private static List fillGoalDays(long startTime, long endTime, long goalId, List goalDays, Goal goal) {
        // Example: a range over days 1 to 31 of a month, a goal created on day 10 and no stored
        // records gives 22 new entries, for days 10 through 31. Days before creation that have no
        // record are left out, so the list can hold fewer entries than the range has days.
        List list = new ArrayList<>();
        Calendar instance = Calendar.getInstance();
        // The creation time is cut to midnight, so a goal created at midday still gets an entry
        // for that day.
        instance.setTimeInMillis(goal.getCreated_on().getTime());
        DateUtils.setStartOfDay(instance);
        long createdTime = instance.getTimeInMillis();
        instance.setTimeInMillis(startTime);
        DateUtils.setStartOfDay(instance);
        // The loop compares each day's start with endTime. When endTime is the last moment of the
        // final day, that final day is included.
        while (instance.getTimeInMillis() <= endTime) {
            // The lookup window is a fixed 24 hours from the day start, while the loop below moves
            // forward by one calendar day.
            long nextDayStart = instance.getTimeInMillis() + 86400000L;
            GoalDay found = null;
            // Linear scan of all stored days for each day of the range. The first record whose
            // belong_time falls in the window is taken, and any later record for the same day is
            // ignored.
            for (GoalDay day : (List<GoalDay>) goalDays) {
                if (day.getBelong_time().getTime() >= instance.getTimeInMillis()
                        && day.getBelong_time().getTime() < nextDayStart) {
                    found = day;
                    break;
                }
            }
            if (found != null) {
                found.checkDate();
                list.add(found);
            } else if (instance.getTimeInMillis() >= createdTime) {
                // MONTH is zero-based, hence the + 1.
                GoalDay day = new GoalDay(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH))
                        .set(goalId, instance.getTimeInMillis());
                list.add(day);
            }
            instance.add(Calendar.DAY_OF_MONTH, 1);
        }
        return list;
    }

    /**
     * Runs the query at the moment it is called and wraps the finished list. Callers wrap it in
     * Observable.defer, so the query runs at subscription time on the scheduler given to
     * subscribeOn. Only templates not marked deleted are returned, in ascending Sort order.
     */
    private static ObservableSource queryTemplates() {
        return Observable.just(WMApplication.getInstance().getDaoSession().getGoalTemplateDao().queryBuilder()
                .where(GoalTemplateDao.Properties.Is_deleted.eq(Boolean.FALSE)).orderAsc(GoalTemplateDao.Properties.Sort).list());
    }

    /**
     * Same query and ordering as queryTemplates; loadTemplatesWithCategories calls it through
     * Observable.defer in the same way.
     */
    private static ObservableSource queryTemplatesWithCategories() {
        return Observable.just(WMApplication.getInstance().getDaoSession().getGoalTemplateDao().queryBuilder()
                .where(GoalTemplateDao.Properties.Is_deleted.eq(Boolean.FALSE)).orderAsc(GoalTemplateDao.Properties.Sort).list());
    }

    /**
     * Keeps the order of first, then appends the goals from second that are not already present.
     * Duplicates are detected with contains, that is, with Goal.equals, and duplicates inside
     * first are dropped too. The cost grows with the square of the combined size.
     */
    private static List mergeGoals(List first, List second) {
        List list = new ArrayList<>();
        for (Goal goal : (List<Goal>) first) {
            if (!list.contains(goal)) {
                list.add(goal);
            }
        }
        for (Goal goal : (List<Goal>) second) {
            if (!list.contains(goal)) {
                list.add(goal);
            }
        }
        return list;
    }

    @Override
    public void loadCategories(boolean isNotify) {
        // AllCategoriesAdder receives isNotify and runs on every emitted category list before that
        // list reaches the callback.
        Function1 addAll = new AllCategoriesAdder(isNotify);
        Observable categories = dataSource.getCategories().doOnNext(o -> addAll.invoke(o));
        Function1<List<GoalCategory>, Unit> onLoaded = list -> {
            CategoryListCallback categoryView = getCategoryListView();
            if (categoryView != null) {
                categoryView.onCategoriesLoaded(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe(categories, true, onLoaded));
    }

    /**
     * Loads the punch records behind a year grid. The week starts on Sunday. For the current year
     * the range ends at the start of tomorrow, so today's punches are included and no later day
     * is.
     */
    public void loadYearPunches(int year) {
        Calendar instance = Calendar.getInstance();
        instance.setFirstDayOfWeek(Calendar.SUNDAY);
        int currentYear = CommonExtKt.getYear(instance);
        int currentMonth = CommonExtKt.getMonthOfYear(instance);
        int currentDay = CommonExtKt.getDayOfMonth(instance);
        long endTime;
        long startTime;
        if (CommonExtKt.getYear(instance) == year) {
            DateUtils.setStartOfDay(instance);
            CommonExtKt.addDays(instance, 1);
            endTime = instance.getTimeInMillis();
            // The set(year, month, day, hour, minute, second) overload leaves milliseconds as they
            // were, so MILLISECOND is cleared separately. Without that, the bound would
            // carry the current millisecond.
            instance.set(year, 0, 1, 0, 0, 0);
            instance.set(Calendar.MILLISECOND, 0);
            // January's leading row shows up to six days of the previous December.
            CommonExtKt.addDays(instance, -6);
            startTime = instance.getTimeInMillis();
        } else {
            instance.set(year, 0, 1, 0, 0, 0);
            instance.set(Calendar.MILLISECOND, 0);
            CommonExtKt.addDays(instance, -6);
            startTime = instance.getTimeInMillis();
            // For any other year the range spans one year from January 1 and the
            // six days on each side that the leading and trailing rows of the grid show.
            instance.add(Calendar.YEAR, 1);
            // For year Y this gives a start of December 26 of Y-1 and an exclusive end of January
            // 7 of Y+1.
            CommonExtKt.addDays(instance, 12);
            endTime = instance.getTimeInMillis();
        }
        // Only records with belong_time in the half-open range [startTime, endTime) and a punch
        // state equal to 1 are loaded.
        Property belongTime = GoalDayDao.Properties.Belong_time;
        WhereCondition[] conditions = new WhereCondition[3];
        conditions[0] = belongTime.ge(startTime);
        conditions[1] = belongTime.lt(endTime);
        conditions[2] = GoalDayDao.Properties.PunchState.eq(1);
        Observable days = dataSource.queryGoalDays(conditions);
        // MonthCalendarBuilder receives the same Calendar after the range computation has moved
        // it: to December 26 of the previous year in the current-year branch, or to January 7 of
        // the following year otherwise. It also receives today's year, month and day.
        Function1 toStats = new MonthCalendarBuilder(instance, year, currentYear, currentMonth, currentDay);
        Observable stats = days.map(o -> (List) toStats.invoke(o));
        Function1<List<Pair<Integer, GoalGroup>>, Unit> onLoaded = list -> {
            GroupCallback yearView = getYearPunchView();
            if (yearView != null) {
                yearView.onGroupsLoaded(year, list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe(stats, true, onLoaded));
    }

    @Override
    public void loadGoals(boolean isShowDefault) {
        // With isShowDefault, only goals flagged as default are loaded and an empty category list
        // is used, so groupByCategory adds no goal-less categories. Otherwise all goals not marked
        // deleted are loaded, together with all categories.
        WhereCondition condition;
        if (isShowDefault) {
            condition = GoalDao.Properties.IsDefault.eq(Boolean.TRUE);
        } else {
            condition = GoalDao.Properties.IsDelete.eq(Boolean.FALSE);
        }
        Observable goals = dataSource.queryGoals(condition);
        // Each goal gets today's stored record through a synchronous lookup. When none exists, it
        // gets a new record that has no id and is not saved, a punch state of 0, and the goal's
        // id, user and sid. The lookup runs on whichever thread executes this map step.
        Function1<List<Goal>, List<Goal>> attachTodayDays = list -> {
            long currentTimeMillis = System.currentTimeMillis();
            for (Goal goal : list) {
                GoalDay day = getGoalRepository().getGoalDaySync(goal.getId().longValue(), currentTimeMillis);
                if (day == null) {
                    day = new GoalDay();
                    day.setGoalId(goal.getId());
                    day.setUser_id(goal.getUser_id());
                    day.setSid(goal.getSid());
                    day.setBelong_time(new Date(currentTimeMillis));
                    day.setPunchState(0);
                }
                goal.setGoalDay(day);
            }
            return list;
        };
        Observable goalsWithDays = goals.map(o -> attachTodayDays.invoke((List<Goal>) o));
        Observable cates;
        if (isShowDefault) {
            cates = Observable.just(new ArrayList<>());
        } else {
            cates = dataSource.getCategories();
        }
        // The groups are rebuilt whenever the goal list or the category list emits again.
        Observable groups = Observable.combineLatest(goalsWithDays, cates, (list, list1) -> groupByCategory((List) list, (List) list1));
        Function1<List<Pair<GoalCategory, List<Goal>>>, Unit> onLoaded = list -> {
            GoalGroupCallback groupView = getGoalGroupView();
            if (groupView != null) {
                groupView.onGoalsGrouped(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe(groups, true, onLoaded));
    }

    /**
     * Only stamps each category as modified and saves the list in the order the caller arranged
     * it. pos is not used for sorting; it is handed back to the callback with the saved list.
     */
    public void sortCategories(List<? extends GoalCategory> cates, List<Integer> pos) {
        Intrinsics.checkNotNullParameter(cates, "cates");
        Intrinsics.checkNotNullParameter(pos, "pos");
        for (GoalCategory category : cates) {
            category.setModifiedOnUpdate();
        }
        Function1<List<GoalCategory>, Unit> onSorted = it -> {
            CategorySaveCallback sortView = getCategorySortView();
            if (sortView != null) {
                sortView.onCategoriesSaved(it, pos);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.saveCategories(cates), false, onSorted, 1, null));
    }

    public void loadInactiveGoals() {
        // Selects goals whose IsActivated flag is false, then attaches today's record as in
        // loadGoals.
        Observable goals = dataSource.queryGoals(GoalDao.Properties.IsActivated.eq(Boolean.FALSE));
        Function1<List<Goal>, List<Goal>> attachTodayDays = list -> {
            long currentTimeMillis = System.currentTimeMillis();
            for (Goal goal : list) {
                GoalDay day = getGoalRepository().getGoalDaySync(goal.getId().longValue(), currentTimeMillis);
                if (day == null) {
                    day = new GoalDay();
                    day.setGoalId(goal.getId());
                    day.setUser_id(goal.getUser_id());
                    day.setSid(goal.getSid());
                    day.setBelong_time(new Date(currentTimeMillis));
                    day.setPunchState(0);
                }
                goal.setGoalDay(day);
            }
            return list;
        };
        Observable goalsWithDays = goals.map(o -> attachTodayDays.invoke((List<Goal>) o));
        Function1<List<Goal>, Unit> onLoaded = list -> {
            GoalListCallback listView = getGoalListView();
            if (listView != null) {
                listView.onGoalsLoaded(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, goalsWithDays, false, onLoaded, 1, null));
    }

    /**
     * The order of goals is not changed here. Any new sort values must already be set by the
     * caller; this method stamps each goal as modified and saves them all through updateGoals.
     */
    public void sortGoals(List<? extends Goal> goals) {
        Intrinsics.checkNotNullParameter(goals, "goals");
        for (Goal goal : goals) {
            goal.setModifiedOnUpdate();
        }
        Function1<List<Goal>, Unit> onSorted = it -> {
            GoalsUpdateCallback sortView = getGoalSortView();
            if (sortView != null) {
                sortView.onGoalsUpdated(it);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe(dataSource.updateGoals(goals), false, onSorted));
    }

    /**
     * Seeds templates and categories only when the template table is empty, so once seeding has
     * happened the method does nothing. Both chains start from Observable.just with no
     * subscribeOn, so the DAO inserts run on the calling thread during subscribe, templates first.
     * Only delivery is moved to the main thread.
     */
    public void insertDefaultTemplates() {
        GoalTemplateDao templateDao = WMApplication.getInstance().getDaoSession().getGoalTemplateDao();
        if (templateDao.queryBuilder().buildCount().count() <= 0L) {
            ArrayList defaultTemplates = new ArrayList();
            // Each template's third constructor argument matches one of the four category names
            // created below, and the second argument groups the templates under the values 1 to 4.
            defaultTemplates.add(new GoalTemplate(1L, 1L, "运动健身", "跑步", "用小记记下你每一次的跑步经历吧", 1, 7, 1));
            defaultTemplates.add(new GoalTemplate(2L, 1L, "运动健身", "练瑜伽", "瑜伽是一项身心锻炼修习法", 3, 13, 2));
            defaultTemplates.add(new GoalTemplate(3L, 1L, "运动健身", "游泳", "快速消耗卡路里", 5, 10, 3));
            defaultTemplates.add(new GoalTemplate(4L, 1L, "运动健身", "每天步行一万步", "一起走起来", 4, 12, 4));
            defaultTemplates.add(new GoalTemplate(5L, 2L, "学习充电", "背单词", "词汇量可是非常重要的哦", 21, 6, 5));
            defaultTemplates.add(new GoalTemplate(6L, 2L, "学习充电", "每天阅读一小时", "坚持阅读，增长知识与内涵", 22, 3, 6));
            defaultTemplates.add(new GoalTemplate(7L, 3L, "工作职场", "一天工作计划", "用小记把每天工作合理安排", 24, 0, 7));
            defaultTemplates.add(new GoalTemplate(8L, 3L, "工作职场", "一天工作总结", "有计划，有总结，工作井井有条", 25, 8, 8));
            defaultTemplates.add(new GoalTemplate(9L, 3L, "工作职场", "开心工作", "享受工作的乐趣", 27, 3, 9));
            defaultTemplates.add(new GoalTemplate(10L, 4L, "日常生活", "早起", "一天之计在于晨，早上好", 20, 7, 10));
            defaultTemplates.add(new GoalTemplate(11L, 4L, "日常生活", "早睡", "充足的睡眠有益身心健康", 19, 12, 11));
            defaultTemplates.add(new GoalTemplate(12L, 4L, "日常生活", "吃早餐", "早餐要吃好，可别吃太饱", 36, 15, 12));
            defaultTemplates.add(new GoalTemplate(13L, 4L, "日常生活", "保持微笑", "微笑是最好的语言", 40, 7, 13));
            defaultTemplates.add(new GoalTemplate(14L, 4L, "日常生活", "不抽烟", "吸烟有害健康", 45, 9, 14));
            defaultTemplates.add(new GoalTemplate(15L, 4L, "日常生活", "不喝酒", "喝酒无益，滴酒不沾", 47, 8, 15));
            Function1 insertTemplates = new TemplateInserter(templateDao);
            Observable templates = Observable.just(defaultTemplates).map(o -> (ArrayList) insertTemplates.invoke(o))
                    .observeOn(AndroidSchedulers.mainThread());
            Function1 onTemplatesInserted = NoOpListConsumer.INSTANCE;
            Consumer consumer = o -> onTemplatesInserted.invoke(o);
            Function1 onTemplatesFailed = ErrorLogger.INSTANCE;
            templates.subscribe(consumer, o -> onTemplatesFailed.invoke(o));
            GoalCategoryDao categoryDao = WMApplication.getInstance().getDaoSession().getGoalCategoryDao();
            ArrayList defaultCategories = new ArrayList();
            defaultCategories.add(new GoalCategory("运动健身"));
            defaultCategories.add(new GoalCategory("学习充电"));
            defaultCategories.add(new GoalCategory("工作职场"));
            defaultCategories.add(new GoalCategory("日常生活"));
            // collectionSizeOrDefault returns the list's size here because the argument is a
            // Collection, so the new list starts with room for four categories.
            Collection stampedCategories = new ArrayList(CollectionsKt.collectionSizeOrDefault(defaultCategories, 10));
            for (GoalCategory goalCategory : (ArrayList<GoalCategory>) defaultCategories) {
                // Each default category is stamped with setModifiedOnCreate before it is inserted.
                goalCategory.setModifiedOnCreate();
                stampedCategories.add(goalCategory);
            }
            Function1 insertCategories = new CategoryInsertAction(categoryDao);
            Observable inserted = Observable.just(stampedCategories).map(o -> (List) insertCategories.invoke(o));
            Function1 toCategoryList = GoalCategoryMigrator.INSTANCE;
            Observable categories = inserted.map(o -> (List) toCategoryList.invoke(o)).observeOn(AndroidSchedulers.mainThread());
            Function1 onCategoriesInserted = CategoryConsumer.INSTANCE;
            Consumer consumer2 = o -> onCategoriesInserted.invoke(o);
            Function1 onCategoriesFailed = ErrorPrinter.INSTANCE;
            categories.subscribe(consumer2, o -> onCategoriesFailed.invoke(o));
        }
    }

    public void activateGoal(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        Observable activeGoals = dataSource.queryGoals(GoalDao.Properties.IsActivated.eq(Boolean.TRUE));
        // If there are no activated goals, the empty list is passed on without a write. Otherwise
        // the goals are sorted with GoalSortComparator and numbered from 1 in that order: three
        // active goals get sort indexes 1, 2 and 3. Each is stamped as modified and all are saved
        // together.
        Function1<List<Goal>, ObservableSource> reindexGoals = it -> {
            if (it.isEmpty()) {
                return Observable.just(it);
            }
            int index = 0;
            for (Object item : CollectionsKt.sortedWith(it, new GoalSortComparator<>())) {
                int sortIndex = index + 1;
                Goal activeGoal = (Goal) item;
                activeGoal.setSortIndex(sortIndex);
                activeGoal.setModifiedOnUpdate();
                index = sortIndex;
            }
            return getGoalRepository().updateGoals(it);
        };
        Observable reindexed = activeGoals.flatMap(o -> reindexGoals.invoke((List<Goal>) o));
        // ActivateAndInsertGoal receives what the renumbering update emits, so it runs after the
        // renumbered goals are saved.
        Function1 activate = new ActivateAndInsertGoal(goal, this);
        Observable activated = reindexed.flatMap(o -> (ObservableSource) activate.invoke(o));
        // The callback receives the goal emitted by ActivateAndInsertGoal, not necessarily the
        // object that was passed in.
        Function1<Goal, Unit> onActivated = activatedGoal -> {
            GoalListener activateView = getGoalActivateView();
            if (activateView != null) {
                activateView.onGoalSelected(activatedGoal);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, activated, false, onActivated, 1, null));
    }

    @Override
    public void moveGoalToCategory(Goal goal, int position) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        Observable source = Observable.just(goal);
        Function1 reorder = new ActivateGoal(goal, this);
        Observable reordered = source.flatMap(o -> (ObservableSource) reorder.invoke(o));
        Function1 save = new AppendGoal(goal, this);
        Observable moved = reordered.flatMap(o -> (ObservableSource) save.invoke(o));
        Function1<Goal, Unit> onMoved = movedGoal -> {
            GoalMoveCallback moveView = getGoalMoveView();
            if (moveView != null) {
                moveView.onGoalMoved(movedGoal, position);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, moved, false, onMoved, 1, null));
    }

    public void deleteGoalById(long goalId) {
        Observable days = dataSource.queryGoalDays(GoalDayDao.Properties.GoalId.eq(goalId));
        // Every day of the goal is marked deleted and saved first. resetGoalDays is called from the
        // step fed by that update's result.
        Function1<List<GoalDay>, ObservableSource> markDeleted = it -> {
            for (GoalDay day : it) {
                day.setModifiedOnDelete();
            }
            return getGoalRepository().updateGoalDays(it);
        };
        Observable deletedDays = days.flatMap(o -> markDeleted.invoke((List<GoalDay>) o));
        Function1<List<GoalDay>, Unit> removeGoal = list -> {
            getGoalRepository().resetGoalDays(goalId);
            return Unit.INSTANCE;
        };
        // doOnNext runs resetGoalDays for each emission of the update, before onDone reaches the
        // callback. If resetGoalDays throws, the chain fails and onDone is not called.
        Observable deleted = deletedDays.doOnNext(o -> removeGoal.invoke((List<GoalDay>) o));
        Function1<List<GoalDay>, Unit> onDeleted = list -> {
            RefreshCallback deleteView = getGoalDaysDeleteView();
            if (deleteView != null) {
                deleteView.onDone();
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, deleted, false, onDeleted, 1, null));
    }

    /**
     * Deletes a category together with its goals. Every goal in the category is marked deleted and
     * saved first, and CategoryDeleter runs on the result of that save. The callback gets the list
     * emitted by CategoryDeleter and a one-element list holding position.
     */
    public void deleteCategory(GoalCategory cate, int position) {
        Intrinsics.checkNotNullParameter(cate, "cate");
        Observable goals = dataSource.queryGoals(GoalDao.Properties.GoalCategoryId.eq(cate.getId()));
        Function1<List<Goal>, ObservableSource> markDeleted = it -> {
            for (Goal goal : it) {
                goal.setModifiedOnDelete();
            }
            return getGoalRepository().updateGoals(it);
        };
        Observable deletedGoals = goals.flatMap(o -> markDeleted.invoke((List<Goal>) o));
        Function1 removeCategory = new CategoryDeleter(cate, this);
        Observable removed = deletedGoals.flatMap(o -> (ObservableSource) removeCategory.invoke(o));
        Function1<List<GoalCategory>, Unit> onRemoved = list -> {
            CategoryOrderCallback removeView = getCategoryRemoveView();
            if (removeView != null) {
                removeView.onCategoriesOrdered(list, CollectionsKt.listOf(position));
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, removed, false, onRemoved, 1, null));
    }

    /**
     * Builds five default goals. The first two use category id 0, the value ungroupCategory also
     * assigns to goals it detaches, and the rest use category ids 1, 2 and 4. Each goal gets a
     * remark looked up from its name and is stamped as a default creation.
     */
    public void createDefaultGoals() {
        ArrayList defaultGoals = new ArrayList();
        Goal goal = new Goal();
        goal.setIcon(18);
        goal.setName("今日合格");
        goal.setColorId(GoalResources.INSTANCE.getIconGroup(18));
        Long ungroupedId = 0L;
        goal.setGoalCategoryId(ungroupedId);
        String name = goal.getName();
        goal.setRemark(GoalResources.INSTANCE.getCategoryDescription(name));
        goal.setModifiedOnCreateForDefault();
        defaultGoals.add(goal);
        Goal goal2 = new Goal();
        goal2.setIcon(17);
        goal2.setName("今日签到");
        goal2.setColorId(GoalResources.INSTANCE.getIconGroup(17));
        goal2.setGoalCategoryId(ungroupedId);
        String name2 = goal2.getName();
        goal2.setRemark(GoalResources.INSTANCE.getCategoryDescription(name2));
        goal2.setModifiedOnCreateForDefault();
        defaultGoals.add(goal2);
        Goal goal3 = new Goal();
        goal3.setIcon(1);
        goal3.setName(GoalResources.INSTANCE.getIconName(1));
        goal3.setColorId(GoalResources.INSTANCE.getIconGroup(1));
        goal3.setGoalCategoryId(1L);
        String name3 = goal3.getName();
        goal3.setRemark(GoalResources.INSTANCE.getCategoryDescription(name3));
        goal3.setModifiedOnCreateForDefault();
        defaultGoals.add(goal3);
        Goal goal4 = new Goal();
        goal4.setIcon(22);
        goal4.setName("每天阅读一小时");
        goal4.setColorId(GoalResources.INSTANCE.getIconGroup(22));
        goal4.setGoalCategoryId(2L);
        String name4 = goal4.getName();
        goal4.setRemark(GoalResources.INSTANCE.getCategoryDescription(name4));
        goal4.setModifiedOnCreateForDefault();
        defaultGoals.add(goal4);
        Goal goal5 = new Goal();
        goal5.setIcon(19);
        goal5.setName(GoalResources.INSTANCE.getIconName(19));
        goal5.setColorId(GoalResources.INSTANCE.getIconGroup(19));
        goal5.setGoalCategoryId(4L);
        String name5 = goal5.getName();
        goal5.setRemark(GoalResources.INSTANCE.getCategoryDescription(name5));
        goal5.setModifiedOnCreateForDefault();
        defaultGoals.add(goal5);
        // Every default goal is assigned the current session's user id before the insert.
        Iterator it = defaultGoals.iterator();
        while (it.hasNext()) {
            ((Goal) it.next()).setUser_id(UserSession.getUserIdInt());
        }
        Observable insertedGoals = dataSource.insertGoals(defaultGoals);
        Function1 splitGoals = GoalListFlattener.INSTANCE;
        // GoalListFlattener turns the inserted list into separate emissions, and each inserted
        // goal is passed to moveGoalToCategory with position 0.
        Observable eachGoal = insertedGoals.flatMap(o -> (ObservableSource) splitGoals.invoke(o));
        Function1<Goal, Unit> placeGoal = insertedGoal -> {
            moveGoalToCategory(insertedGoal, 0);
            return Unit.INSTANCE;
        };
        addDisposable(eachGoal.subscribe(o -> placeGoal.invoke((Goal) o)));
        // Both events are posted right after subscribing, without waiting for the insert chain.
        // They carry the first goal object built above.
        EventBusHelper.post(new GoalUpdateEvent(true, (Goal) defaultGoals.get(0)));
        EventBusHelper.post(new GoalToggle((Goal) defaultGoals.get(0), false, 2, null));
    }

    /**
     * The delete is a modification stamp followed by an ordinary update; the row is not removed
     * here. The callback receives the goal emitted by the update.
     */
    public void deleteGoal(Goal goal) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        goal.setModifiedOnDelete();
        Function1<Goal, Unit> onDeleted = it -> {
            GoalSaveCallback deleteView = getGoalDeleteView();
            if (deleteView != null) {
                deleteView.onGoalSaved(it);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.updateGoal(goal), false, onDeleted, 1, null));
    }

    /**
     * Checks the built-in categories first. Otherwise it runs a synchronous query on the caller's
     * thread for a category that has this id, belongs to the current user and is not deleted.
     * greenDAO's unique() returns null when there is no match.
     */
    public GoalCategory findCategory(long categoryId) {
        GoalCategory category = GoalResources.INSTANCE.getCategoryById(categoryId);
        if (category != null) {
            return category;
        }
        return (GoalCategory) WMApplication.getInstance().getDaoSession().getGoalCategoryDao().queryBuilder()
                .where(GoalCategoryDao.Properties.User_id.eq(UserSession.getUserIdInt()),
                        GoalCategoryDao.Properties.IsDelete.eq(Boolean.FALSE),
                        GoalCategoryDao.Properties.Id.eq(categoryId)).unique();
    }

    /**
     * Unlike deleteCategory, the goals survive: each one is moved to category id 0 and saved. A
     * category with no goals skips the write and passes an empty list to CategoryDeleterAlt.
     */
    public void ungroupCategory(GoalCategory cate, int position) {
        Intrinsics.checkNotNullParameter(cate, "cate");
        Observable goals = dataSource.queryGoals(GoalDao.Properties.GoalCategoryId.eq(cate.getId()));
        Function1<List<Goal>, ObservableSource> ungroupGoals = it -> {
            Observable result;
            if (it.isEmpty()) {
                result = Observable.just(CollectionsKt.emptyList());
            } else {
                for (Goal goal : it) {
                    goal.setGoalCategoryId(0L);
                    goal.setModifiedOnUpdate();
                }
                result = getGoalRepository().updateGoals(it);
            }
            return result;
        };
        Observable ungrouped = goals.flatMap(o -> ungroupGoals.invoke((List<Goal>) o));
        Function1 removeCategory = new CategoryDeleterAlt(cate, this);
        Observable removed = ungrouped.flatMap(o -> (ObservableSource) removeCategory.invoke(o));
        Function1<List<GoalCategory>, Unit> onRemoved = list -> {
            CategoryOrderCallback removeView = getCategoryRemoveView();
            if (removeView != null) {
                removeView.onCategoriesOrdered(list, CollectionsKt.listOf(position));
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, removed, false, onRemoved, 1, null));
    }

    /**
     * month is 1-based, so 1 is subtracted for Calendar. The range runs from the start of the
     * first day to the end of the last day of that month; for example, February of a leap year
     * gives 29 days. flag is passed through to the callback unchanged.
     */
    public void loadMonthGoalDays(long goalId, int year, int month, int flag) {
        Calendar instance = Calendar.getInstance();
        // This set call keeps the current time of day; setStartOfDay below clears it.
        instance.set(year, month - 1, 1);
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMinimum(Calendar.DAY_OF_MONTH));
        DateUtils.setStartOfDay(instance);
        long startTime = instance.getTimeInMillis();
        instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
        DateUtils.setEndOfDay(instance);
        Function1<List<GoalDay>, Unit> onLoaded = it -> {
            DayListCallback dayListView = getGoalDayListView();
            if (dayListView != null) {
                dayListView.onDaysLoaded(it, flag);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, queryGoalDayRange(goalId, startTime, instance.getTimeInMillis()),
                false, onLoaded, 1, null));
    }

    /**
     * The callback receives the goal object passed in, not the value the update emits.
     */
    @Override
    public void updateGoal(Goal goal, int flag) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        goal.setModifiedOnUpdate();
        Function1<Goal, Unit> onUpdated = it -> {
            GoalSaveCallback saveView = getGoalSaveView();
            if (saveView != null) {
                saveView.onGoalSaved(goal);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.updateGoal(goal), false, onUpdated, 1, null));
    }

    public void loadAllActiveGoals() {
        Function1<List<Goal>, Unit> onLoaded = it -> {
            GoalListCallback listView = getGoalListView();
            if (listView != null) {
                listView.onGoalsLoaded(it);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe(dataSource.getAllGoals(), true, onLoaded));
    }

    /**
     * Subscribes directly with an IO scheduler for the work and the main thread for delivery,
     * instead of through simpleSubscribe. Errors reach the detail view's onFailure.
     */
    public void loadGoal(long goalId) {
        Observable goal = dataSource.getGoal(goalId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function1<Goal, Unit> onLoaded = loadedGoal -> {
            GoalActionCallback detailView = getGoalDetailView();
            if (detailView != null) {
                detailView.onGoalUpdated(loadedGoal);
            }
            return Unit.INSTANCE;
        };
        Consumer consumer = o -> onLoaded.invoke((Goal) o);
        Function1<Throwable, Unit> onFailed = e -> {
            GoalActionCallback detailView = getGoalDetailView();
            if (detailView != null) {
                detailView.onFailure(e);
            }
            return Unit.INSTANCE;
        };
        addDisposable(goal.subscribe(consumer, o -> onFailed.invoke((Throwable) o)));
    }

    public void loadStatistics() {
        Property isActivated = GoalDao.Properties.IsActivated;
        Boolean isTrue = Boolean.TRUE;
        Observable activeCount = dataSource.countGoals(isActivated.eq(isTrue));
        // The stats combine five sources and are rebuilt whenever any of them emits.
        dataSource.countGoals(GoalDao.Properties.GoalCategoryId.lt(0));
        Observable totalCount = dataSource.countGoals();
        Observable collected = dataSource.countGoals(GoalDao.Properties.IsCollected.eq(isTrue));
        Function1 favoriteQuery = FavoriteCountQuery.INSTANCE;
        // The count of goals flagged as collected is passed through FavoriteCountQuery, and its
        // result becomes collectedCount.
        Observable collectedCount = collected.flatMap(o -> (ObservableSource) favoriteQuery.invoke(o));
        Observable categories = dataSource.getCategories();
        // Runs in doOnNext, so it changes the emitted list itself. It appends built-in category
        // -9, then sets each category's count with a synchronous query per category. As a result
        // the delivered stats run -7, the stored categories, -9, -6, then -8.
        Function1<List<GoalCategory>, Unit> fillCounts = list -> {
            GoalCategory extraCategory = GoalResources.INSTANCE.getCategoryById(-9L);
            Intrinsics.checkNotNull(extraCategory);
            list.add(extraCategory);
            for (GoalCategory category : list) {
                category.setCount((int) getGoalRepository().countGoalsInCategory(category.getId().longValue()));
            }
            return Unit.INSTANCE;
        };
        Observable countedCategories = categories.doOnNext(o -> fillCounts.invoke((List<GoalCategory>) o));
        Observable stats = Observable.combineLatest(activeCount, Observable.just(15L), totalCount, collectedCount, countedCategories,
                (first, second, third, fourth, cates) -> buildCategoryStats((Long) first, (Long) second, (Long) third,
                        (Long) fourth, (List) cates));
        Function1<List<Pair<Long, GoalCategory>>, Unit> onLoaded = list -> {
            CategoryMapCallback statsCallback = getStatsView();
            if (statsCallback != null) {
                statsCallback.onCategoryMapLoaded(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe(stats, true, onLoaded));
    }

    /**
     * Same as loadGoal, but it reads through findGoal rather than getGoal.
     */
    public void loadGoalById(long goalId) {
        Observable goal = dataSource.findGoal(goalId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function1<Goal, Unit> onLoaded = loadedGoal -> {
            GoalActionCallback detailView = getGoalDetailView();
            if (detailView != null) {
                detailView.onGoalUpdated(loadedGoal);
            }
            return Unit.INSTANCE;
        };
        Consumer consumer = o -> onLoaded.invoke((Goal) o);
        Function1<Throwable, Unit> onFailed = e -> {
            GoalActionCallback detailView = getGoalDetailView();
            if (detailView != null) {
                detailView.onFailure(e);
            }
            return Unit.INSTANCE;
        };
        addDisposable(goal.subscribe(consumer, o -> onFailed.invoke((Throwable) o)));
    }

    @Override
    public void updateGoalStatus(Goal goal, int position) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        goal.setModifiedOnUpdate();
        Function1<Goal, Unit> onUpdated = it -> {
            GoalStatusCallback statusView = getGoalStatusView();
            if (statusView != null) {
                statusView.onGoalStatusChanged(goal, position);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.updateGoal(goal), false, onUpdated, 1, null));
    }

    @Override
    public void updateGoalDay(GoalDay goalDay, int flag) {
        Intrinsics.checkNotNullParameter(goalDay, "goalDay");
        goalDay.setModifiedOnUpdate();
        Function1<GoalDay, Unit> onUpdated = it -> {
            DayChangeCallback dayEditView = getGoalDayEditView();
            if (dayEditView != null) {
                dayEditView.onDayChanged(goalDay, flag);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.updateGoalDay(goalDay), false, onUpdated, 1, null));
    }

    @Override
    public void addCategory(GoalCategory category, int pos) {
        Intrinsics.checkNotNullParameter(category, "category");
        category.setSid(UserSession.getAppToken());
        category.setUser_id(UserSession.getUserIdInt());
        category.setModifiedOnCreate();
        Function1<GoalCategory, Unit> onAdded = it -> {
            GoalCategoryListener addView = getCategoryAddView();
            if (addView != null) {
                addView.onCategorySelected(category, pos);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.insertCategory(category), false, onAdded, 1, null));
    }

    @Override
    public void pinGoal(Goal goal, int position) {
        Intrinsics.checkNotNullParameter(goal, "goal");
        // All activated goals pass through GoalReorderer and are then saved. The callback receives
        // the first goal of the saved list together with position.
        Observable activeGoals = dataSource.queryGoals(GoalDao.Properties.IsActivated.eq(Boolean.TRUE));
        // GoalReorderer works on all activated goals, and every one of them is saved back.
        Function1 sortGoals = new GoalReorderer(goal);
        Observable sorted = activeGoals.map(o -> (List) sortGoals.invoke(o));
        Function1<List<Goal>, ObservableSource> saveGoals = it -> getGoalRepository().updateGoals(it);
        Observable saved = sorted.flatMap(o -> saveGoals.invoke((List<Goal>) o));
        Function1<List<Goal>, Unit> onSaved = list -> {
            GoalMoveCallback moveView = getGoalMoveView();
            if (moveView != null) {
                moveView.onGoalMoved(list.get(0), position);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, saved, false, onSaved, 1, null));
    }

    public void loadGoalsWithDays() {
        // Loads from getGoalList and attaches today's record to each goal, as in loadGoals.
        Observable goals = dataSource.getGoalList();
        Function1<List<Goal>, List<Goal>> attachTodayDays = list -> {
            long currentTimeMillis = System.currentTimeMillis();
            for (Goal goal : list) {
                GoalDay day = getGoalRepository().getGoalDaySync(goal.getId().longValue(), currentTimeMillis);
                if (day == null) {
                    day = new GoalDay();
                    day.setGoalId(goal.getId());
                    day.setUser_id(goal.getUser_id());
                    day.setSid(goal.getSid());
                    day.setBelong_time(new Date(currentTimeMillis));
                    day.setPunchState(0);
                }
                goal.setGoalDay(day);
            }
            return list;
        };
        Observable goalsWithDays = goals.map(o -> attachTodayDays.invoke((List<Goal>) o));
        Function1<List<Goal>, Unit> onLoaded = list -> {
            GoalListCallback listView = getGoalListView();
            if (listView != null) {
                listView.onGoalsLoaded(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, goalsWithDays, false, onLoaded, 1, null));
    }

    public void loadGoalDayById(long dayId) {
        Function1<GoalDay, Unit> onLoaded = it -> {
            DayCallback dayView = getGoalDayView();
            if (dayView != null) {
                dayView.onDayUpdated(it);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.getGoalDayById(dayId), false, onLoaded, 1, null));
    }

    public void loadGoalDayByGoal(long goalId, long dayTime) {
        Function1<GoalDay, Unit> onLoaded = it -> {
            DayCallback dayView = getGoalDayView();
            if (dayView != null) {
                dayView.onDayUpdated(it);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.getGoalDay(goalId, dayTime), false, onLoaded, 1, null));
    }

    /**
     * Both ends of the day are inclusive here. Records of all goals and all punch states on that
     * day are returned.
     */
    public void loadDayPunches(int year, int month, int day, int flag) {
        long dayStart = DateUtils.getDayStart(year, month, day);
        long dayEnd = DateUtils.getDayEnd(year, month, day);
        Property belongTime = GoalDayDao.Properties.Belong_time;
        WhereCondition[] conditions = new WhereCondition[2];
        conditions[0] = belongTime.ge(dayStart);
        conditions[1] = belongTime.le(dayEnd);
        Function1<List<GoalDay>, Unit> onLoaded = it -> {
            DayListCallback dayListView = getGoalDayListView();
            if (dayListView != null) {
                dayListView.onDaysLoaded(it, flag);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, dataSource.queryGoalDays(conditions), false, onLoaded, 1, null));
    }

    public void loadWeekGoals(long time, boolean flag) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(time);
        // WEEK_OF_YEAR is read before the calendar moves, so weekOfYear and
        // dayOfWeek describe the original time.
        int weekOfYear = instance.get(Calendar.WEEK_OF_YEAR);
        int dayOfWeek = instance.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK has Sunday = 1, so adding 1 - dayOfWeek steps back to that
        // week's Sunday. A Wednesday (4) moves back 3 days.
        instance.add(Calendar.DAY_OF_MONTH, 1 - dayOfWeek);
        DateUtils.setStartOfDay(instance);
        // Collects the start times of seven days, Sunday through Saturday. When the loop ends,
        // instance points to the start of the following Sunday, and both DayListSorter and
        // WeekDayBuilder receive it in that state.
        ArrayList<Long> dayStarts = new ArrayList<>();
        for (int i = 1; i < 8; i++) {
            dayStarts.add(Long.valueOf(instance.getTimeInMillis()));
            instance.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Seven lists are created for each call, so nothing is shared between calls. flatMap does
        // not keep the order of the seven queries' results, so each result is placed in its list
        // by DayListSorter rather than by arrival order.
        ArrayList[] dayGoals = new ArrayList[7];
        for (int i = 0; i < 7; i++) {
            dayGoals[i] = new ArrayList<>();
        }
        Observable days = Observable.fromIterable(dayStarts);
        Observable goalsPerDay = days.flatMap(o -> queryDayGoals((Long) o, flag));
        Function2 collectDay = new DayListSorter(instance);
        Single collected = goalsPerDay.collectInto(dayGoals, (o, o2) -> collectDay.invoke(o, o2));
        Function1 buildWeek = new WeekDayBuilder(dayStarts, weekOfYear, dayOfWeek, instance);
        // The Single emits only after all seven day queries complete. subscribeOn(io) makes those
        // queries start on the IO scheduler.
        Single weekGoals = collected.map(o -> (GoalRecord) buildWeek.invoke(o)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        Function1<GoalRecord, Unit> onLoaded = week -> {
            InfoCallback weekView = getWeekGoalsView();
            if (weekView != null) {
                weekView.onInfoLoaded(week);
            }
            return Unit.INSTANCE;
        };
        Consumer consumer = o -> onLoaded.invoke((GoalRecord) o);
        Function1 onFailed = ThrowablePrinter.INSTANCE;
        addDisposable(weekGoals.subscribe(consumer, o -> onFailed.invoke(o)));
    }

    public void loadTemplates(boolean flag) {
        Observable templates = Observable.defer(() -> queryTemplates());
        // TemplateCategoryMapper, built with flag, turns the template list into a pair. Its two
        // parts are delivered as the two list arguments of onTemplatesLoaded.
        Function1 groupTemplates = new TemplateCategoryMapper(flag);
        Observable grouped = templates.map(o -> (Pair) groupTemplates.invoke(o)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Function1<Pair, Unit> onLoaded = pair -> {
            TemplateListCallback listView = getTemplateListView();
            if (listView != null) {
                Object first = pair.getFirst();
                listView.onTemplatesLoaded((List) first, (List) pair.getSecond());
            }
            return Unit.INSTANCE;
        };
        Consumer consumer = o -> onLoaded.invoke((Pair) o);
        Function1 onFailed = ThrowablePrinterE.INSTANCE;
        addDisposable(grouped.subscribe(consumer, o -> onFailed.invoke(o)));
    }

    public void loadWeekDays(long goalId, long dayTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayTime);
        // Steps back to the first day of the week as CommonExtKt.getDayOfWeek numbers it. The
        // slot computed below as getDayOfWeek - 1 relies on the same numbering, so slot 0 is this
        // first day.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - CommonExtKt.getDayOfWeek(calendar));
        DateUtils.setStartOfDay(calendar);
        long timeInMillis = calendar.getTimeInMillis();
        // Each of the seven slots starts as an unsaved record for its date, with a punch state of
        // -2.
        GoalDay[] goalDayArr = new GoalDay[7];
        for (int i = 0; i < 7; i++) {
            GoalDay goalDay = new GoalDay(CommonExtKt.getYear(calendar), CommonExtKt.getMonthOfYear(calendar) + 1,
                    CommonExtKt.getDayOfMonth(calendar));
            goalDay.setGoalId(goalId);
            goalDay.setBelong_time(calendar.getTime());
            goalDay.setPunchState(-2);
            CommonExtKt.addDays(calendar, 1);
            goalDayArr[i] = goalDay;
        }
        DateUtils.setEndOfDay(calendar);
        long timeInMillis2 = calendar.getTimeInMillis();
        Property belongTime = GoalDayDao.Properties.Belong_time;
        WhereCondition[] conditions = new WhereCondition[3];
        conditions[0] = GoalDayDao.Properties.GoalId.eq(goalId);
        conditions[1] = belongTime.ge(timeInMillis);
        conditions[2] = belongTime.le(timeInMillis2);
        Observable days = dataSource.queryGoalDays(conditions);
        Function1<List<GoalDay>, GoalDay[]> fillWeek = it -> {
            for (GoalDay goalDay2 : it) {
                calendar.setTimeInMillis(goalDay2.getBelong_time().getTime());
                // fillWeek moves the shared calendar to each record's date to find its slot. If
                // two records fall on the same day of the week, the later one in the list
                // overwrites the earlier.
                goalDayArr[CommonExtKt.getDayOfWeek(calendar) - 1].copyFrom(goalDay2);
            }
            // Synchronous goal lookup. If the goal is not found, every slot without a stored
            // record keeps -2.
            Goal goal = getGoalRepository().getGoalSync(goalId);
            if (goal != null) {
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTimeInMillis(goal.getCreated_on().getTime());
                DateUtils.setStartOfDay(calendar2);
                long timeInMillis3 = calendar2.getTimeInMillis();
                // days from the goal's creation on without a record count as not punched
                for (GoalDay goalDay3 : goalDayArr) {
                    // Example: a goal created in the middle of the week with no stored records
                    // leaves the days before its creation at -2, and from the creation day on the
                    // slots become 0.
                    if (goalDay3.getId() == null && goalDay3.getBelong_time().getTime() >= timeInMillis3) {
                        goalDay3.setPunchState(0);
                    }
                }
            }
            return goalDayArr;
        };
        Observable week = days.map(o -> fillWeek.invoke((List<GoalDay>) o));
        Function1<GoalDay[], Unit> onLoaded = it -> {
            DayListCallback dayListView = getGoalDayListView();
            if (dayListView != null) {
                // The array is delivered as a list with the fixed flag -1.
                dayListView.onDaysLoaded(ArraysKt.toList(it), -1);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, week, false, onLoaded, 1, null));
    }

    public void loadTemplatesWithCategories() {
        Observable templates = Observable.defer(() -> queryTemplatesWithCategories());
        // Same flow as loadTemplates, but FavoriteTemplateFilter builds the pair and takes no
        // flag.
        Function1 groupTemplates = FavoriteTemplateFilter.INSTANCE;
        Observable grouped = templates.map(o -> (Pair) groupTemplates.invoke(o)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Function1<Pair, Unit> onLoaded = pair -> {
            TemplateListCallback listView = getTemplateListView();
            if (listView != null) {
                listView.onTemplatesLoaded((List) pair.getFirst(), (List) pair.getSecond());
            }
            return Unit.INSTANCE;
        };
        Consumer consumer = o -> onLoaded.invoke((Pair) o);
        Function1 onFailed = ThrowablePrinterU.INSTANCE;
        addDisposable(grouped.subscribe(consumer, o -> onFailed.invoke(o)));
    }

    /**
     * Delivers activated goals as the data source returns them, without attaching today's records.
     */
    public void loadActiveGoalsList() {
        Function1<List<Goal>, Unit> onLoaded = it -> {
            GoalListCallback listView = getGoalListView();
            if (listView != null) {
                listView.onGoalsLoaded(it);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this,
                dataSource.queryGoals(GoalDao.Properties.IsActivated.eq(Boolean.TRUE)), false, onLoaded, 1, null));
    }

    public void searchGoals(String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        // keyword is wrapped in % on both sides, so it matches anywhere in the field. A % or _
        // inside keyword acts as a wildcard as typed. The name and remark results are merged so
        // that a goal matching both is listed once.
        Observable byName = dataSource.queryGoals(GoalDao.Properties.Name.like("%" + keyword + "%"));
        Observable byRemark = dataSource.queryGoals(GoalDao.Properties.Remark.like("%" + keyword + "%"));
        Observable merged = Observable.combineLatest(byName, byRemark, (list, list1) -> mergeGoals((List) list, (List) list1));
        // Today's record is attached after merging, so a goal found by both queries gets one
        // lookup.
        Function1<List<Goal>, List<Goal>> attachTodayDays = list -> {
            long currentTimeMillis = System.currentTimeMillis();
            for (Goal goal : list) {
                GoalDay day = getGoalRepository().getGoalDaySync(goal.getId().longValue(), currentTimeMillis);
                if (day == null) {
                    day = new GoalDay();
                    day.setGoalId(goal.getId());
                    day.setUser_id(goal.getUser_id());
                    day.setSid(goal.getSid());
                    day.setBelong_time(new Date(currentTimeMillis));
                    day.setPunchState(0);
                }
                goal.setGoalDay(day);
            }
            return list;
        };
        Observable goalsWithDays = merged.map(o -> attachTodayDays.invoke((List<Goal>) o));
        Function1<List<Goal>, Unit> onLoaded = list -> {
            GoalListCallback listView = getGoalListView();
            if (listView != null) {
                listView.onGoalsLoaded(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, goalsWithDays, false, onLoaded, 1, null));
    }

    public void addGoalFromTemplate(GoalTemplate template, boolean flag) {
        Intrinsics.checkNotNullParameter(template, "template");
        Observable source = Observable.just(template);
        // TemplateFavoriteToggler, built with flag, is applied to the template on the IO
        // scheduler. Its result goes to onTemplateLoaded; on failure the stack trace is printed
        // and the error is passed to onError.
        Function1 createGoal = new TemplateFavoriteToggler(flag);
        Observable created = source.map(o -> (GoalTemplate) createGoal.invoke(o)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        Function1<GoalTemplate, Unit> onAdded = addedTemplate -> {
            TemplateCallback callback = getTemplateView();
            if (callback != null) {
                callback.onTemplateLoaded(addedTemplate);
            }
            return Unit.INSTANCE;
        };
        Consumer consumer = o -> onAdded.invoke((GoalTemplate) o);
        Function1<Throwable, Unit> onFailed = e -> {
            e.printStackTrace();
            TemplateCallback callback = getTemplateView();
            if (callback != null) {
                callback.onError(e);
            }
            return Unit.INSTANCE;
        };
        addDisposable(created.subscribe(consumer, o -> onFailed.invoke((Throwable) o)));
    }

    /**
     * Only goals that are in this category and activated are loaded, and each gets today's record
     * as in loadGoals.
     */
    public void loadCategoryGoals(long categoryId) {
        WhereCondition[] conditions = new WhereCondition[2];
        conditions[0] = GoalDao.Properties.GoalCategoryId.eq(categoryId);
        conditions[1] = GoalDao.Properties.IsActivated.eq(Boolean.TRUE);
        Observable goals = dataSource.queryGoals(conditions);
        Function1<List<Goal>, List<Goal>> attachTodayDays = list -> {
            long currentTimeMillis = System.currentTimeMillis();
            for (Goal goal : list) {
                GoalDay day = getGoalRepository().getGoalDaySync(goal.getId().longValue(), currentTimeMillis);
                if (day == null) {
                    day = new GoalDay();
                    day.setGoalId(goal.getId());
                    day.setUser_id(goal.getUser_id());
                    day.setSid(goal.getSid());
                    day.setBelong_time(new Date(currentTimeMillis));
                    day.setPunchState(0);
                }
                goal.setGoalDay(day);
            }
            return list;
        };
        Observable goalsWithDays = goals.map(o -> attachTodayDays.invoke((List<Goal>) o));
        Function1<List<Goal>, Unit> onLoaded = list -> {
            GoalListCallback listView = getGoalListView();
            if (listView != null) {
                listView.onGoalsLoaded(list);
            }
            return Unit.INSTANCE;
        };
        addDisposable(simpleSubscribe$default(this, goalsWithDays, false, onLoaded, 1, null));
    }

    /**
     * Forwards to the data source. loadWeekGoals calls it once for each of the seven day starts.
     */
    private final Observable<List<GoalDay>> queryDayGoals(long time, boolean flag) {
        return dataSource.queryGoalDaysOfDay(time, flag);
    }

    public final GroupCallback getYearPunchView() {
        return yearPunchView;
    }

    public final CategoryListCallback getCategoryListView() {
        return categoryListView;
    }

    public final DayListCallback getGoalDayListView() {
        return goalDayListView;
    }

    public final TemplateListCallback getTemplateListView() {
        return templateListView;
    }

    public final GoalGroupCallback getGoalGroupView() {
        return goalGroupView;
    }

    public final CategoryMapCallback getStatsView() {
        return statsView;
    }

    public final GoalListCallback getGoalListView() {
        return goalListView;
    }

    public final GoalActionCallback getGoalDetailView() {
        return goalDetailView;
    }

    public final InfoCallback getWeekGoalsView() {
        return weekGoalsView;
    }

    public final CategorySaveCallback getCategorySortView() {
        return categorySortView;
    }

    public final DayChangeCallback getGoalDayEditView() {
        return goalDayEditView;
    }

    public final GoalStatusCallback getGoalStatusView() {
        return goalStatusView;
    }

    public final GoalsUpdateCallback getGoalSortView() {
        return goalSortView;
    }

    public final GoalCategoryListener getCategoryAddView() {
        return categoryAddView;
    }

    public final GoalListener getGoalActivateView() {
        return goalActivateView;
    }

    public final GoalSaveCallback getGoalSaveView() {
        return goalSaveView;
    }

    public final GoalDataSource getGoalRepository() {
        return dataSource;
    }

    public final CategoryOrderCallback getCategoryRemoveView() {
        return categoryRemoveView;
    }

    public final RefreshCallback getGoalDaysDeleteView() {
        return goalDaysDeleteView;
    }

    public final GoalSaveCallback getGoalDeleteView() {
        return goalDeleteView;
    }

    public final GoalMoveCallback getGoalMoveView() {
        return goalMoveView;
    }

    public final TemplateCallback getTemplateView() {
        return templateView;
    }

    public final DayCallback getGoalDayView() {
        return goalDayView;
    }
}
