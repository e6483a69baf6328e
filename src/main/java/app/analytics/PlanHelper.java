/*
 * Static helpers for plans: they expand a repeating template into concrete plan entities over a
 * date range, and map category ids to icons, names and category objects. The built-in box ids are
 * nullable static Longs in PlanCateIds, so every id check tests for null before unboxing, and an
 * unset id never matches. Ids that are not built in fall through to icon types or to a database
 * lookup of the user's non-deleted categories. showRepeatPicker is the only UI helper: it shows a
 * bottom list and hands the chosen repeat mode to a callback.
 */
package app.analytics;

import androidx.fragment.app.FragmentManager;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.main.WMApplication;
import cn.cynevik.calendar.android.dao.PlanCategoryDao;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanCategory;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.menu.BottomListDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.util.DateUtils;

import app.view.util.ResourceExtKt;

public final class PlanHelper {
    /**
     * Returns an empty list unless notify and repeat mode are both positive. Otherwise it walks
     * candidate times from the template's notify time and keeps those inside [rangeStart,
     * rangeEnd]. It then keeps at most the last 10 and turns each into a fresh entity. Because the
     * walk starts at the notify time itself, every result keeps that time of day.
     */
    public static final List<PlanEntity> generateRepeatEntities(PlanTempletEntity templet, long untilTime) {
        List<PlanEntity> result = new ArrayList<>();
        if (templet.getNotify() > 0 && templet.getRepeatMode() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(templet.getLastChildEndTime().longValue());
            DateUtils.setToStartOfDay(calendar);
            long lastChildDayStart = calendar.getTimeInMillis();
            calendar.setTimeInMillis(templet.getCreateTime().getTime());
            DateUtils.setToStartOfDay(calendar);
            long createDayStart = calendar.getTimeInMillis();
            // New occurrences start the day after the last child's day, but never before the
            // creation day. Example: created on day 1 with a last child ending on day 3, the range
            // starts at midnight of day 4. If the last child falls on day 0, before creation, the
            // range starts at midnight of day 1.
            if (lastChildDayStart >= createDayStart) {
                calendar.setTimeInMillis(lastChildDayStart);
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                calendar.setTimeInMillis(createDayStart);
            }
            long rangeStart = calendar.getTimeInMillis();
            // The end is stretched to the end of untilTime's day, so an occurrence later on that
            // same day is still included.
            calendar.setTimeInMillis(untilTime);
            DateUtils.setToEndOfDay(calendar);
            long rangeEnd = calendar.getTimeInMillis();
            // Moving the calendar to the notify time sets the start of the walk and captures the
            // month and day that modes 5 and 6 match against. If the notify time is already past
            // rangeEnd, no loop body runs and the result stays empty.
            calendar.setTimeInMillis(templet.getNotifyTime());
            int notifyMonth = calendar.get(Calendar.MONTH);
            int notifyDay = calendar.get(Calendar.DAY_OF_MONTH);
            List notifyTimes = new ArrayList();
            // Modes 1 to 6 step daily, on weekdays, every 7 days, every 14 days, by matching
            // day-of-month, and by matching day and month. Any other positive mode collects
            // nothing.
            switch (templet.getRepeatMode()) {
                case 1:
                    while (calendar.getTimeInMillis() <= rangeEnd) {
                        // Candidates before rangeStart are stepped over rather than jumped past,
                        // so the number of iterations grows with the distance from the notify time
                        // to rangeEnd.
                        if (calendar.getTimeInMillis() >= rangeStart) {
                            notifyTimes.add(Long.valueOf(calendar.getTimeInMillis()));
                        }
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
                // Weekdays only, using Calendar.DAY_OF_WEEK.
                // From Friday, +3 days reaches Monday; from Saturday, +2 reaches Monday; any other
                // day steps +1.
                case 2:
                    // The starting notify day is emitted without a weekday check; only the steps
                    // taken after it skip weekends.
                    while (calendar.getTimeInMillis() <= rangeEnd) {
                        if (calendar.getTimeInMillis() >= rangeStart) {
                            notifyTimes.add(Long.valueOf(calendar.getTimeInMillis()));
                        }
                        // skip weekends: Friday jumps 3 days, Saturday 2
                        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        if (dayOfWeek != Calendar.FRIDAY) {
                            if (dayOfWeek != Calendar.SATURDAY) {
                                calendar.add(Calendar.DAY_OF_MONTH, 1);
                            } else {
                                calendar.add(Calendar.DAY_OF_MONTH, 2);
                            }
                        } else {
                            calendar.add(Calendar.DAY_OF_MONTH, 3);
                        }
                    }
                    break;
                case 3:
                    while (calendar.getTimeInMillis() <= rangeEnd) {
                        if (calendar.getTimeInMillis() >= rangeStart) {
                            notifyTimes.add(Long.valueOf(calendar.getTimeInMillis()));
                        }
                        // Stepping in whole weeks from the notify time keeps its weekday fixed; a
                        // Monday notify time yields only Mondays in the range.
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    }
                    break;
                case 4:
                    while (calendar.getTimeInMillis() <= rangeEnd) {
                        if (calendar.getTimeInMillis() >= rangeStart) {
                            notifyTimes.add(Long.valueOf(calendar.getTimeInMillis()));
                        }
                        // The two-week phase is anchored at the notify time, not at rangeStart.
                        // Example: with the notify time on a week-0 Monday and rangeStart one week
                        // later, the first kept date is the week-2 Monday.
                        calendar.add(Calendar.DAY_OF_MONTH, 14);
                    }
                    break;
                case 5:
                    while (calendar.getTimeInMillis() <= rangeEnd) {
                        // Steps one day at a time and keeps only days whose day-of-month equals
                        // the notify day. A notify day of 31 therefore matches only in months that
                        // have a 31st.
                        if (calendar.getTimeInMillis() >= rangeStart && notifyDay == calendar.get(Calendar.DAY_OF_MONTH)) {
                            notifyTimes.add(Long.valueOf(calendar.getTimeInMillis()));
                        }
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
                case 6:
                    while (calendar.getTimeInMillis() <= rangeEnd) {
                        // Both month and day must match, so a notify date of 29 February matches
                        // only in leap years.
                        if (calendar.getTimeInMillis() >= rangeStart && notifyDay == calendar.get(Calendar.DAY_OF_MONTH) && notifyMonth == calendar.get(Calendar.MONTH)) {
                            notifyTimes.add(Long.valueOf(calendar.getTimeInMillis()));
                        }
                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    break;
            }
            if (!notifyTimes.isEmpty()) {
                // keep only the latest 10 occurrences
                if (notifyTimes.size() > 10) {
                    // The times were collected in ascending order, so the tail holds the latest
                    // ones. Example: 25 matches keep positions 15 to 24.
                    notifyTimes = notifyTimes.subList(notifyTimes.size() - 10, notifyTimes.size());
                }
                for (Object value : notifyTimes) {
                    long longValue = ((Number) value).longValue();
                    // Each occurrence is a new entity built from the template. Its creation time
                    // is set to now and any finish time is cleared.
                    PlanEntity entity = templet.toEntity();
                    entity.setNotifyTime(longValue);
                    entity.setCreateTime(new Date());
                    entity.setFinishTime((Date) null);
                    result.add(entity);
                }
            }
        }
        return result;
    }

    /**
     * Built-in box ids take precedence over iconType. For any other id, iconType 1 to 4 selects a
     * fixed icon, and 0 or any other value gives the custom icon.
     */
    public static final int getBoxIcon(long categoryId, int iconType) {
        if (PlanCateIds.ID_COLLECT_BOX != null && categoryId == PlanCateIds.ID_COLLECT_BOX.longValue()) {
            return R.drawable.todo_icon_inbox;
        }
        if (PlanCateIds.ID_NEXT_BOX != null && categoryId == PlanCateIds.ID_NEXT_BOX.longValue()) {
            return R.drawable.todo_icon_next;
        }
        if (PlanCateIds.ID_FUTURE_BOX != null && categoryId == PlanCateIds.ID_FUTURE_BOX.longValue()) {
            return R.drawable.todo_icon_someday;
        }
        if (PlanCateIds.ID_START_BOX != null && categoryId == PlanCateIds.ID_START_BOX.longValue()) {
            return R.drawable.todo_icon_stars;
        }
        if (PlanCateIds.ID_FILED_BOX != null && categoryId == PlanCateIds.ID_FILED_BOX.longValue()) {
            return R.drawable.todo_icon_archives;
        }
        int icon = R.drawable.todo_icon_custom;
        if (iconType == 0) {
            return icon;
        }
        if (iconType != 1) {
            if (iconType != 2) {
                // In this nested ternary, 3 gives the film icon, 4 gives the music icon, and
                // anything else gives the custom icon.
                return iconType != 3 ? iconType != 4 ? icon : R.drawable.todo_icon_music : R.drawable.todo_icon_film;
            }
            return R.drawable.todo_icon_shopping;
        }
        return R.drawable.todo_icon_book;
    }

    /**
     * Recognises only the next, future and filed boxes. Every other id, including the star box,
     * the all-plans id and custom ids, gets a category with the collect box's name and id. Names
     * come from string resources, so they follow the app's locale.
     */
    public static final PlanCategory getBoxCategory(long categoryId) {
        if (PlanCateIds.ID_NEXT_BOX != null && categoryId == PlanCateIds.ID_NEXT_BOX.longValue()) {
            return new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_next), PlanCateIds.ID_NEXT_BOX);
        }
        if (PlanCateIds.ID_FUTURE_BOX != null && categoryId == PlanCateIds.ID_FUTURE_BOX.longValue()) {
            return new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_future), PlanCateIds.ID_FUTURE_BOX);
        }
        if (PlanCateIds.ID_FILED_BOX != null && categoryId == PlanCateIds.ID_FILED_BOX.longValue()) {
            return new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_time), PlanCateIds.ID_FILED_BOX);
        }
        return new PlanCategory(ResourceExtKt.getStringRes(R.string.plan_belong_type_collect), PlanCateIds.ID_COLLECT_BOX);
    }

    /**
     * The six built-in ids return fixed labels without touching the database; userId is used only
     * when the id is not built in.
     */
    public static final String getBoxName(long userId, long categoryId) {
        if (PlanCateIds.ID_COLLECT_BOX != null && categoryId == PlanCateIds.ID_COLLECT_BOX.longValue()) {
            return "收集箱";
        }
        if (PlanCateIds.ID_NEXT_BOX != null && categoryId == PlanCateIds.ID_NEXT_BOX.longValue()) {
            return "下一步";
        }
        if (PlanCateIds.ID_FUTURE_BOX != null && categoryId == PlanCateIds.ID_FUTURE_BOX.longValue()) {
            return "将来处理";
        }
        if (PlanCateIds.ID_START_BOX != null && categoryId == PlanCateIds.ID_START_BOX.longValue()) {
            return "已收藏";
        }
        if (PlanCateIds.ID_FILED_BOX != null && categoryId == PlanCateIds.ID_FILED_BOX.longValue()) {
            return "归档";
        }
        if (PlanCateIds.ID_ALL_PLAN != null && categoryId == PlanCateIds.ID_ALL_PLAN.longValue()) {
            return "全部待办";
        }
        // Matches a non-deleted category owned by this user with this id; when nothing matches,
        // the null result becomes a null name below. The query runs on the calling thread.
        PlanCategory planCategory = (PlanCategory) WMApplication.getInstance().getDaoSession().getPlanCategoryDao().queryBuilder()
                .where(PlanCategoryDao.Properties.User_id.eq(Long.valueOf(userId)), PlanCategoryDao.Properties.IsDelete.eq(Boolean.FALSE), PlanCategoryDao.Properties.Id.eq(Long.valueOf(categoryId)))
                .limit(1).unique();
        if (planCategory == null) {
            return null;
        }
        return planCategory.getName();
    }

    /**
     * Covers the same six ids as getBoxName, including the all-plans id that getBoxIcon and
     * getBoxCategory never check.
     */
    public static final boolean isBuiltinBox(long categoryId) {
        return (PlanCateIds.ID_COLLECT_BOX != null && categoryId == PlanCateIds.ID_COLLECT_BOX.longValue())
                || (PlanCateIds.ID_NEXT_BOX != null && categoryId == PlanCateIds.ID_NEXT_BOX.longValue())
                || (PlanCateIds.ID_FUTURE_BOX != null && categoryId == PlanCateIds.ID_FUTURE_BOX.longValue())
                || (PlanCateIds.ID_START_BOX != null && categoryId == PlanCateIds.ID_START_BOX.longValue())
                || (PlanCateIds.ID_FILED_BOX != null && categoryId == PlanCateIds.ID_FILED_BOX.longValue())
                || (PlanCateIds.ID_ALL_PLAN != null && categoryId == PlanCateIds.ID_ALL_PLAN.longValue());
    }

    public static final boolean isCategoryAvailable(long userId, long categoryId) {
        // Built-in ids return true before any query runs. Otherwise the id must belong to the user
        // and must not be deleted; the chained where calls all apply together to the count.
        if (isBuiltinBox(categoryId) || WMApplication.getInstance().getDaoSession().getPlanCategoryDao().queryBuilder().where(PlanCategoryDao.Properties.User_id.eq(Long.valueOf(userId)))
                .where(PlanCategoryDao.Properties.IsDelete.eq(Boolean.FALSE)).where(PlanCategoryDao.Properties.Id.eq(Long.valueOf(categoryId))).count() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when manager is null. The callback receives a repeat mode derived from the list
     * position, not the position itself.
     */
    public static final void showRepeatPicker(FragmentManager manager, Function1<? super Integer, Unit> callback) {
        if (manager != null) {
            BottomListDialogFragment bottomListDialogFragment = new BottomListDialogFragment();
            CollectionsKt.addAll(bottomListDialogFragment.getItems(), ResourceExtKt.getStringArray2(R.array.plan_repeat_modify));
            bottomListDialogFragment.setTitle(ResourceExtKt.getStringRes(R.string.plan_repeat_title));
            // maps the picked list position to a repeat mode
            Function2<Integer, String, Unit> repeatSelectListener = (index, text) -> {
                // Positions map 0 to 1, 1 to 2, 2 to 4, 3 to 3, and any other position to 2, so
                // modes 5 and 6 are never produced here. Example: position 3 passes the 0, 1 and 2
                // checks, sets 3, and keeps it because index equals 3. The order of
                // R.array.plan_repeat_modify must match this mapping.
                int repeatMode = 1;
                if (index != 0) {
                    if (index != 1) {
                        if (index == 2) {
                            repeatMode = 4;
                        } else {
                            repeatMode = 3;
                            if (index != 3) {
                                repeatMode = 2;
                            }
                        }
                    } else {
                        repeatMode = 2;
                    }
                }
                callback.invoke(repeatMode);
                return Unit.INSTANCE;
            };
            bottomListDialogFragment.setItemCallback(repeatSelectListener);
            bottomListDialogFragment.show(manager, "");
        }
    }
}
