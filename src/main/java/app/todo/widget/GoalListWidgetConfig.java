/*
 * Keeps goal-list widget settings in a greenDAO table, and stores the chosen goals in the
 * setting's title as one "|"-joined string of ids. joinGoalIds writes that string and parseGoalIds
 * reads it back. loadGoalDays, loadDaysForGoals and loadGoals turn ids into records through a new
 * GoalRepository on each call, in input order, and leave out ids the repository returns null for.
 * The overridden members give the base SettingRepository its dao, its AppWidgetId, UserId and
 * Deleted columns, and new setting entities.
 */
package app.todo.widget;

import android.text.TextUtils;

import cn.cynevik.assistant.android.goals.entity.Goal;
import cn.cynevik.assistant.android.goals.entity.GoalDay;
import cn.cynevik.calendar.android.dao.GoalListWidgetSettingDao;

import kotlin.jvm.internal.Intrinsics;

import layoutitem.NoteItem;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.greenrobot.greendao.Property;

import kotlin.collections.CollectionsKt;

import app.goal.presenter.GoalRepository;

public final class GoalListWidgetConfig extends SettingRepository<NoteItem, GoalListWidgetSettingDao> {
    private final GoalListWidgetSettingDao dao;

    public GoalListWidgetConfig(GoalListWidgetSettingDao settingDao) {
        Intrinsics.checkNotNullParameter(settingDao, "settingDao");
        this.dao = settingDao;
    }

    // Goal ids are stored in the setting as one "|"-separated string.
    public final String joinGoalIds(List<Long> goalIdList) {
        Intrinsics.checkNotNullParameter(goalIdList, "goalIdList");
        // With no prefix or suffix and no limit (-1), [3, 17] becomes "3|17" and an empty list
        // becomes an empty string; the "..." marker never appears because nothing is cut off.
        return CollectionsKt.joinToString(goalIdList, "|", "", "", -1, "...", null);
    }

    /**
     * Reverses joinGoalIds: a null or empty title gives an empty list, and "3|17" gives [3, 17].
     * Each piece goes through Long.parseLong, so an empty piece from a stray "|" or any non-digit
     * text throws NumberFormatException rather than being skipped.
     */
    public final List<Long> parseGoalIds(NoteItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        String ids = setting.getTitle();
        if (TextUtils.isEmpty(ids)) {
            return CollectionsKt.emptyList();
        }
        // Cannot fail here, because TextUtils.isEmpty returns true for null and so ids is non-null
        // past the check.
        Intrinsics.checkNotNull(ids);
        Iterable<String> iterable = StringsKt.split(ids, new String[]{"|"}, false, 0);
        // This is only a capacity hint: the piece count when split returns a collection, otherwise
        // 10.
        List<Long> goalIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String s : iterable) {
            goalIds.add(Long.valueOf(Long.parseLong(s)));
        }
        return goalIds;
    }

    @Override
    public GoalListWidgetSettingDao getDao() {
        return this.dao;
    }

    @Override
    public Property getAppWidgetIdProperty() {
        Property property = GoalListWidgetSettingDao.Properties.AppWidgetId;
        Intrinsics.checkNotNullExpressionValue(property, "AppWidgetId");
        return property;
    }

    @Override
    public Property getUserIdProperty() {
        Property property = GoalListWidgetSettingDao.Properties.UserId;
        Intrinsics.checkNotNullExpressionValue(property, "UserId");
        return property;
    }

    @Override
    public Property getDeletedProperty() {
        Property property = GoalListWidgetSettingDao.Properties.Deleted;
        Intrinsics.checkNotNullExpressionValue(property, "Deleted");
        return property;
    }

    /**
     * Reads the ids from the title in stored order and loads each goal's record for that day, a new
     * unpunched one where none is stored. Ids of missing or deleted goals are skipped, so the
     * result can be shorter than the id list.
     */
    public final List<GoalDay> loadGoalDays(NoteItem setting, long day) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        String ids = setting.getTitle();
        if (TextUtils.isEmpty(ids)) {
            return CollectionsKt.emptyList();
        }
        Intrinsics.checkNotNull(ids);
        // Ids stay strings until each is parsed inside the loop, so a bad piece throws partway
        // through and the days gathered so far are lost with the exception.
        List<String> goalIds = (List<String>) StringsKt.split(ids, new String[]{"|"}, false, 0);
        List<GoalDay> goalDays = new ArrayList<>();
        // A new repository is created on each call, so nothing is cached between calls or shared
        // with the other loaders.
        GoalRepository goalRepository = new GoalRepository();
        for (String goalIdStr : goalIds) {
            GoalDay goalDay = goalRepository.findOrCreateDay(Long.parseLong(goalIdStr), day);
            if (goalDay != null) {
                goalDays.add(goalDay);
            }
        }
        return goalDays;
    }

    /**
     * Same as loadGoalDays, but with ids already parsed. Order follows goalIdList and missing or
     * deleted goals are dropped.
     */
    public final List<GoalDay> loadDaysForGoals(List<Long> goalIdList, long day) {
        Intrinsics.checkNotNullParameter(goalIdList, "goalIdList");
        List<GoalDay> goalDays = new ArrayList<>();
        GoalRepository goalRepository = new GoalRepository();
        for (Number goalId : goalIdList) {
            GoalDay goalDay = goalRepository.findOrCreateDay(goalId.longValue(), day);
            if (goalDay != null) {
                goalDays.add(goalDay);
            }
        }
        return goalDays;
    }

    /**
     * Loads goal entities rather than day records, in goalIdList order. Ids for which getGoalSync
     * returns null are left out, so the result can be shorter than the input.
     */
    public final List<Goal> loadGoals(List<Long> goalIdList) {
        Intrinsics.checkNotNullParameter(goalIdList, "goalIdList");
        List<Goal> goals = new ArrayList<>();
        GoalRepository goalRepository = new GoalRepository();
        for (Number goalId : goalIdList) {
            Goal goal = goalRepository.getGoalSync(goalId.longValue());
            if (goal != null) {
                goals.add(goal);
            }
        }
        return goals;
    }

    /**
     * Only sets the entity's enabled flag to true; nothing is written through the dao here.
     */
    @Override
    public void markDeleted(NoteItem setting) {
        Intrinsics.checkNotNullParameter(setting, "setting");
        setting.setEnabled(true);
    }

    @Override
    public NoteItem createSetting(long userId, int appWidgetId) {
        // checkNotNullExpressionValue throws if create returns null, so callers always get an
        // entity back.
        NoteItem setting = NoteItem.create(userId, appWidgetId);
        Intrinsics.checkNotNullExpressionValue(setting, "create(...)");
        return setting;
    }
}
