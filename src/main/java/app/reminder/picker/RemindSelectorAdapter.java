/*
 * Lists reminder rows as one section of a CompositeAdapter, and shows an empty list as a single
 * placeholder row. Each row has a title from ReminderUtils.getLabel, a subtitle, and a check box
 * bound to the reminder's enabled flag. Tapping a row that is not expired toggles that flag
 * through ReminderUtils, keeps one row checked when selectionRequired is set, and then calls the
 * SelectionChangeListener. A long press passes the reminder to the ReminderClickListener. The
 * editable flag decides at bind time whether rows take input, and submitItems swaps in a new list
 * through DiffUtil or a full refresh.
 */
package app.reminder.picker;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.notice.entity.EventReminder;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.time.IsoDuration;
import app.time.ReminderUtils;
import app.ui.adapter.CompositeAdapter;
import app.util.ToastUtils;

public final class RemindSelectorAdapter extends CompositeAdapter.Section {
    /**
     * Starts true; listeners and opacity are only applied in bindViewHolder, so setEditable
     * rebinds the section when this changes.
     */
    private boolean editable = true;
    /**
     * Read only when a tap would uncheck a row; changing it rebinds nothing.
     */
    private boolean selectionRequired;
    /**
     * The given list is kept by reference, not copied, so the check flags set here change the
     * caller's EventReminder objects.
     */
    private List<Item> items;
    private ReminderClickListener clickListener;
    private SelectionChangeListener changeListener;

