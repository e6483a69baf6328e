/*
 * Offers the twelve months as selectable cells labelled "1月" through "12月". Binding passes the
 * holder and position to SelectableAdapter.bindSelectionState before setting the label. The view
 * holder sets selection on both its label and its row, and returns the label from getClickView.
 */
package schedule.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapter.SelectableAdapter;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;

public final class MonthPickerAdapter extends SelectableAdapter<MonthPickerAdapter.MonthViewHolder> {

    private final List<String> months = new ArrayList<>();

    /**
     * Labels are built once, so position p always shows month p + 1 (position 0 is "1月", position
     * 11 is "12月"). selectedItems is handed unchanged to SelectableAdapter.
     */
    public MonthPickerAdapter(List<Integer> selectedItems) {
        super(selectedItems);
        setKeepOneSelected(true);
        for (int i = 1; i < 13; i++) {
            months.add(i + "月");
        }
    }

    @Override
    public void onBindViewHolder(final MonthViewHolder holder, int position) {
        super.bindSelectionState(holder, position);
        holder.getMonthView().setText(months.get(position));
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_yearly_month, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return months.size();
    }

    public static final class MonthViewHolder extends SelectableAdapter.SelectableViewHolder {
        private final TextView monthText;

        public MonthViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_text);
            monthText = (TextView) view;
        }

        /**
         * The label and the row are both cleared so state-based styling on either view reverts.
         */
        @Override
        public void onDeselected() {
            monthText.setSelected(false);
            itemView.setSelected(false);
        }

        @Override
        public void onSelected() {
            monthText.setSelected(true);
            itemView.setSelected(true);
        }

        @Override
        public View getClickView() {
            return monthText;
        }

        public final TextView getMonthView() {
            return monthText;
        }
    }
}
