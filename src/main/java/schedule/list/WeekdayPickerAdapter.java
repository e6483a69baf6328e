/*
 * Presents the seven weekday names as a multi-select checklist and reports each change as a sorted
 * list of Weekday values. Selection is stored as positions 0 to 6 in selectedDays, and position p
 * stands for Weekday.values()[p] both when the list is loaded and when it is reported. A click
 * toggles a row through selectDay or deselectDay. Each updates the holder's checkmark and
 * selectedDays and then notifies the listener, and the last remaining day cannot be deselected.
 */
package schedule.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.dmfs.rfc5545.Weekday;

public final class WeekdayPickerAdapter extends RecyclerView.Adapter<WeekdayPickerAdapter.WeekdayViewHolder> {

    /**
     * Index p is the label for the Weekday whose ordinal is p, so this order must follow the enum
     * order.
     */
    private final List<String> weekdayNames = kotlin.collections.CollectionsKt.listOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六");
    private final List<Integer> selectedDays;

    private kotlin.jvm.functions.Function1<? super List<? extends Weekday>, kotlin.Unit> listener;

    /**
     * Stores each incoming Weekday by its ordinal. collectionSizeOrDefault only sizes the
     * temporary list.
     */
    public WeekdayPickerAdapter(List<? extends Weekday> selectedItems) {
        super();
        List<? extends Weekday> src = selectedItems;
        Collection<Integer> dest = new ArrayList<Integer>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(src, 10));
        for (Weekday weekday : src) {
            dest.add(weekday.ordinal());
        }
        // A mutable copy is kept because clicks add and remove entries.
        selectedDays = kotlin.collections.CollectionsKt.toMutableList(dest);
    }

    @Override
    public void onBindViewHolder(final WeekdayViewHolder holder, final int position) {
        holder.getTextView().setText(weekdayNames.get(position));
        holder.setChecked(selectedDays.contains(position));
        // The click handler captures the position of this bind, and rebinding the holder replaces
        // the handler.
        holder.itemView.setOnClickListener((view) -> onItemClicked(holder, this, position, view));
    }

    @Override
    public WeekdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_weekly_weekday, parent, false);
        return new WeekdayViewHolder(view);
    }


    /**
     * Does nothing when one day or none is selected, so the checkmark, selectedDays and the
     * listener are all left unchanged.
     */
    private void deselectDay(WeekdayViewHolder holder, int position) {
        if (selectedDays.size() <= 1) { // 保留至少一个
            return;
        }
        holder.setChecked(false);
        // The cast selects remove(Object), which removes the value position, not the element at
        // that index. With [1, 3], removing 3 leaves [1], whereas remove(int) would fail at index
        // 3.
        selectedDays.remove((Object) position);
        kotlin.jvm.functions.Function1<? super List<? extends Weekday>, kotlin.Unit> listener = this.listener;
        if (listener != null) {
            // Sorting in place makes the reported order independent of click order. Selecting
            // positions 5 and then 1 reports [values()[1], values()[5]].
            kotlin.collections.CollectionsKt.sort(selectedDays);
            List<Weekday> result = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectedDays, 10));
            for (Integer day : selectedDays) {
                result.add(Weekday.values()[day]);
            }
            listener.invoke(result);
        }
    }

    @Override
    public int getItemCount() {
        return weekdayNames.size();
    }

    /**
     * Chooses the toggle direction from the holder's checked flag, which onBindViewHolder sets
     * from selectedDays.
     */
    private static final void onItemClicked(WeekdayViewHolder holder, WeekdayPickerAdapter thisRef, int position, View it) {
        if (holder.isChecked()) {
            thisRef.deselectDay(holder, position);
        } else {
            thisRef.selectDay(holder, position);
        }
    }

    private void selectDay(WeekdayViewHolder holder, int position) {
        holder.setChecked(true);
        selectedDays.add(position);
        kotlin.jvm.functions.Function1<? super List<? extends Weekday>, kotlin.Unit> listener = this.listener;
        if (listener != null) {
            kotlin.collections.CollectionsKt.sort(selectedDays);
            List<Weekday> result = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(selectedDays, 10));
            for (Integer day : selectedDays) {
                result.add(Weekday.values()[day]);
            }
            listener.invoke(result);
        }
    }

    public final void setListener(kotlin.jvm.functions.Function1<? super List<? extends Weekday>, kotlin.Unit> listener) {
        this.listener = listener;
    }

    public static final class WeekdayViewHolder extends RecyclerView.ViewHolder {
        private final ImageView checkView;
        private final TextView textView;
        /**
         * Kept in step with the checkmark's visibility because setChecked is its only writer.
         */
        private boolean checked;

        public WeekdayViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.iv_selected);
            checkView = (ImageView) view;
            view = itemView.findViewById(R.id.tv_text);
            textView = (TextView) view;
        }

        public final void setChecked(boolean value) {
            checked = value;
            checkView.setVisibility(value ? View.VISIBLE : View.GONE);
        }


        public final TextView getTextView() {
            return textView;
        }

        public final boolean isChecked() {
            return checked;
        }
    }
}
