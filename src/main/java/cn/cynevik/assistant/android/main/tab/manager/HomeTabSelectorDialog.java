/*
 * Shows a bottom-anchored dialog that offers a grid of HomeTab choices, or an empty-state text
 * when the given list is empty. onCreate sets the content view, configures the window, binds the
 * two views and then fills the grid, in that order, because populateTabs reads the fields
 * bindViews sets. Each grid cell is rendered by the nested adapter: ADD_BUTTON gets a large icon
 * alone, and every other tab gets an icon with a title. A tap on a cell dismisses the dialog and
 * then hands that tab to the caller's OnTabSelectedListener. A non-null saved-state bundle makes
 * the dialog close instead of building any content.
 */
package cn.cynevik.assistant.android.main.tab.manager;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.home2.HomeTab;
import app.home.sidebar.TabMappingKt;
import app.main.tab.HomeTabManagerAdapter;

import cn.cynevik.android.R;
import cn.cynevik.widget.dialog.CyneVikBaseDialog;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTabSelectorDialog extends CyneVikBaseDialog {

    /**
     * Tabs offered in the grid, in display order; the given list is kept by reference through a
     * cast, and the same list is later handed to the adapter.
     */
    private final List<HomeTab> selectableItems;
    private final HomeTabSelectorDialog.OnTabSelectedListener listener;
    /**
     * Both view fields stay null until bindViews runs in onCreate; reading them earlier ends in an
     * uninitialized-property exception from the guards in populateTabs.
     */
    private RecyclerView rvItemList;
    private TextView tvEmpty;

    public HomeTabSelectorDialog(Context context, List<? extends HomeTab> selectableItems, HomeTabSelectorDialog.OnTabSelectedListener listener) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(selectableItems, "selectableItems");
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Unchecked cast from the wildcard type; the dialog and its adapter only read from this
        // list and never insert into it.
        this.selectableItems = (List<HomeTab>) selectableItems;
        this.listener = listener;
    }

    /**
     * Must run after setContentView, because both ids are looked up in the inflated content; a
     * missing view fails the non-null check with an exception instead of leaving a null field.
     */
    private final void bindViews() {
        View view = this.findViewById(R.id.rv_item_list);
        Intrinsics.checkNotNull(view);
        this.rvItemList = (RecyclerView) view;
        view = this.findViewById(R.id.tv_empty);
        Intrinsics.checkNotNull(view);
        this.tvEmpty = (TextView) view;
    }

    /**
     * No padding, transparent background, bottom gravity and full width.
     */
    private final void configureWindow() {
        this.setDecorPadding(0, 0, 0, 0);
        this.setDecorBackgroundColor(Color.TRANSPARENT);
        this.setWindowAnimations(R.style.HomeTabSelectorDialogTransition);
        this.setGravity(Gravity.BOTTOM);
        this.setWindowWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * With tabs present, the list is shown, its adapter routes taps to onTabClicked, and a 4-span
     * GridLayoutManager lays cells out row by row, so 6 tabs fill a first row of 4 and a second
     * row of 2.
     */
    private final void populateTabs() {
        // Exactly one of the list and the empty text shows.
        if (this.selectableItems.isEmpty()) {
            RecyclerView recyclerView = this.rvItemList;
            if (recyclerView == null) {
                // This call throws, so the null assignment after it is never reached; every field
                // read below uses the same guard.
                Intrinsics.throwUninitializedPropertyAccessException("rvItemList");
                recyclerView = null;
            }

            recyclerView.setVisibility(View.GONE);
            TextView emptyView = this.tvEmpty;
            if (emptyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                emptyView = null;
            }

            emptyView.setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = this.rvItemList;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvItemList");
                recyclerView = null;
            }

            recyclerView.setVisibility(View.VISIBLE);
            TextView emptyView = this.tvEmpty;
            if (emptyView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvEmpty");
                emptyView = null;
            }

            emptyView.setVisibility(View.GONE);
            recyclerView = this.rvItemList;
            if (recyclerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvItemList");
                recyclerView = null;
            }

            // The lambda adapts the adapter's listener to this dialog, so a tap passes through
            // onTabClicked, which closes the dialog, instead of going straight to the caller.
            recyclerView.setAdapter(new HomeTabAdapter(this.selectableItems, (it) -> onTabClicked(this, it)));
            RecyclerView listView = this.rvItemList;
            if (listView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvItemList");
                listView = null;
            }

            listView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        }

    }

    /**
     * Dismisses first and only then passes the tapped tab to the caller's listener.
     */
    private static final void onTabClicked(HomeTabSelectorDialog dialog, HomeTab it) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        Intrinsics.checkNotNullParameter(it, "it");
        dialog.dismiss();
        dialog.listener.onTabSelected(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle closes the dialog at once and skips setting the layout, so none of the
        // views are bound or filled.
        if (savedInstanceState != null) {
            this.dismiss();
        } else {
            // Order matters: the ids bindViews looks up exist only after setContentView, and
            // populateTabs depends on the fields that bindViews sets.
            this.setContentView(R.layout.dialog_home_tab_selector);
            this.configureWindow();
            this.bindViews();
            this.populateTabs();
        }

    }

    /**
     * Callback that receives the tab the user tapped; the dialog calls it after dismissing itself.
     */
    public interface OnTabSelectedListener {

        void onTabSelected(HomeTab tab);
    }


    /**
     * Grid adapter over a fixed list of tabs; it builds one cell per item and attaches a click
     * listener to each cell as that cell is bound.
     */
    private final static class HomeTabAdapter extends RecyclerView.Adapter<HomeTabAdapter.TabViewHolder> {
        private final List<HomeTab> items;
        private final OnTabSelectedListener listener;

        public HomeTabAdapter(List<? extends HomeTab> items, OnTabSelectedListener listener) {
            super();
            Intrinsics.checkNotNullParameter(items, "items");
            Intrinsics.checkNotNullParameter(listener, "listener");
            this.items = (List<HomeTab>) items;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(TabViewHolder holder, int position) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // ADD_BUTTON has no title, so its cell hides the icon and the title and shows only the
            // big icon; every other tab shows both the icon and its title.
            HomeTab tab = this.items.get(position);
            if (tab == HomeTab.ADD_BUTTON) {
                holder.showBigIcon(this.getIconRes(tab));
            } else {
                holder.showIconAndTitle(this.getIconRes(tab), this.getTabTitle(tab));
            }

            boolean availableTab = this.items.contains(tab);
            holder.setItemEnabled(availableTab);
            // Bound holders are recycled across positions, so each bind installs a new listener
            // that replaces the one from the holder's previous position.
            holder.getContentWrapper().setOnClickListener((v) -> {
                onItemClicked(this, holder, v);
            });
        }

        private static final void onItemClicked(HomeTabAdapter homeTabAdapter, TabViewHolder holder, View it) {
            Intrinsics.checkNotNullParameter(homeTabAdapter, "this$0");
            Intrinsics.checkNotNullParameter(holder, "$holder");
            // The position is read at tap time instead of being captured at bind time, so a cell
            // that has since been rebound reports the tab it currently shows.
            homeTabAdapter.listener.onTabSelected(homeTabAdapter.items.get(holder.getBindingAdapterPosition()));
        }

        @Override
        public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkNotNullParameter(parent, "parent");
            // Inflated with attachToRoot set to false, because RecyclerView attaches item views to
            // the parent itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_tab_selector, parent, false);
            Intrinsics.checkNotNull(itemView);
            return new TabViewHolder(itemView);
        }

        /**
         * CALENDAR's icon is chosen at call time by currentCalendarIconRes, while every other
         * listed tab maps to a fixed resource; a HomeTab constant not listed here throws
         * NoWhenBranchMatchedException.
         */
        private final int getIconRes(HomeTab tab) {
            int iconRes;
            switch (tab) {
                case TODAY -> iconRes = R.mipmap.ic_today_default;
                case PLAN -> iconRes = R.mipmap.ic_plan_default;
                case NOTE -> iconRes = R.mipmap.ic_note_default;
                case MESSAGE -> iconRes = R.mipmap.ic_message_default;
                case GOAL -> iconRes = R.mipmap.ic_goal_default;
                case AIM -> iconRes = R.mipmap.ic_aim_default;
                case CALENDAR -> iconRes = TabMappingKt.currentCalendarIconRes();
                case SCHEDULE -> iconRes = R.mipmap.ic_schedule_default;
                case REMINDER -> iconRes = R.mipmap.ic_reminder_default;
                case SUBSCRIBE -> iconRes = R.mipmap.ic_subscribe_default;
                case MORE -> iconRes = R.mipmap.ic_more_default;
                case ADD_BUTTON -> iconRes = R.drawable.ic_home_tab_add_button_light;
                case SIDEBAR -> iconRes = R.drawable.icon_slidebar;
                default -> throw new NoWhenBranchMatchedException();
            }

            return iconRes;
        }

        /**
         * Title text comes from the companion of HomeTabManagerAdapter and is not defined in this
         * adapter.
         */
        private final String getTabTitle(HomeTab tab) {
            return HomeTabManagerAdapter.Companion.getTabTitle(tab);
        }

        /**
         * Caches the four views of one cell; after either show call, exactly one layout is
         * visible, either the icon with the title or the big icon alone.
         */
        public final static class TabViewHolder extends RecyclerView.ViewHolder {
            private final ViewGroup contentWrapper;
            private final ImageView icon;
            private final TextView title;
            private final ImageView bigIcon;

            public TabViewHolder(View itemView) {
                super(itemView);
                Intrinsics.checkNotNullParameter(itemView, "itemView");
                View view = itemView.findViewById(R.id.content_wrapper);
                Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
                this.contentWrapper = (ViewGroup) view;
                view = itemView.findViewById(R.id.iv_icon);
                Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
                this.icon = (ImageView) view;
                view = itemView.findViewById(R.id.tv_title);
                Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
                this.title = (TextView) view;
                view = itemView.findViewById(R.id.iv_icon_big);
                Intrinsics.checkNotNullExpressionValue(view, "findViewById(...)");
                this.bigIcon = (ImageView) view;
            }

            /**
             * Switches the cell to its normal layout and hides the big icon, so a holder first
             * used for ADD_BUTTON can be rebound to an ordinary tab.
             */
            public final void showIconAndTitle(int iconRes, String title) {
                Intrinsics.checkNotNullParameter(title, "title");
                this.icon.setVisibility(View.VISIBLE);
                this.title.setVisibility(View.VISIBLE);
                this.bigIcon.setVisibility(View.GONE);
                this.icon.setImageResource(iconRes);
                this.title.setText(title);
            }

            /**
             * Opposite of showIconAndTitle; the title text left over from an earlier bind stays
             * set but is hidden.
             */
            public final void showBigIcon(int iconRes) {
                this.icon.setVisibility(View.GONE);
                this.title.setVisibility(View.GONE);
                this.bigIcon.setVisibility(View.VISIBLE);
                this.bigIcon.setImageResource(iconRes);
            }

            /**
             * Gives the clickable wrapper and all three child views the same enabled state.
             */
            public final void setItemEnabled(boolean enabled) {
                this.contentWrapper.setEnabled(enabled);
                this.icon.setEnabled(enabled);
                this.title.setEnabled(enabled);
                this.bigIcon.setEnabled(enabled);
            }

            public final ViewGroup getContentWrapper() {
                return this.contentWrapper;
            }
        }
    }
}
