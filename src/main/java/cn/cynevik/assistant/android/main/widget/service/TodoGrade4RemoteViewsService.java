/*
 * Supplies the rows of a to-do widget that lists plans of one category and level. The service
 * creates a factory per binding intent, which reads the widget id and a plan level from the
 * intent. On each framework refresh, onDataSetChanged reloads the per-widget setting, redirects it
 * to the collect box and persists it when its category is no longer available, and then queries up
 * to 50 plans into a synchronized adapter. getViewAt colours each row from the theme derived from
 * the current setting, formats the optional reminder time through the shared formatter, and
 * attaches separate fill-in intents for the checkbox and the row. The loading view reads the same
 * setting, so its look follows the last reload.
 */
package cn.cynevik.assistant.android.main.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.analytics.PlanHelper;
import app.base.util.UserSession;
import app.todo.widget.SettingRepository;
import app.todo.widget.TodoGrade4WidgetSettingProvider;
import app.todo.widget.WidgetSettings;
import app.util.DateUtils;
import app.widget.style.WidgetTheme;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanCateIds;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import layoutitem.PlanItem;

import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * 类说明：待办小部件数据源。
 */
public final class TodoGrade4RemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return new TodoGrade4RemoteViewsFactory(applicationContext, intent);
    }

    public static final class TodoGrade4RemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final int appWidgetId;
        /**
         * Taken from the plan_level extra, default 0. It filters the query and is echoed in both
         * click intents.
         */
        private final int planLevel;
        private final TodoGrade4ListAdapter adapter;
        /**
         * Starts as a freshly created setting for this widget and is replaced on each reload. The
         * loading view, the row colours and the time visibility all read it.
         */
        private PlanItem setting;

        public TodoGrade4RemoteViewsFactory(Context context, Intent intent) {
            super();
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            this.context = context;
            this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            this.planLevel = intent.getIntExtra("plan_level", 0);
            // Mask 1 makes the adapter start empty until the first reload.
            this.adapter = new TodoGrade4ListAdapter(null, 1, null);
            PlanItem item = PlanItem.create(UserSession.getUserIdLong(), this.appWidgetId);
            this.setting = item;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
            // Resets the adapter's list to empty when the factory is destroyed.
            this.adapter.clear();
        }

        @Override
        public RemoteViews getLoadingView() {
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_loading_view_todo);
            // The theme is derived from the current setting, so before the first reload it
            // reflects the setting created in the constructor.
            WidgetTheme theme = WidgetSettings.getTodoGrade4Setting().backgroundOf(this.setting);
            remoteViews.setTextColor(R.id.tv_loading_view, theme.getSubtitleColor());
            // The theme's item height is used as top padding on a helper view, which gives the
            // loading row the same height as a plan row.
            remoteViews.setViewPadding(R.id.item_height_helper, 0, theme.getItemHeight(), 0, 0);
            return remoteViews;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            PlanEntity plan;
            try {
                // A position at or past getCount throws, and the catch returns a blank row with
                // the plan layout.
                plan = this.adapter.getItem(position);
            } catch (IndexOutOfBoundsException unused) {
                return new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_todo_grade_4);
            }

            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_todo_grade_4);
            WidgetTheme theme = WidgetSettings.getTodoGrade4Setting().backgroundOf(this.setting);
            // Base colours are applied first. The overdue and done styling below override them,
            // and the done styling wins because it runs last.
            applyColors(remoteViews, theme);

            setCheckbox(remoteViews, R.id.iv_done, plan.getDone());
            remoteViews.setTextViewText(R.id.tv_title, plan.getContent());

            // The time view is hidden entirely when the setting turns time display off, so the
            // formatter is not called.
            if (this.setting.isShowTime()) {
                remoteViews.setViewVisibility(R.id.tv_time, View.VISIBLE);
                remoteViews.setTextViewText(R.id.tv_time, TodoGrade4ListAdapter.formatter.formatNotifyText(plan));
            } else {
                remoteViews.setViewVisibility(R.id.tv_time, View.GONE);
            }

            long notify = plan.getNotify();
            // A plan counts as overdue when it has a reminder (notify > 0) whose notify time is
            // past; with notify 0 the time colour is never changed here.
            if (notify > 0 && DateUtils.isPast(plan.getNotifyTime())) {
                remoteViews.setTextColor(R.id.tv_time, theme.getWarningColor());
            }

            // A done plan greys the checkbox, title and time with the hint colour. For example, a
            // done plan with a past reminder shows its time in the hint colour, not the warning
            // colour.
            if (plan.getDone()) {
                remoteViews.setInt(R.id.iv_done, "setColorFilter", theme.getHintColor());
                remoteViews.setTextColor(R.id.tv_title, theme.getHintColor());
                remoteViews.setTextColor(R.id.tv_time, theme.getHintColor());
            }

            Number planId = plan.getId();
            Intent toggleIntent = new Intent();
            // The two intents differ only in wm_from, so the receiver can tell a checkbox tap from
            // a row tap; both carry the plan id and the plan level.
            toggleIntent.putExtra("wm_from", "from_todo_toggle_done");
            toggleIntent.putExtra("id", planId.longValue());
            toggleIntent.putExtra("plan_level", this.planLevel);
            Intent openIntent = new Intent();
            openIntent.putExtra("wm_from", "from_todo");
            openIntent.putExtra("id", planId.longValue());
            openIntent.putExtra("plan_level", this.planLevel);
            // The checkbox has its own fill-in intent, so a tap on it delivers the toggle intent
            // rather than the row's.
            remoteViews.setOnClickFillInIntent(R.id.iv_done, toggleIntent);
            remoteViews.setOnClickFillInIntent(R.id.item_todo_grade4, openIntent);
            return remoteViews;
        }

        @Override
        public int getViewTypeCount() {
            return this.adapter.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return this.adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return this.adapter.hasStableIds();
        }

        @Override
        public int getCount() {
            return this.adapter.getCount();
        }

        @Override
        public void onDataSetChanged() {
            // The setting is reloaded for the current user and widget id on every refresh.
            TodoGrade4WidgetSettingProvider setting = WidgetSettings.getTodoGrade4Setting();
            PlanItem loadedSetting = setting.getOrCreate(
                    UserSession.getUserIdLong(),
                    this.appWidgetId
            );
            this.setting = loadedSetting;

            // Fall back to the collect box when the configured category is no longer available
            if (!PlanHelper.isCategoryAvailable(UserSession.getUserIdLong(), this.setting.getCategoryId())) {
                Number collectBoxId = PlanCateIds.ID_COLLECT_BOX;
                Intrinsics.checkNotNullExpressionValue(collectBoxId, "ID_COLLECT_BOX");
                // loadedSetting is the same object as this.setting, so this change also sets the
                // category that the query below uses.
                loadedSetting.setCategoryId(collectBoxId.longValue());
                SettingRepository settingRepository = WidgetSettings.getTodoGrade4Setting();
                PlanItem currentSetting = this.setting;
                Intrinsics.checkNotNullExpressionValue(currentSetting, "mSetting");
                // Persisting the corrected category lets later reloads start from the collect box
                // instead of the unavailable category.
                settingRepository.updateSetting(currentSetting);
            }

            TodoGrade4WidgetSettingProvider planSetting = WidgetSettings.getTodoGrade4Setting();
            long userIdLong = UserSession.getUserIdLong();
            long categoryId = this.setting.getCategoryId();
            int i = this.planLevel;
            boolean isShowTitle = this.setting.isShowTitle();
            boolean isShowBadge = this.setting.isShowBadge();
            // Fetches up to 50 plans of the chosen category and plan level. The setting's
            // showTitle and showBadge flags are passed through to the query.
            List<PlanEntity> plans = planSetting.queryPlans(
                    userIdLong,
                    categoryId,
                    i,
                    50,
                    isShowTitle,
                    isShowBadge
            );
            this.adapter.setPlans(plans);
        }

        private void applyColors(RemoteViews remoteViews, WidgetTheme theme) {
            // The checkbox is tinted with the theme's arrow colour, the title with its text colour
            // and the time with its subtitle colour.
            remoteViews.setInt(R.id.iv_done, "setColorFilter", theme.getArrowColor());
            remoteViews.setTextColor(R.id.tv_title, theme.getTextColor());
            remoteViews.setTextColor(R.id.tv_time, theme.getSubtitleColor());
        }

        private void setCheckbox(RemoteViews remoteViews, int checkboxId, boolean checked) {
            // Both drawables are the on-light variants, whatever the theme; the tint applied
            // earlier sets their colour.
            if (checked) {
                remoteViews.setImageViewResource(checkboxId, R.drawable.widget_checkbox_checked_onlight);
            } else {
                remoteViews.setImageViewResource(checkboxId, R.drawable.widget_checkbox_onlight);
            }
        }
    }

    public static class TodoGrade4ListAdapter extends BaseAdapter {

        /**
         * A single formatter with no state, shared by every factory through this static field.
         */
        public static final NotifyTimeFormatter formatter = new NotifyTimeFormatter(null);
        /**
         * Replaced as a whole by setPlans or clear and never modified in place.
         */
        private List<? extends PlanEntity> plans;

        public TodoGrade4ListAdapter(List<? extends PlanEntity> plans) {
            super();
            Intrinsics.checkNotNullParameter(plans, "planList");
            this.plans = plans;
        }

        public /* synthetic */ TodoGrade4ListAdapter(List list, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        /**
         * setPlans and the read methods synchronize on the adapter, so a row built during a reload
         * sees the most recently assigned list.
         */
        public synchronized void setPlans(List<? extends PlanEntity> planList) {
            Intrinsics.checkNotNullParameter(planList, "planList");
            this.plans = planList;
            notifyDataSetChanged();
        }

        @Override
        public synchronized int getCount() {
            return this.plans.size();
        }

        @Override
        public synchronized PlanEntity getItem(int position) {
            return this.plans.get(position);
        }

        @Override
        public synchronized long getItemId(int position) {
            // Ids are positions, so they do not follow a plan that moves to another index.
            return (long) position;
        }

        public void clear() {
            // Resets to the empty list without notifying observers; getCount then returns 0.
            this.plans = CollectionsKt.emptyList();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are built as RemoteViews in the factory, so this adapter builds no views.
            return null;
        }

        public static final class NotifyTimeFormatter {
            private NotifyTimeFormatter() {
            }

            public String formatNotifyText(PlanEntity planEntity) {
                Intrinsics.checkNotNullParameter(planEntity, "planEntity");
                // A plan without a reminder (notify 0 or less) gets an empty string, so a visible
                // time view shows nothing.
                if (planEntity.getNotify() <= 0L) {
                    return "";
                }
                // All-day plans are formatted without the time of day; timed plans include it.
                if (planEntity.isAllDay()) {
                    return formatDateTime(planEntity.getNotifyTime(), false);
                }
                return formatDateTime(planEntity.getNotifyTime(), true);
            }

            public String formatDateTime(long time, boolean showTimeSegment) {
                String nearbyDayName = DateUtils.getNearbyDayName(time);
                // When no nearby-day name exists for the time, the full date-time format is used
                // instead of a composed label.
                if (TextUtils.isEmpty(nearbyDayName)) {
                    String formatFullDateTime = DateUtils.formatFullDateTime(time, false, showTimeSegment);
                    Intrinsics.checkNotNullExpressionValue(formatFullDateTime, "formatCommonDateWeek(...)");
                    return formatFullDateTime;
                }
                StringBuilder sb = new StringBuilder();
                sb.append(nearbyDayName);
                // The date is included only for a time that is not yet past. With the time segment
                // on, a future time gives "name date weekday time" and a past one "name weekday
                // time".
                if (!DateUtils.isPast(time)) {
                    sb.append(" ");
                    sb.append(DateUtils.formatDateWithOptions(time, true, false, false));
                }
                sb.append(" ");
                sb.append(DateUtils.getWeekdayName(time, true));
                if (showTimeSegment) {
                    sb.append(" ");
                    sb.append(DateUtils.formatTime(new Date(time)));
                }
                String result = sb.toString();
                Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
                return result;
            }

            /**
             * Used by the static formatter field to reach the private constructor.
             */
            public /* synthetic */ NotifyTimeFormatter(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
}