    public RemindSelectorAdapter(CompositeAdapter compositeAdapter, List<Item> items) {
        super(compositeAdapter);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // An empty list still takes one row for the placeholder: 0 items give 1 row, and 3 items
        // give 3.
        return this.isListEmpty() ? 1 : this.items.size();
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReminderViewHolder) {
            ReminderViewHolder vh = (ReminderViewHolder) holder;
            if (this.isListEmpty()) {
                vh.setPlaceholder(true);
                // setDimmed(true) gives full opacity, so the placeholder is fully opaque while
                // editable and half opaque when not; setPlaceholder has already turned interaction
                // off.
                vh.setDimmed(editable);
            } else {
                // Must run before the title is set, because leaving placeholder mode only shows
                // the subtitle and check box again. It neither restores the title nor re-enables
                // input, so each branch below calls setInteractive itself.
                vh.setPlaceholder(false);
                Item item = this.items.get(position);
                EventReminder r = item.getEventReminder();
                vh.getTitleView().setText(formatTitle(r));
                vh.getSubtitleView().setText(item.getSubtitle());
                vh.getCheckBox().setChecked(ReminderUtils.isEnabled(r));
                // Read-only rows are half opaque, and setInteractive(false) removes the click and
                // long-click listeners.
                if (!this.editable) {
                    vh.setDimmed(false);
                    vh.setInteractive(false);
                } else {
                    // Clears a tap listener that a recycled holder may carry, so an expired row
                    // keeps only its long-click handler.
                    holder.itemView.setOnClickListener(null);
                    holder.itemView.setOnLongClickListener((view) -> {
                        return RemindSelectorAdapter.handleLongClick(RemindSelectorAdapter.this, holder, view);
                    });
                    // Expired rows stay half opaque; they can be long-pressed but not toggled.
                    if (item.isExpired()) {
                        vh.setDimmed(false);
                        vh.setInteractive(true);
                    } else {
                        vh.setDimmed(true);
                        vh.setInteractive(true);
                        // The handler looks up the holder's position when clicked instead of using
                        // the bind-time position.
                        holder.itemView.setOnClickListener((viewx) -> {
                            RemindSelectorAdapter.handleItemClick(RemindSelectorAdapter.this, holder, viewx);
                        });
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_reminder_picker_remind_selector_part, parent, false);
        return new ReminderViewHolder(view);
    }


    /**
     * Counts the items whose reminder ReminderUtils.isEnabled reports as on; an empty list gives
     * 0.
     */
    public final int countChecked() {
        int count = 0;
        for (Item item : this.items) {
            if (ReminderUtils.isEnabled(item.getEventReminder())) {
                ++count;
            }
        }
        return count;
    }


    /**
     * Returns early when the value is unchanged; otherwise every row is rebound to pick up the new
     * listeners and opacity.
     */
    public final void setEditable(boolean editable) {
        if (editable == this.editable) {
            return;
        }
        this.editable = editable;
        getAdapter().notifySectionChanged(this);
    }

    /**
     * Positions outside the list are ignored. It only sets the flag to true, so selectionRequired
     * needs no check, and the listener is called even if the item was already checked.
     */
    public final void checkItem(int position) {
        if (position >= 0 && position < this.items.size()) {
            ReminderUtils.setEnabledFlag(this.items.get(position).getEventReminder(), true);
            // If no ReminderViewHolder is found, only the flag changes, and the box shows it on
            // the next bind.
            RecyclerView.ViewHolder holder = findViewHolder(position);
            CheckBox it = null;
            if (holder instanceof ReminderViewHolder) {
                it = ((ReminderViewHolder) holder).getCheckBox();
            }

            if (it != null)
                it.setChecked(true);

            SelectionChangeListener listener = this.changeListener;
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    public final void submitItems(List<Item> remindItems) {
        // DiffUtil runs only when both lists have items, because an empty list is drawn as one
        // placeholder row, so its row count is not its item count. Any switch to or from empty
        // takes a full refresh instead. The new list is stored before dispatch so rebinds read it.
        // Example: old [A, B] and new [A, C, B] give one insertion at position 1.
        if (!this.isListEmpty() && !remindItems.isEmpty()) {
            RemindSelectorAdapter.RemindDiffCallback diffCallback = new RemindSelectorAdapter.RemindDiffCallback(this.items, remindItems);
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(diffCallback);
            this.items = remindItems;
            result.dispatchUpdatesTo(this);
        } else {
            this.items = remindItems;
            this.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Replaces the subtitle of the first item whose reminder ReminderUtils.isAtEventTime accepts,
     * and writes it into that row if bound, without a notify call. With no such item, nothing
     * happens.
     */
    public final void updateSubtitle(String text) {
        if (this.isListEmpty()) {
            return;
        }

        int targetIndex = -1;
        Iterator<Item> iterator = this.items.iterator();

        for (int i = 0; iterator.hasNext(); ++i) {
            Item it = iterator.next();
            if (ReminderUtils.isAtEventTime(it.getEventReminder())) {
                targetIndex = i;
                break;
            }
        }

        if (targetIndex < 0) {
            return;
        }

        this.items.get(targetIndex).setSubtitle(text);
        RecyclerView.ViewHolder holder = findViewHolder(targetIndex);
        ReminderViewHolder vh = null;
        if (holder instanceof ReminderViewHolder) {
            vh = (ReminderViewHolder) holder;
        }

        if (vh != null) {
            vh.getSubtitleView().setText(text);
        }

    }

    /**
     * Sets the trigger duration on the first item whose reminder ReminderUtils.isSameDayZero
     * accepts; the row is not refreshed here, and with no match nothing changes.
     */
    public final void applyDuration(IsoDuration duration) {
        Item found = null;
        Iterator<Item> iterator = items.iterator();
        while (iterator.hasNext()) {
            Item candidate = iterator.next();
            if (ReminderUtils.isSameDayZero(candidate.getEventReminder())) {
                found = candidate;
                break;
            }
        }
        if (found != null) {
            EventReminder r = found.getEventReminder();
            if (r != null) {
                ReminderUtils.setTriggerDuration(r, duration);
            }
        }
    }

    private final String formatTitle(EventReminder reminder) {
        return ReminderUtils.getLabel(reminder);
    }

    private final boolean isListEmpty() {
        return this.items.isEmpty();
    }

    public final void setSelectionRequired(boolean selectionRequired) {
        this.selectionRequired = selectionRequired;
    }

    public final void setReminderClickListener(ReminderClickListener listener) {
        this.clickListener = listener;
    }

    public final void setChangeListener(SelectionChangeListener listener) {
        this.changeListener = listener;
    }

    /**
     * Returns false when no listener is set, so the long press is not consumed. Otherwise it maps
     * the holder to an index with getPosition and passes that item's reminder on.
     */
    private static final boolean handleLongClick(RemindSelectorAdapter this$0, RecyclerView.ViewHolder $holder, View view) {
        RemindSelectorAdapter.ReminderClickListener listener = this$0.clickListener;
        if (listener == null) {
            return false;
        } else {
            int position = this$0.getPosition($holder);
            listener.onReminderClick(this$0.items.get(position).getEventReminder());
            return true;
        }
    }

    private static final void handleItemClick(RemindSelectorAdapter this$0, RecyclerView.ViewHolder $holder, View view) {
        int position = this$0.getPosition($holder);
        EventReminder r = this$0.items.get(position).getEventReminder();

        // The new state inverts the stored flag. Example: with selectionRequired on and one item
        // checked, tapping it gives checked false and countChecked 1, so a toast shows and nothing
        // changes. The cast below relies on createViewHolder always building a ReminderViewHolder.
        boolean checked = !ReminderUtils.isEnabled(r);
        // When a selection is required, the last checked item cannot be unchecked
        if (!checked && this$0.selectionRequired && this$0.countChecked() <= 1) {
            ToastUtils.showToast(view.getContext(), "至少选中1项");
            return;
        }

        ReminderUtils.setEnabledFlag(r, checked);
        ((ReminderViewHolder) $holder).getCheckBox().setChecked(checked);

        SelectionChangeListener listener = this$0.changeListener;
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * Called after a flag changes through a tap or checkItem, not after submitItems.
     */
    public interface SelectionChangeListener {
        void onSelectionChanged();
    }

    /**
     * Receives the reminder of a long-pressed row.
     */
    public interface ReminderClickListener {
        void onReminderClick(EventReminder r);
    }

    /**
     * Holds one row's data: the reminder, whose enabled flag the adapter changes in place; a
     * subtitle that updateSubtitle may replace; and a fixed expired flag.
     */
    public static final class Item {
        private final EventReminder eventReminder;
        private String subtitle;
        private boolean expired;

        public Item(EventReminder eventReminder, String subtitle, boolean expired) {
            this.eventReminder = eventReminder;
            this.subtitle = subtitle;
            this.expired = expired;
        }


        public final EventReminder getEventReminder() {
            return this.eventReminder;
        }

        public final String getSubtitle() {
            return this.subtitle;
        }

        public final void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public final boolean isExpired() {
            return this.expired;
        }

        /**
         * Equality covers all three fields, so the same reminder with a new subtitle counts as a
         * different item.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Item)) {
                return false;
            } else {
                Item item = (Item) other;
                if (!Objects.equals(this.eventReminder, item.eventReminder)) {
                    return false;
                } else if (!Objects.equals(this.subtitle, item.subtitle)) {
                    return false;
                } else {
                    return this.expired == item.expired;
                }
            }
        }

        @Override
        public int hashCode() {
            int result = this.eventReminder.hashCode();
            result = 31 * result + this.subtitle.hashCode();
            result = 31 * result + Boolean.hashCode(this.expired);
            return result;
        }

        @Override
        public String toString() {
            return "Item(eventReminder=" + this.eventReminder + ", subtitle=" + this.subtitle + ", isExpired=" + this.expired + ")";
        }
    }

    /**
     * Both checks use full equality, so DiffUtil never reports an in-place change; an item whose
     * subtitle or expired flag differs is dispatched as a removal plus an insertion.
     */
    private static final class RemindDiffCallback extends DiffUtil.Callback {
        private final List<Item> oldList;
        private final List<Item> newList;

        public RemindDiffCallback(List<Item> oldList, List<Item> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return Objects.equals(this.oldList.get(oldItemPosition), this.newList.get(newItemPosition));
        }
    }

    /**
     * Caches the three child views and records the placeholder, interactive and dimmed states it
     * last applied, so each setter returns early when asked for the state it already has.
     */
    public static final class ReminderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView subtitleView;
        private final CheckBox checkBox;
        private boolean placeholder;
        private boolean interactive;
        private boolean dimmed;

        public ReminderViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_title);
            this.titleView = (TextView) view;
            view = itemView.findViewById(R.id.tv_sub_title);
            this.subtitleView = (TextView) view;
            view = itemView.findViewById(R.id.cb_checked);
            this.checkBox = (CheckBox) view;
            // Because of these starting values, the first setInteractive(true) or setDimmed(true)
            // leaves the views untouched.
            this.interactive = true;
            this.dimmed = true;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        public final TextView getSubtitleView() {
            return this.subtitleView;
        }

        public final CheckBox getCheckBox() {
            return this.checkBox;
        }

        /**
         * Entering shows a fixed title, hides the subtitle and check box, and disables input;
         * leaving only makes those two views visible again.
         */
        public final void setPlaceholder(boolean placeholder) {
            if (placeholder == this.placeholder) {
                return;
            }
            this.placeholder = placeholder;
            if (placeholder) {
                this.titleView.setText("无");
                this.subtitleView.setVisibility(View.GONE);
                this.checkBox.setVisibility(View.GONE);
                this.setInteractive(false);
            } else {
                this.subtitleView.setVisibility(View.VISIBLE);
                this.checkBox.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Turning input off also removes both listeners; turning it on only restores the flags, so
         * callers attach listeners themselves.
         */
        public final void setInteractive(boolean interactive) {
            if (interactive == this.interactive) {
                return;
            }
            this.interactive = interactive;
            if (interactive) {
                this.itemView.setClickable(true);
                this.itemView.setLongClickable(true);
                this.itemView.setFocusable(true);
            } else {
                this.itemView.setOnClickListener(null);
                this.itemView.setOnLongClickListener(null);
                this.itemView.setClickable(false);
                this.itemView.setLongClickable(false);
                this.itemView.setFocusable(false);
            }
        }

        /**
         * true sets alpha 1.0 and false sets 0.5 on the title, subtitle and check box.
         */
        public final void setDimmed(boolean dimmed) {
            if (dimmed == this.dimmed) {
                return;
            }
            this.dimmed = dimmed;
            if (dimmed) {
                this.titleView.setAlpha(1.0f);
                this.subtitleView.setAlpha(1.0f);
                this.checkBox.setAlpha(1.0f);
            } else {
                this.titleView.setAlpha(0.5f);
                this.subtitleView.setAlpha(0.5f);
                this.checkBox.setAlpha(0.5f);
            }
        }
    }


}
