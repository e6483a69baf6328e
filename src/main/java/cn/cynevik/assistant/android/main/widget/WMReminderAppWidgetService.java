/*
 * Supplies rows for a reminder collection widget. The system asks the service for a
 * RemoteViewsFactory. Each factory subscribes in onDataSetChanged to the current user's reminders
 * and keeps the first ten in an in-memory list. getCount, getViewAt and getItemId all read that
 * one list. The subscription is replaced on each refresh and disposed in onDestroy.
 */
package cn.cynevik.assistant.android.main.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import kotlin.jvm.functions.Function1;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import ui.RepositoryHolder;

import reminder.data.RemindDataSource;

import app.base.util.UserSession;

public final class WMReminderAppWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Context context = getApplicationContext();
        return new ReminderViewsFactory(context, intent);
    }

    public static final class ReminderViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final List<RemindEntity> entities;
        private final int appWidgetId;
        private Disposable subscription;

        public ReminderViewsFactory(Context context, Intent intent) {
            this.context = context;
            this.entities = new ArrayList<>();
            this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        @Override
        public void onCreate() {

        }

        /**
         * Returns the stream of all reminders for the signed-in user id; each emission is a full
         * list that replaces the rows.
         */
        private io.reactivex.Observable<List<RemindEntity>> loadReminders() {
            RemindDataSource dataSource = RepositoryHolder.getRepository();
            return dataSource.observeAll(UserSession.getUserIdInt());
        }

        @Override
        public void onDataSetChanged() {
            // Keeps at most the first 10 reminders
            Function1<List<RemindEntity>, Unit> updater = new Function1<List<RemindEntity>, Unit>() {
                @Override
                public Unit invoke(List<RemindEntity> list) {
                    // Clearing before adding makes each emission a full replacement; a list of 15
                    // leaves rows 0 to 9, and a list of 4 leaves all 4.
                    entities.clear();

                    if (list.size() > 10) {
                        entities.addAll(list.subList(0, 10));
                    } else {
                        entities.addAll(list);
                    }
                    return Unit.INSTANCE;
                }
            };
            // Disposing the previous subscription first keeps a single stream feeding the list, so
            // an older stream cannot overwrite newer rows.
            if (subscription != null) {
                subscription.dispose();
            }
            subscription = loadReminders().subscribe(updater::invoke, StackTracePrinter.INSTANCE::print);
        }

        @Override
        public void onDestroy() {
            // Nulling after dispose lets a later onDataSetChanged skip the dispose call.
            if (subscription != null) {
                subscription.dispose();
                subscription = null;
            }
            entities.clear();
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        @Override
        public RemoteViews getViewAt(int i) {
            // Every row uses this one layout, matching the view type count of 1.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.item_app_widget_reminder);
            RemindEntity entity = entities.get(i);
            remoteViews.setTextViewText(R.id.tv_title, entity.getContent());
            remoteViews.setTextColor(R.id.tv_days, entity.getDayNumColor());
            // A day value of 0 shows a fixed one-character label instead of the day number; the
            // colour is set in both cases.
            if (entity.getDay() == 0) {
                remoteViews.setTextViewText(R.id.tv_days, "今");
            } else {
                remoteViews.setTextViewText(R.id.tv_days, entity.getDayNumStr());
            }
            // These extras ride in a fill-in intent, which Android merges into the click template
            // set on the collection, so each row reports item type 4 and its own reminder id.
            Bundle extras = new Bundle();
            extras.putInt("item_type", 4);
            extras.putLong("item_id", entity.getId());
            Intent fillInIntent = new Intent();
            fillInIntent.putExtras(extras);
            remoteViews.setOnClickFillInIntent(R.id.item_reminder, fillInIntent);

            return remoteViews;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the widget host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int i) {
            // Ids come from the reminder id, which is what hasStableIds promises to the host.
            return entities.get(i).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
