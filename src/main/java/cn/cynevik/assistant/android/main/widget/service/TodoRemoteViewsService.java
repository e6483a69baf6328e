package cn.cynevik.assistant.android.main.widget.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.base.util.UserSession;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import layoutitem.PlanItemExtended;

import app.widget.style.TodoWidgetTheme;

import app.todo.widget.TodoWidgetDataProvider;
import app.todo.widget.WidgetSettings;

public final class TodoRemoteViewsService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return new TodoRemoteViewsFactory(applicationContext, intent);
    }

    /**
     * Serves as the item store behind the factory: the factory reads items, the count, ids and
     * view types from it and builds the RemoteViews itself.
     */
    public static class ItemAdapter extends BaseAdapter {
        /**
         * Replaced as a whole by setItems and not changed in place here; getItem and
         * getItemViewType throw IndexOutOfBoundsException for positions outside it.
         */
        private List<? extends ListItem> items;

        public ItemAdapter(List<? extends ListItem> itemList) {
            Intrinsics.checkNotNullParameter(itemList, "itemList");
            this.items = itemList;
        }

        /**
         * Mask bit 1 swaps the list argument for an empty list. So onCreate's call with (null, 1,
         * null) starts with zero items instead of failing the null check in the main constructor.
         */
        public ItemAdapter(List list, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : list);
        }

        /**
         * Also calls notifyDataSetChanged, so any observers registered on this adapter see the new
         * list.
         */
        public final void setItems(List<? extends ListItem> itemList) {
            Intrinsics.checkNotNullParameter(itemList, "itemList");
            this.items = itemList;
            notifyDataSetChanged();
        }

        @Override // android.widget.Adapter
        public ListItem getItem(int position) {
            return this.items.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.BaseAdapter
        public int getViewTypeCount() {
            return 2;
        }

        @Override // android.widget.BaseAdapter
        public int getItemViewType(int position) {
            ListItem listItem = this.items.get(position);
            if (listItem instanceof TitleItem) {
                return 0;
            }
            if (listItem instanceof PlanItem) {
                return 1;
            }
            // ListItem is sealed to PlanItem and TitleItem, so this throw only runs for a null
            // entry in the list.
            throw new NoWhenBranchMatchedException();
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            return null;
        }
    }

    /**
     * Sealed base of the two row kinds; the nested subclasses reach its private constructor
     * through the marker constructor by calling super(null).
     */
    public static abstract sealed class ListItem permits PlanItem, TitleItem {
        private ListItem() {
        }

        public ListItem(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * One to-do row: the plan itself, preformatted time text, and whether that time is drawn in
     * the alert color.
     */
    public static final class PlanItem extends ListItem {
        private final boolean highlighted;
        private final PlanEntity planEntity;
        private final String timeText;

        public PlanItem(PlanEntity planEntity, String timeText, boolean highlighted) {
            super(null);
            Intrinsics.checkNotNullParameter(planEntity, "planEntity");
            Intrinsics.checkNotNullParameter(timeText, "timeText");
            this.planEntity = planEntity;
            this.timeText = timeText;
            this.highlighted = highlighted;
        }

        /**
         * Mask bit 2 replaces timeText with an empty string and bit 4 forces highlighted to false;
         * for example, mask 6 gives (planEntity, "", false) whatever was passed.
         */
        public PlanItem(PlanEntity planEntity, String timeText, boolean highlighted, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this(planEntity, (mask & 2) != 0 ? "" : timeText, (mask & 4) != 0 ? false : highlighted);
        }

        // The defaults of the mask constructor, as Java callers pass them: no highlight, no time.
        public PlanItem(PlanEntity planEntity, String timeText) {
            this(planEntity, timeText, false);
        }

        public PlanItem(PlanEntity planEntity) {
            this(planEntity, "", false);
        }

        public final boolean isHighlighted() {
            return this.highlighted;
        }

        public final PlanEntity getPlanEntity() {
            return this.planEntity;
        }

        public final String getTimeText() {
            return this.timeText;
        }
    }

    /**
     * Group header row; its title is shown as given in tv_group_title.
     */
    public static final class TitleItem extends ListItem {
        private final String title;

        public TitleItem(String title) {
            super(null);
            Intrinsics.checkNotNullParameter(title, "title");
            this.title = title;
        }

        public final String getTitle() {
            return this.title;
        }
    }

    /**
     * Lifecycle order matters. The constructor loads an initial widget setting and onCreate
     * creates the adapter. Every other override except getLoadingView and onDestroy reads mAdapter
     * and throws UninitializedPropertyAccessException if onCreate has not run.
     */
    public static final class TodoRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        public static final Companion Companion = new Companion(null);
        /**
         * Read once from the intent's "appWidgetId" extra, defaulting to 0, and used to look up
         * this widget's own setting.
         */
        private final int appWidgetId;
        private ItemAdapter mAdapter;
        /**
         * Per-widget display options: category, level, which parts to show, and the theme.
         * Replaced on each onDataSetChanged, so style changes reach the rows rendered next.
         */
        private PlanItemExtended mTodoWidgetSetting;
        private final Context mContext;

        public TodoRemoteViewsFactory(Context applicationContext, Intent intent) {
            Intrinsics.checkNotNullParameter(applicationContext, "applicationContext");
            Intrinsics.checkNotNullParameter(intent, "intent");
            this.mContext = applicationContext;
            int intExtra = intent.getIntExtra("appWidgetId", 0);
            this.appWidgetId = intExtra;
            this.mTodoWidgetSetting = PlanItemExtended.create(UserSession.getUserIdLong(), intExtra);
        }

        /**
         * Header text uses the theme's on-background color. The header background takes the RGB of
         * the theme's arrow color with the alpha from getTextAlpha; for example, arrow color
         * 0xFF336699 with alpha 128 gives 0x80336699.
         */
        private final void applyGroupStyle(RemoteViews remoteViews, TodoWidgetTheme todoWidgetTheme, PlanItemExtended planItemExtended) {
            remoteViews.setTextColor(R.id.tv_group_title, todoWidgetTheme.getOnBackgroundColor());
            remoteViews.setInt(R.id.title_background, "setBackgroundColor", Color.argb(WidgetSettings.getTodoSetting().getTextAlpha(planItemExtended), Color.red(todoWidgetTheme.getArrowColor()), Color.green(todoWidgetTheme.getArrowColor()), Color.blue(todoWidgetTheme.getArrowColor())));
        }

        /**
         * Done plans get the hint color on both the checkbox tint and the title; open plans get
         * the text color on the tint and the on-background color on the title. The time text
         * starts in the divider color, which applyTimeColor may override. The helper view's top
         * padding carries the theme's item height.
         */
        private final void applyItemStyle(RemoteViews remoteViews, TodoWidgetTheme todoWidgetTheme, boolean done) {
            remoteViews.setInt(R.id.iv_item_done, "setColorFilter", done ? todoWidgetTheme.getHintColor() : todoWidgetTheme.getTextColor());
            remoteViews.setTextColor(R.id.tv_item_title, done ? todoWidgetTheme.getHintColor() : todoWidgetTheme.getOnBackgroundColor());
            remoteViews.setTextColor(R.id.tv_item_time, todoWidgetTheme.getDividerColor());
            remoteViews.setViewPadding(R.id.item_height_helper, 0, todoWidgetTheme.getItemHeight(), 0, 0);
            // The theme sizes are taken as raw pixels.
            remoteViews.setTextViewTextSize(R.id.tv_item_title, TypedValue.COMPLEX_UNIT_PX, todoWidgetTheme.getSubtitleTextSize());
            remoteViews.setTextViewTextSize(R.id.tv_item_time, TypedValue.COMPLEX_UNIT_PX, todoWidgetTheme.getTitleTextSize());
        }

        /**
         * Builds a header row from its own layout; only the title text differs between headers.
         */
        private final RemoteViews buildGroupTitleViews(TitleItem titleItem, PlanItemExtended planItemExtended) {
            RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.item_app_widget_todo_group_title);
            applyGroupStyle(remoteViews, WidgetSettings.getTodoSetting().getIconStyle(planItemExtended), planItemExtended);
            remoteViews.setTextViewText(R.id.tv_group_title, titleItem.getTitle());
            return remoteViews;
        }

        /**
         * Builds one plan row. The steps write to shared view ids, so their order matters:
         * applyItemStyle sets the time color first, and applyTimeColor must run after it, or
         * highlighted items would lose the alert color.
         */
        private final RemoteViews buildItemViews(PlanItem planItem, PlanItemExtended planItemExtended) {
            PlanEntity planEntity = planItem.getPlanEntity();
            RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.item_app_widget_todo);
            applyItemStyle(remoteViews, WidgetSettings.getTodoSetting().getIconStyle(planItemExtended), planEntity.getDone());
            setDoneIcon(remoteViews, R.id.iv_item_done, planEntity.getDone());
            remoteViews.setTextViewText(R.id.tv_item_title, planEntity.getContent());
            // The hidden cases actively clear the time text and set a transparent background
            // (color 0) on the level view, rather than leaving whatever the layout or an earlier
            // apply put there.
            if (planItemExtended.isShowTime()) {
                remoteViews.setTextViewText(R.id.tv_item_time, planItem.getTimeText());
            } else {
                remoteViews.setTextViewText(R.id.tv_item_time, "");
            }
            if (planItemExtended.isShowIcon()) {
                remoteViews.setInt(R.id.item_level, "setBackgroundResource", WidgetSettings.getTodoSetting().getLevelIconRes(planEntity));
            } else {
                remoteViews.setInt(R.id.item_level, "setBackgroundColor", 0);
            }
            applyTimeColor(planItemExtended, remoteViews, planItem);
            // A plan without an id makes checkNotNull throw a NullPointerException here, so every
            // plan rendered must have an id.
            Long id = planEntity.getId();
            Intent intent = new Intent();
            intent.putExtra("wm_from", "from_todo_toggle_done");
            Intrinsics.checkNotNull(id);
            intent.putExtra("id", id.longValue());
            // The checkbox and the whole row get separate fill-in intents with the same id but
            // different "wm_from" values. Android merges each one into the collection's
            // pending-intent template when that view is clicked, which lets the receiver tell a
            // toggle from an open.
            Intent intent2 = new Intent();
            intent2.putExtra("wm_from", "from_todo");
            intent2.putExtra("id", id.longValue());
            remoteViews.setOnClickFillInIntent(R.id.iv_item_done, intent);
            remoteViews.setOnClickFillInIntent(R.id.item_todo, intent2);
            return remoteViews;
        }

        private final void setDoneIcon(RemoteViews remoteViews, int viewId, boolean done) {
            if (done) {
                remoteViews.setImageViewResource(viewId, R.drawable.widget_checkbox_checked_onlight);
            } else {
                remoteViews.setImageViewResource(viewId, R.drawable.widget_checkbox_onlight);
            }
        }

        /**
         * Highlighted rows get the alert color on the time text, others the divider color. The
         * theme is fetched again from the same setting applyItemStyle used.
         */
        private final void applyTimeColor(PlanItemExtended planItemExtended, RemoteViews remoteViews, PlanItem planItem) {
            TodoWidgetTheme iconStyle = WidgetSettings.getTodoSetting().getIconStyle(planItemExtended);
            remoteViews.setTextColor(R.id.tv_item_time, planItem.isHighlighted() ? iconStyle.getAlertColor() : iconStyle.getDividerColor());
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getLoadingView() {
            RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.item_app_widget_loading_view_todo);
            TodoWidgetDataProvider todoSetting = WidgetSettings.getTodoSetting();
            PlanItemExtended planItemExtended = this.mTodoWidgetSetting;
            Intrinsics.checkNotNullExpressionValue(planItemExtended, "mTodoWidgetSetting");
            TodoWidgetTheme iconStyle = todoSetting.getIconStyle(planItemExtended);
            remoteViews.setTextColor(R.id.tv_loading_view, iconStyle.getDividerColor());
            remoteViews.setViewPadding(R.id.item_height_helper, 0, iconStyle.getItemHeight(), 0, 0);
            return remoteViews;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public RemoteViews getViewAt(int position) {
            ListItem listItem;
            RemoteViews buildItemViews;
            // getItem throws IndexOutOfBoundsException when the position is outside the current
            // list, and the catch below turns that into a styled blank plan row; the
            // uninitialized-adapter exception is not caught.
            try {
                ItemAdapter itemAdapter = this.mAdapter;
                if (itemAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                    itemAdapter = null;
                }
                listItem = itemAdapter.getItem(position);
            } catch (IndexOutOfBoundsException unused) {
                // Position no longer in the list: fall back to an empty styled item row
                RemoteViews remoteViews = new RemoteViews(this.mContext.getPackageName(), R.layout.item_app_widget_todo);
                TodoWidgetDataProvider todoSetting = WidgetSettings.getTodoSetting();
                PlanItemExtended planItemExtended = this.mTodoWidgetSetting;
                Intrinsics.checkNotNullExpressionValue(planItemExtended, "mTodoWidgetSetting");
                applyItemStyle(remoteViews, todoSetting.getIconStyle(planItemExtended), false);
                return remoteViews;
            }
            // Headers and plans use separate builders, and getViewTypeCount reports two types to
            // match.
            if (listItem instanceof TitleItem) {
                TitleItem titleItem = (TitleItem) listItem;
                PlanItemExtended planItemExtended2 = this.mTodoWidgetSetting;
                Intrinsics.checkNotNullExpressionValue(planItemExtended2, "mTodoWidgetSetting");
                buildItemViews = buildGroupTitleViews(titleItem, planItemExtended2);
            } else if (!(listItem instanceof PlanItem)) {
                throw new NoWhenBranchMatchedException();
            } else {
                PlanItem planItem = (PlanItem) listItem;
                PlanItemExtended planItemExtended3 = this.mTodoWidgetSetting;
                Intrinsics.checkNotNullExpressionValue(planItemExtended3, "mTodoWidgetSetting");
                return buildItemViews(planItem, planItemExtended3);
            }
            return buildItemViews;
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDataSetChanged() {
            this.mTodoWidgetSetting = WidgetSettings.getTodoSetting().getOrCreate(UserSession.getUserIdLong(), this.appWidgetId);
            ItemAdapter itemAdapter = this.mAdapter;
            if (itemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                itemAdapter = null;
            }
            itemAdapter.setItems(WidgetSettings.getTodoSetting().queryWidgetItems(UserSession.getUserIdLong(), 50, this.mTodoWidgetSetting.getCategoryId(), this.mTodoWidgetSetting.isShowTitle(), this.mTodoWidgetSetting.isShowBadge(), this.mTodoWidgetSetting.getLevel()));
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onCreate() {
            // Mask 1 makes the adapter ignore the null list and start empty, so getCount returns 0
            // until onDataSetChanged fills it.
            this.mAdapter = new ItemAdapter(null, 1, null);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public void onDestroy() {
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getCount() {
            ItemAdapter itemAdapter = this.mAdapter;
            if (itemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                itemAdapter = null;
            }
            return itemAdapter.getCount();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public long getItemId(int position) {
            ItemAdapter itemAdapter = this.mAdapter;
            if (itemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                itemAdapter = null;
            }
            return itemAdapter.getItemId(position);
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public int getViewTypeCount() {
            ItemAdapter itemAdapter = this.mAdapter;
            if (itemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                itemAdapter = null;
            }
            return itemAdapter.getViewTypeCount();
        }

        @Override // android.widget.RemoteViewsService.RemoteViewsFactory
        public boolean hasStableIds() {
            ItemAdapter itemAdapter = this.mAdapter;
            if (itemAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                itemAdapter = null;
            }
            return itemAdapter.hasStableIds();
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }
        }
    }
}
