/*
 * Shows a list of named, checkable items as one section of a CompositeAdapter, each row with a
 * title and a checkbox. bindViewHolder copies an item's flag and name into a ConfigViewHolder and
 * wires two listeners. A checkbox change is forwarded to the optional OnItemCheckedListener. A row
 * tap flips the checkbox, which in turn fires that change path. selectItemById maps an item code
 * to its position and asks the parent adapter to refresh that row.
 */
package calendar.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CompositeAdapter;

import cn.cynevik.android.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

public final class CalendarConfigDelegate extends CompositeAdapter.Section {
    /**
     * Positions in this section index straight into this list, and getItemCount returns its size.
     */
    private List<CalendarConfigItem> items;
    /**
     * May be null; checkbox changes are then dropped without notice.
     */
    private OnItemCheckedListener listener;

    public CalendarConfigDelegate(CompositeAdapter parent, List<CalendarConfigItem> items) {
        super(parent);
        Intrinsics.checkNotNullParameter(parent, "adapter");
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
    }

    /**
     * handleCheckedChange reads this field on every change, so a listener set after binding still
     * receives later events.
     */
    public final void setListener(OnItemCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (!(holder instanceof ConfigViewHolder)) {
            return;
        }
        // position must lie in 0..size-1, or List.get throws.
        final CalendarConfigItem calendarConfigItem = this.items.get(position);
        final ConfigViewHolder configViewHolder = (ConfigViewHolder) holder;
        // Clearing first stops the recycled holder's old listener from reporting the previously
        // bound item when setChecked resets the box for this one.
        configViewHolder.getCheckBox().setOnCheckedChangeListener(null);
        configViewHolder.getCheckBox().setChecked(calendarConfigItem.isChecked());
        configViewHolder.getTitleView().setText(calendarConfigItem.getName());
        // The listener only forwards the change; the item's stored flag stays as it was unless the
        // listener calls setChecked.
        configViewHolder.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override // android.widget.CompoundButton.OnCheckedChangeListener
            public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                CalendarConfigDelegate.handleCheckedChange(CalendarConfigDelegate.this, calendarConfigItem, compoundButton, checked);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                CalendarConfigDelegate.handleItemClick(holder, view);
            }
        });
    }

    /**
     * item is the one captured when the row was bound; the listener decides whether to store the
     * new state.
     */
    private static final void handleCheckedChange(CalendarConfigDelegate this$0, CalendarConfigItem item, CompoundButton compoundButton, boolean checked) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        OnItemCheckedListener onItemCheckedListener = this$0.listener;
        if (onItemCheckedListener != null) {
            onItemCheckedListener.onCheckedChanged(item, checked);
        }
    }

    // Tapping anywhere on the row toggles its checkbox.
    private static final void handleItemClick(RecyclerView.ViewHolder holder, View view) {
        Intrinsics.checkNotNullParameter(holder, "$holder");
        // The cast holds because this click listener is attached only after bindViewHolder's
        // instanceof check passes.
        ConfigViewHolder configViewHolder = (ConfigViewHolder) holder;
        // Changing the checked state fires the change listener set in bindViewHolder, so a row tap
        // reaches OnItemCheckedListener just like a direct checkbox tap.
        configViewHolder.getCheckBox().setChecked(!configViewHolder.getCheckBox().isChecked());
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_view_config, parent, false);
        Intrinsics.checkNotNull(view);
        return new ConfigViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    // Notifies the adapter about the item with the given code; the index is -1 when no item has it.
    public final void selectItemById(int code) {
        CompositeAdapter adapter = getAdapter();
        Iterator<CalendarConfigItem> iterator = this.items.iterator();
        int index = 0;
        while (true) {
            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            if (iterator.next().getCode() == code) {
                break;
            }
            index++;
        }
        // The adapter is notified even when index is -1.
        adapter.notifySectionItemChanged(this, index);
    }

    /**
     * Receives the bound item and the checkbox's new state, once for each checked-state change on
     * a row.
     */
    public interface OnItemCheckedListener {
        void onCheckedChanged(CalendarConfigItem calendarConfigItem, boolean checked);
    }

    /**
     * Looks up both child views once at construction, so binds reuse them without searching again.
     */
    public static final class ConfigViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView titleView;

        public ConfigViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View box = view.findViewById(R.id.checkbox);
            // Throws if the inflated layout lacks the checkbox id.
            Intrinsics.checkNotNullExpressionValue(box, "findViewById(...)");
            this.checkBox = (CheckBox) box;
            View title = view.findViewById(R.id.tv_title);
            Intrinsics.checkNotNullExpressionValue(title, "findViewById(...)");
            this.titleView = (TextView) title;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    /**
     * code and name are fixed at construction, while checked can change. bindViewHolder reads
     * checked each time it binds the row.
     */
    public static final class CalendarConfigItem {
        private final int code;
        private boolean checked;
        private final String name;

        public CalendarConfigItem(int code, String name, boolean isChecked) {
            Intrinsics.checkNotNullParameter(name, "name");
            this.code = code;
            this.name = name;
            this.checked = isChecked;
        }

        public final int getCode() {
            return this.code;
        }

        public final String getName() {
            return this.name;
        }

        public final boolean isChecked() {
            return this.checked;
        }

        /**
         * Only updates the stored flag. The checkbox shows the new value once the row is bound
         * again, for example after selectItemById notifies the adapter.
         */
        public final void setChecked(boolean isChecked) {
            this.checked = isChecked;
        }
    }
}
