/*
 * Lists the day numbers of one calendar month as selectable cells. The constructor reads the
 * month's length from the given timestamp and fills days with 1 up to that length. Binding first
 * passes the holder and position to SelectableAdapter.bindSelectionState, then sets the day number
 * as the cell text. The view holder mirrors selection onto both the label and the row, and returns
 * the label from getClickView.
 */
package schedule.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.adapter.SelectableAdapter;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class MonthDayAdapter extends SelectableAdapter<MonthDayAdapter.MonthDayViewHolder> {

    private final List<Integer> days = new ArrayList<>();

    /**
     * The month is read in the default time zone. For example, any instant in February 2024 gives
     * getActualMaximum 29, so days holds 1 to 29 and position p shows day p + 1.
     */
    public MonthDayAdapter(long timeMillis, List<Integer> selectedItems) {
        super(selectedItems);
        setKeepOneSelected(true);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int maxDay = calendar.getActualMaximum(Calendar.DATE);
        for (int i = 1; i <= maxDay; i++) {
            days.add(i);
        }
    }

    @Override
    public void onBindViewHolder(final MonthDayViewHolder holder, int position) {
        super.bindSelectionState(holder, position);
        holder.getDayView().setText(String.valueOf(days.get(position)));
    }

    @Override
    public MonthDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_monthly_month_day, parent, false);
        return new MonthDayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public static final class MonthDayViewHolder extends SelectableAdapter.SelectableViewHolder {
        private final TextView dayText;

        public MonthDayViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.tv_text);
            dayText = (TextView) view;
        }

        /**
         * Clearing the selected state on both the label and the row lets state-based drawables on
         * either view drop their selected look.
         */
        @Override
        public void onDeselected() {
            dayText.setSelected(false);
            itemView.setSelected(false);
        }

        /**
         * Both views are flagged so selector backgrounds or text colours on either can show the
         * selection.
         */
        @Override
        public void onSelected() {
            dayText.setSelected(true);
            itemView.setSelected(true);
        }

        @Override
        public View getClickView() {
            return dayText;
        }

        public final TextView getDayView() {
            return dayText;
        }
    }
}
