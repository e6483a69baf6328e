/*
 * Shows a list of toggle rows inside a composite adapter. Each row is bound from a SwitchMenuItem:
 * an icon, a title, a switch and a divider. Flipping a switch writes the new state into the item
 * and then reports it to the SwitchListener. submitList diffs a replacement list against the
 * current one. setSwitchEnabled changes how rows bind: while it is off, checked rows are locked
 * and a full refresh is posted to the RecyclerView.
 */
package app.quickentry.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;

import cn.cynevik.android.R;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchMenuAdapter extends CompositeAdapter.Section {
    /**
     * Replaced by submitList. The items are shared with whoever passed the list in, and
     * onSwitchChanged changes their checked state in place.
     */
    private List<SwitchMenuItem> menuItems;
    private final SwitchListener listener;
    /**
     * Starts as true in the constructor. Every later bind reads it to decide which switches the
     * user may flip.
     */
    private boolean switchEnabled;

    public interface IconProvider {
        int getIcon();
    }

    public interface SwitchListener {
        void onSwitchToggled(boolean enabled, SwitchMenuItem item, SwitchButton view);
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public int getItemCount() {
        return this.menuItems.size();
    }

    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        private final View divider;
        private final ImageView icon;
        private final SwitchButton switchView;
        private final TextView title;

        /**
         * Views are looked up once per holder. The casts assume the switch-row layout uses these
         * view types for these ids.
         */
        public MenuViewHolder(View itemView) {
            super(itemView);
            View iconView = itemView.findViewById(R.id.iv_menu_icon);
            this.icon = (ImageView) iconView;
            View titleView = itemView.findViewById(R.id.tv_menu_title);
            this.title = (TextView) titleView;
            View switchButton = itemView.findViewById(R.id.sw_menu_switch);
            this.switchView = (SwitchButton) switchButton;
            View dividerView = itemView.findViewById(R.id.divider);
            this.divider = dividerView;
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final SwitchButton getSwitchView() {
            return this.switchView;
        }

        public final TextView getTitle() {
            return this.title;
        }

        public final View getDivider() {
            return this.divider;
        }
    }

    public SwitchMenuAdapter(CompositeAdapter adapter, List<SwitchMenuItem> menuItems, SwitchListener listener) {
        super(adapter);
        this.menuItems = menuItems;
        this.listener = listener;
        this.switchEnabled = true;
    }

    private static final class MenuItemDiffCallback extends DiffUtil.Callback {
        private final List<SwitchMenuItem> newList;
        private final List<SwitchMenuItem> oldList;

        public MenuItemDiffCallback(List<SwitchMenuItem> oldList, List<SwitchMenuItem> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Rows match by menuId alone, so a changed title or icon still counts as the same row.
            return this.oldList.get(oldItemPosition).getMenuId() == this.newList.get(newItemPosition).getMenuId();
        }

        @Override // androidx.recyclerview.widget.DiffUtil.Callback
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // Only the checked state counts as content. A change in title or icon alone is
            // reported as no change and does not rebind the row.
            return this.oldList.get(oldItemPosition).isChecked() == this.newList.get(newItemPosition).isChecked();
        }
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public void bindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MenuViewHolder) {
            final SwitchMenuItem menuItem = this.menuItems.get(position);
            MenuViewHolder switchHolder = (MenuViewHolder) holder;
            switchHolder.getIcon().setImageResource(menuItem.getIconProvider().getIcon());
            switchHolder.getTitle().setText(menuItem.getTitle());
            // A recycled view still carries the listener from its previous item. Clearing it
            // before setChecked stops the programmatic check from writing into, and reporting, the
            // wrong item.
            switchHolder.getSwitchView().setOnCheckedChangeListener(null);
            switchHolder.getSwitchView().setChecked(menuItem.isChecked());
            // The divider shows under every row except the last. For example, with 3 items,
            // positions 0 and 1 show it and position 2 hides it.
            switchHolder.getDivider().setVisibility(position < this.menuItems.size() - 1 ? View.VISIBLE : View.GONE);
            // Rows are enabled when switching is allowed or the row is unchecked. The block after
            // this one covers exactly the remaining case, disabled and checked. So every row ends
            // either enabled with a listener or disabled with none. While switching is off,
            // unchecked rows can still be turned on, but checked rows cannot be turned off.
            if (isSwitchEnabled() | (!switchHolder.getSwitchView().isChecked())) {
                switchHolder.getSwitchView().setEnabled(true);
                switchHolder.getSwitchView().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // holder is the one captured at bind time, so the view passed to the
                        // listener is the switch this listener was set on.
                        SwitchMenuAdapter.onSwitchChanged(menuItem, SwitchMenuAdapter.this, holder, buttonView, isChecked);
                    }
                });
            }
            // While switching is disabled, checked items are locked in their checked state
            if (!isSwitchEnabled() && switchHolder.getSwitchView().isChecked()) {
                switchHolder.getSwitchView().setEnabled(false);
                switchHolder.getSwitchView().setOnCheckedChangeListener(null);
            }
        }
    }

    /**
     * The item is updated before the listener runs, so the listener already sees the new state in
     * the shared item.
     */
    private static final void onSwitchChanged(SwitchMenuItem menuItem, SwitchMenuAdapter adapter, RecyclerView.ViewHolder holder, CompoundButton buttonView, boolean isChecked) {
        menuItem.setChecked(isChecked);
        adapter.listener.onSwitchToggled(isChecked, menuItem, ((MenuViewHolder) holder).getSwitchView());
    }

    @Override // app.ui.adapter.CompositeAdapter.Section
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_entry_settings_switch, parent, false);
        Intrinsics.checkNotNull(itemView);
        return new MenuViewHolder(itemView);
    }

    public final void submitList(List<SwitchMenuItem> menuItems) {
        // calculateDiff runs on the calling thread. The old list is read here before the field is
        // swapped. Because toggles change items in place, an item object that appears in both
        // lists compares equal to itself and produces no update.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new MenuItemDiffCallback(this.menuItems, menuItems));
        diff.dispatchUpdatesTo(this);
        this.menuItems = menuItems;
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void setSwitchEnabled(boolean enabled) {
        // The refresh is skipped when the value does not change, so repeated calls with the same
        // flag cost nothing.
        boolean changed = enabled != this.switchEnabled;
        this.switchEnabled = enabled;
        if (changed) {
            View recyclerView = getAdapter().getRecyclerView();
            // With no RecyclerView attached, only the flag is stored, and the next bind applies
            // it.
            if (recyclerView != null) {
                // post runs the refresh on a later pass of the view's message queue instead of
                // inside the current call, for example a switch callback.
                recyclerView.post(new Runnable() {
                    @Override // java.lang.Runnable
                    public final void run() {
                        SwitchMenuAdapter.refreshAdapter(SwitchMenuAdapter.this);
                    }
                });
            }
        }
    }

    private static final void refreshAdapter(SwitchMenuAdapter switchMenuAdapter) {
        // Notifies the whole composite adapter, so rows of every section are rebound, not just
        // this section's.
        switchMenuAdapter.getAdapter().notifyDataSetChanged();
    }

    public final boolean isSwitchEnabled() {
        return this.switchEnabled;
    }

    public static final class SwitchMenuItem {
        /**
         * The only mutable field. It changes through setChecked when the user flips a switch.
         */
        private boolean checked;
        /**
         * The icon is looked up from the provider at each bind, not stored as a fixed value.
         */
        private final IconProvider iconProvider;
        private final int menuId;
        private final String title;

        public SwitchMenuItem(int menuId, String title, boolean checked, IconProvider iconProvider) {
            this.menuId = menuId;
            this.title = title;
            this.checked = checked;
            this.iconProvider = iconProvider;
        }

        public final IconProvider getIconProvider() {
            return this.iconProvider;
        }

        public final int getMenuId() {
            return this.menuId;
        }

        public final String getTitle() {
            return this.title;
        }

        public final boolean isChecked() {
            return this.checked;
        }

        public final void setChecked(boolean checked) {
            this.checked = checked;
        }

        private static final int iconOf(int iconRes) {
            return iconRes;
        }

        public SwitchMenuItem(int menuId, String title, boolean checked, int iconRes) {
            // Wraps a plain resource id in an IconProvider that always returns that same id.
            this(menuId, title, checked, () -> iconOf(iconRes));
        }
    }
}
