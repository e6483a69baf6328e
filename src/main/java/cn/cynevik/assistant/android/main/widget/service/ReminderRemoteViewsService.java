/*
 * Builds the rows of a reminder widget from the current user's reminders. The factory ignores the
 * launching intent, so no per-widget setting is read and every instance shows the same list. On
 * each framework refresh, onDataSetChanged blocks on the first emission of the reminder stream,
 * keeps at most 50 entries and stores them in the adapter. getViewAt then renders the title, the
 * day count and the divider, and attaches the reminder id as a click extra.
 */
package cn.cynevik.assistant.android.main.widget.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.base.util.UserSession;
import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import kotlin.collections.CollectionsKt;

import reminder.data.RemindDataSourceProxy;

/**
 * 类说明：提醒小部件数据源。
 */
public final class ReminderRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // Unlike the other widget services here, the intent is not passed on, so the appWidgetId
        // plays no part.
        return new ReminderRemoteViewsFactory(applicationContext);
    }

    private static final class ReminderRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final ReminderListAdapter adapter;
        /**
         * Created once per factory and reused for every reload.
         */
        private final RemindDataSourceProxy reminderStore;

        public ReminderRemoteViewsFactory(Context context) {
            super();
            Intrinsics.checkNotNullParameter(context, "context");
            this.context = context;
            // Mask 1 makes the adapter start with an empty list.
            this.adapter = new ReminderListAdapter(null, 1, null);
            this.reminderStore = new RemindDataSourceProxy();
        }

        @Override
        public void onCreate() {
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_app_widget_loading_view_remind);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemindEntity item;

            try {
                // A position at or past getCount throws, and the catch returns a blank row with
                // the reminder layout.
                item = this.adapter.getItem(position);
            } catch (IndexOutOfBoundsException unused) {
                return new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_reminder);
            }

            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.item_app_widget_reminder);

            remoteViews.setTextViewText(R.id.tv_title, item.getContentWithSuffixInToday());
            remoteViews.setTextViewText(R.id.tv_days, formatDays(item));
            // The divider is hidden only under the last row. With 3 reminders, position 2 gets
            // GONE and positions 0 and 1 get VISIBLE.
            remoteViews.setViewVisibility(
                    R.id.divider,
                    position == this.adapter.getCount() - 1 ? View.GONE : View.VISIBLE
            );

            Intent fillInIntent = new Intent();
            Number id = item.getId();
            // A null id makes this check throw before the intent is filled.
            Intrinsics.checkNotNullExpressionValue(id, "getId(...)");
            fillInIntent.putExtra("id", id.longValue());
            remoteViews.setOnClickFillInIntent(R.id.item_reminder, fillInIntent);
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
            Object systemService = this.context.getSystemService(Context.APPWIDGET_SERVICE);
            // Reminders are reloaded only when the system returns an AppWidgetManager; otherwise
            // the previous list stays.
            if ((systemService instanceof AppWidgetManager ? (AppWidgetManager) systemService : null) != null) {
                this.adapter.setReminders(loadReminders());
            }
        }

        private List<RemindEntity> loadReminders() {
            // blockingFirst waits on the calling thread for the stream's first emission, so the
            // refresh does not return until reminders are available.
            List<RemindEntity> reminderEntities = (List) this.reminderStore.observeAll(UserSession.getUserIdInt()).blockingFirst();
            // subList keeps a view of the first 50 entries. For example, 80 reminders are cut to
            // the first 50, while 30 are returned unchanged.
            return reminderEntities.size() > 50 ? reminderEntities.subList(0, 50) : reminderEntities;
        }

        private String formatDays(RemindEntity reminder) {
            // A reminder due today shows a fixed marker string instead of a number.
            if (reminder.isToday()) {
                return "\u4eca";
            }
            // The absolute value drops the sign, so a day count of -3 and one of 3 both display as
            // "3".
            return String.valueOf(Math.abs(reminder.getDayWithCalcType()));
        }
    }

    private static final class ReminderListAdapter extends BaseAdapter {
        private List<? extends RemindEntity> reminders;

        public ReminderListAdapter(List<? extends RemindEntity> reminders) {
            super();
            Intrinsics.checkNotNullParameter(reminders, "remindList");
            this.reminders = reminders;
        }

        public /* synthetic */ ReminderListAdapter(List list, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        public void setReminders(List<? extends RemindEntity> remindList) {
            Intrinsics.checkNotNullParameter(remindList, "remindList");
            // Swaps the list without notifying adapter observers; the widget reads the new size
            // through getCount after onDataSetChanged returns.
            this.reminders = remindList;
        }

        @Override
        public int getCount() {
            return this.reminders.size();
        }

        @Override
        public RemindEntity getItem(int position) {
            return this.reminders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, not reminder ids.
            return (long) position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows come from the factory's getViewAt, so this adapter builds no views.
            return null;
        }
    }
}
