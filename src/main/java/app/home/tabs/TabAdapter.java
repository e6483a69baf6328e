/*
 * Backs a RecyclerView list of home tabs in which each row shows an icon, a label and an on/off
 * switch, and rows can be reordered by dragging them vertically. The adapter owns its own mutable
 * copy of the items. Switch toggles write into each TabItem, and drags swap entries in that list.
 * Both paths end in notifyListener, which hands the whole current list to the
 * OnOrderChangedListener. Attaching to a RecyclerView installs the drag helper and stores the view
 * so setEnabledState can reach the visible rows, and detaching clears it.
 */
package app.home.tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.home2.HomeTab;

import cn.cynevik.android.R;

import com.kyleduo.switchbutton.SwitchButton;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    /**
     * Private mutable copy of the caller's list. Drags reorder it in place, and listeners receive
     * this same instance rather than a snapshot.
     */
    private final List<TabItem> items;
    /**
     * Whether the switches accept input. It starts true, is applied on every bind, and is pushed
     * to visible rows by setEnabledState.
     */
    private boolean enabled;

    public TabAdapter(List<TabItem> itemList) {
        super();
        Intrinsics.checkNotNullParameter(itemList, "itemList");
        // toMutableList builds a new list, so reordering here does not reorder the list the caller
        // passed in.
        items = CollectionsKt.toMutableList((Collection)itemList);
        enabled = true;
    }

    /**
     * Runs when a row's switch flips. It stores the new state in the item captured at bind time,
     * then reports the whole list through the same listener used for reordering, so toggles and
     * moves reach the caller the same way.
     */
    private static final void onItemCheckedChanged(TabItem item, TabAdapter adapter, CompoundButton button, boolean checked) {
        Intrinsics.checkNotNullParameter(item, "$item");
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        item.setChecked(checked);
        adapter.notifyListener();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        TabItem item = items.get(position);
        holder.getIcon().setImageResource(iconResFor(item));
        holder.getTitle().setText(labelFor(item));
        // The listener is cleared before setChecked because a recycled holder still carries the
        // previous row's listener. Setting the state first would write it into the old item and
        // fire a spurious notification.
        holder.getSwitchButton().setOnCheckedChangeListener(null);
        holder.getSwitchButton().setChecked(item.isChecked());
        // Every rebound row gets the adapter-wide flag whatever its item's switchable value is;
        // setEnabledState is narrower for rows already on screen.
        holder.getSwitchButton().setEnabled(enabled);
        holder.getSwitchButton().setOnCheckedChangeListener((button, checked) ->
                onItemCheckedChanged(item, this, button, checked
        ));
    }

    /**
     * Set only while attached. A null value means setEnabledState changes the flag without
     * touching any views.
     */
    private RecyclerView recyclerView;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Stores the view for setEnabledState, then attaches a drag helper; each attach creates a
        // new helper bound to this adapter's list.
        this.recyclerView = recyclerView;
        (new ItemTouchHelper(new TabAdapter.DragCallback())).attachToRecyclerView(this.recyclerView);
    }

    // Lets the tabs be reordered by dragging up or down; swiping does nothing.
    private final class DragCallback extends ItemTouchHelper.Callback {
        /**
         * Records that at least one swap happened during the current drag, so clearView reports
         * the new order once, on drop, instead of on every step.
         */
        private boolean moved;

        public DragCallback() {
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Intrinsics.checkNotNullParameter(recyclerView, "p0");
            Intrinsics.checkNotNullParameter(viewHolder, "p1");
            // 3 is UP (1) plus DOWN (2) as drag directions; 0 disables swiping, which is why
            // onSwiped does nothing.
            return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            Intrinsics.checkNotNullParameter(target, "target");
            // Called each time the dragged row crosses another. With [A, B, C], dragging C over B
            // gives from 2 and to 1, and the list becomes [A, C, B]; notifyItemMoved then shows
            // the same change, so the list and the screen stay in step.
            moved = true;
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            Collections.swap(TabAdapter.getItems(TabAdapter.this), from, to);
            TabAdapter.this.notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            super.clearView(recyclerView, viewHolder);
            // Runs when the drag ends. A touch that never crossed another row leaves moved false
            // and sends nothing.
            if (moved) {
                moved = false;
                TabAdapter.commitOrder(TabAdapter.this);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onDetachedFromRecyclerView(recyclerView);
        // Dropping the reference keeps setEnabledState from walking a list this adapter no longer
        // backs.
        this.recyclerView = null;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return TabViewHolder.companion.create(parent);
    }

    /**
     * Stores the new flag for future binds and walks the children currently laid out. A visible
     * switch is changed only when its item is switchable and the switch is on; other visible rows
     * keep their state until they are rebound. The walk stops at the first child that is not a
     * TabViewHolder or has no adapter position.
     */
    public final void setEnabledState(boolean enabledState) {
        enabled = enabledState;
        RecyclerView rv = recyclerView;
        if (rv != null) {
            int childCount = rv.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View childView = rv.getChildAt(i);
                RecyclerView.ViewHolder viewHolderForAdapterPosition = rv.findContainingViewHolder(childView);
                if (!(viewHolderForAdapterPosition instanceof TabViewHolder))
                    return;
                TabViewHolder holder2 = (TabViewHolder)viewHolderForAdapterPosition;
                int position = holder2.getAdapterPosition();
                if (position < 0)
                    return;
                // This local shadows the field: it holds the item's switchable value, while
                // this.enabled below is the new adapter-wide flag.
                boolean enabled = items.get(position).isSwitchable();
                boolean checked = holder2.getSwitchButton().isChecked();
                if (enabled && checked) {
                    holder2.getSwitchButton().setEnabled(this.enabled);
                }
            }
        }
    }

    /**
     * Maps each known tab to its drawable. Any other tab id yields 0, meaning no resource.
     */
    private final int iconResFor(TabItem item) {
        int iconRes;
        switch (item.getTabId()) {
        case  TODAY:
            iconRes = R.drawable.ic_today_19_default;
            break;
        case  PLAN:
            iconRes = R.drawable.ic_plan_19_default;
            break;
        case  NOTE:
            iconRes = R.drawable.ic_note_19_default;
            break;
        case  MORE:
            iconRes = R.drawable.ic_pop_19_default;
            break;
        case  ADD_BUTTON:
            iconRes = R.drawable.ic_tab_plus_default_enable_light;
            break;
        default:
            iconRes = 0;
        }
        return iconRes;
    }

    /**
     * Fixed display text for each tab; tabs outside the five handled cases show the literal
     * Unknown.
     */
    private final String labelFor(TabItem item) {
        String label;
        switch (item.getTabId()) {
        case  TODAY:
            label = "\u4eca\u5929";
            break;
        case  PLAN:
            label = "\u5f85\u529e";
            break;
        case  NOTE:
            label = "\u7b14\u8bb0";
            break;
        case  MORE:
            label = "\u66f4\u591a\uff08\u6d88\u606f\u3001\u6253\u5361\u3001\u5c0f\u76ee\u6807\uff09";
            break;
        case  ADD_BUTTON:
            label = "\u6dfb\u52a0";
            break;
        default:
            label = "Unknown";
        }
        return label;
    }

    /**
     * Caches the icon, title and switch views of one row so that binding avoids repeated view
     * lookups.
     */
    public static final class TabViewHolder extends RecyclerView.ViewHolder {

        private final ImageView icon;
        private final TextView title;
        private final SwitchButton switchButton;
        public static final Companion companion = new Companion(null);

        public TabViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View foundView = itemView.findViewById(R.id.iv_icon);
            // Each lookup throws if the inflated layout lacks the id, so a layout missing one of
            // the three views fails when the holder is created rather than at bind time.
            Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(...)");
            icon = (ImageView) foundView;
            foundView = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(...)");
            title = (TextView) foundView;
            foundView = itemView.findViewById(R.id.switch_button);
            Intrinsics.checkNotNullExpressionValue(foundView, "findViewById(...)");
            switchButton = (SwitchButton) foundView;
        }

        public final ImageView getIcon() {
            return icon;
        }

        public final SwitchButton getSwitchButton() {
            return switchButton;
        }

        public final TextView getTitle() {
            return title;
        }

        public static final class Companion {

            public final TabAdapter.TabViewHolder create(ViewGroup parent) {
                Intrinsics.checkNotNullParameter(parent, "parent");
                // attachToRoot is false because RecyclerView adds the row view itself; parent is
                // passed only so the layout params come from it.
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_guide_home_tabs, parent, false);
                Intrinsics.checkNotNullExpressionValue(v, "inflate(...)");
                return new TabViewHolder(v);
            }

            private Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    /**
     * Data for one row. tabId and switchable are fixed at construction, while checked is changed
     * by the row's switch and read back on each bind.
     */
    public static final class TabItem {

        private final HomeTab tabId;
        private final boolean switchable;
        private boolean checked;

        public TabItem(HomeTab tabId, boolean checked, boolean switchable) {
            super();
            Intrinsics.checkNotNullParameter(tabId, "tabId");
            this.tabId = tabId;
            this.checked = checked;
            this.switchable = switchable;
        }

        public final boolean isChecked() {
            return checked;
        }

        public final HomeTab getTabId() {
            return tabId;
        }

        public final boolean isSwitchable() {
            return switchable;
        }

        public final void setChecked(boolean checked) {
            this.checked = checked;
        }

    }

    public interface OnOrderChangedListener {

        void onOrderChanged(List<TabAdapter.TabItem> items);
    }

    /**
     * Single receiver for both reorder and toggle events. A null value means changes are kept only
     * in the adapter.
     */
    private OnOrderChangedListener listener;

    public final void setListener(TabAdapter.OnOrderChangedListener onOrderChangedListener) {
        listener = onOrderChangedListener;
    }

    private final void notifyListener() {
        TabAdapter.OnOrderChangedListener listener = this.listener;
        if (listener != null) {
            listener.onOrderChanged(items);
        }
    }

    /**
     * Static accessors that let DragCallback reach the list and the notification path.
     */
    public static final List getItems(TabAdapter adapter) {
        return adapter.items;
    }

    public static final void commitOrder(TabAdapter adapter) {
        adapter.notifyListener();
    }
}
