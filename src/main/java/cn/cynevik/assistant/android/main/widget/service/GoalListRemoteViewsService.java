/*
 * Supplies the rows of a goal-list home-screen widget through Android's collection-widget
 * mechanism. The service gives each binding intent a factory. The framework calls the factory's
 * onDataSetChanged to reload the per-widget setting and the goal days for the current time into an
 * in-memory adapter, then calls getCount and getViewAt to build each row. The adapter only holds
 * the list and answers count, item and id queries. Row clicks carry fill-in extras that the host
 * merges into the widget's pending-intent template, and the goal_action extra tells a detail tap
 * apart from a punch-state toggle.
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
import app.todo.widget.WidgetSettings;
import cn.cynevik.android.R;
import cn.cynevik.assistant.android.goals.entity.GoalDay;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import layoutitem.NoteItem;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.goal2.GoalResources;

/**
 * 类说明：目标列表小部件的 RemoteViewsService。
 */
public final class GoalListRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The factory is given the application context rather than the service instance.
        return new GoalListRemoteViewsFactory(applicationContext, intent);
    }

    public static final class GoalListRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        /**
         * Taken from the launching intent's appWidgetId extra, or INVALID_APPWIDGET_ID when that
         * extra is absent; it keys both the initial setting and each reloaded one.
         */
        private final int appWidgetId;
        private final GoalListAdapter adapter;
        /**
         * Replaced on every onDataSetChanged and read by bindPunchState for the play_sound extra,
         * so rows built before the first reload use the setting created in the constructor.
         */
        private NoteItem setting;

        public GoalListRemoteViewsFactory(Context context, Intent intent) {
            super();
            Intrinsics.checkNotNullParameter(context, "applicationContext");
            Intrinsics.checkNotNullParameter(intent, "intent");
            this.context = context;
            this.appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
            // Mask 1 has bit 0 set, so the synthetic constructor substitutes an empty list and
            // getCount stays 0 until the first reload.
            this.adapter = new GoalListAdapter(null, 1, null);
            // Gives setting a value before any reload, because getViewAt can read it.
            NoteItem item = NoteItem.create(UserSession.getUserIdLong(), this.appWidgetId);
            Intrinsics.checkNotNullExpressionValue(item, "create(...)");
            this.setting = item;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDestroy() {
            // Drops the loaded goal days so the released factory holds no rows.
            this.adapter.clear();
        }

        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(context.getPackageName(), R.layout.item_app_widget_loading_view_goal_list);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // There is no bounds check here: position must be below getCount, otherwise the list's
            // get throws.
            GoalDay item = this.adapter.getItem(position);
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item_appwidget_goal_list);
            // Goal info is bound first; bindPunchState may then hide the punch icon for an
            // inactive goal.
            bindGoalInfo(rv, item);
            bindPunchState(rv, item);
            return rv;
        }

        @Override
        public int getViewTypeCount() {
            // BaseAdapter's default reports one view type, which matches the single row layout
            // used here.
            return this.adapter.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return this.adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            // BaseAdapter's default is false, which agrees with ids that are only positions.
            return this.adapter.hasStableIds();
        }

        @Override
        public int getCount() {
            return this.adapter.getCount();
        }

        @Override
        public void onDataSetChanged() {
            // The setting is read again on each refresh and replaces the one from the constructor.
            NoteItem noteSetting = WidgetSettings.getGoalListSetting().getOrCreate(
                    UserSession.getUserIdLong(),
                    this.appWidgetId
            );
            NoteItem setting = noteSetting;
            this.setting = setting;
            // Goal days are loaded relative to the moment of the refresh, so identical settings
            // can give different rows at different times.
            List<GoalDay> goalDays = WidgetSettings.getGoalListSetting().loadGoalDays(setting, System.currentTimeMillis());
            this.adapter.setItems(goalDays);
        }

        private void bindPunchState(RemoteViews remoteViews, GoalDay itemData) {
            // An inactive goal shows the not-active label instead of the icon, and the method
            // returns before any punch click intent is attached.
            if (!itemData.getGoal().isActivated()) {
                remoteViews.setViewVisibility(R.id.tv_not_active, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.iv_punch_state, View.GONE);
                return;
            }
            remoteViews.setViewVisibility(R.id.tv_not_active, View.GONE);
            remoteViews.setViewVisibility(R.id.iv_punch_state, View.VISIBLE);
            // Punch state -1 shows the failed icon, 0 the none icon and 1 the success icon; any
            // other value leaves the image that the layout defines.
            int punchState = itemData.getPunchState();
            if (punchState != -1) {
                if (punchState == 0) {
                    remoteViews.setImageViewResource(R.id.iv_punch_state, R.drawable.ic_appwidget_goal_list_punch_none);
                } else if (punchState == 1) {
                    remoteViews.setImageViewResource(R.id.iv_punch_state, R.drawable.ic_appwidget_goal_list_punch_sunccess);
                }
            } else {
                remoteViews.setImageViewResource(R.id.iv_punch_state, R.drawable.ic_appwidget_goal_list_punch_failed);
            }
            Intent punchIntent = new Intent();
            punchIntent.putExtra("goal_action", "toggle_goal_state");
            punchIntent.putExtra("id", itemData.getGoalId().longValue());
            // A goal day whose id is null is sent with goal_day_id 0.
            long js = 0;
            Long id = itemData.getId();
            if (id != null) {
                js = id.longValue();
            }
            punchIntent.putExtra("goal_day_id", js);
            // The day is sent as epoch milliseconds taken from belong_time.
            punchIntent.putExtra("goal_date", itemData.getBelong_time().getTime());
            // play_sound follows the visible flag of the current setting.
            punchIntent.putExtra("play_sound", this.setting.isVisible());
            remoteViews.setOnClickFillInIntent(R.id.iv_punch_state, punchIntent);
        }

        private void bindGoalInfo(RemoteViews remoteViews, GoalDay itemData) {
            remoteViews.setImageViewResource(R.id.iv_goal_icon, GoalResources.INSTANCE.getIconDrawable(itemData.getGoal().getIcon()));
            remoteViews.setTextViewText(R.id.tv_name, itemData.getGoal().getName());
            // Tints the background image with the goal's colour through
            // ImageView.setColorFilter(int).
            remoteViews.setInt(R.id.iv_background, "setColorFilter", itemData.getGoal().getColor());
            Intent showDetailIntent = new Intent();
            showDetailIntent.putExtra("goal_action", "show_goal_detail");
            showDetailIntent.putExtra("id", itemData.getGoalId().longValue());
            long js = 0;
            Long id = itemData.getId();
            if (id != null) {
                js = id.longValue();
            }
            showDetailIntent.putExtra("goal_day_id", js);
            showDetailIntent.putExtra("goal_date", itemData.getBelong_time().getTime());
            // This intent is attached to the row root, while the punch icon carries its own
            // fill-in intent. A tap on the icon therefore sends the toggle, and a tap anywhere
            // else opens the detail.
            remoteViews.setOnClickFillInIntent(R.id.root_appwidget_goal, showDetailIntent);
        }
    }

    public static class GoalListAdapter extends BaseAdapter {
        /**
         * The list is replaced as a whole by setItems or clear and is never modified in place.
         */
        private List<? extends GoalDay> items;

        public GoalListAdapter(List<? extends GoalDay> items) {
            super();
            Intrinsics.checkNotNullParameter(items, "itemList");
            this.items = items;
        }

        public /* synthetic */ GoalListAdapter(List list, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            // Bit 0 of the mask chooses the default. With mask 1, 1 & 1 = 1, so the list becomes
            // empty; with mask 0 the given list is used.
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        public void setItems(List<? extends GoalDay> itemList) {
            Intrinsics.checkNotNullParameter(itemList, "itemList");
            items = itemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public GoalDay getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, so the same goal moved to another index gets a different id.
            return (long) position;
        }

        public void clear() {
            // Resets to the empty list without notifying adapter observers; getCount returns 0
            // afterwards.
            items = CollectionsKt.emptyList();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are built as RemoteViews in the factory's getViewAt, so this adapter only holds
            // the list and builds no views.
            return null;
        }
    }
}
