/*
 * Binds RepeatType rows into item_schedule_repeat. setSelectedValue stores the chosen type and
 * rebinds every row, so the tick moves.
 */
package cn.cynevik.calendar.android.agenda.adapter;

import android.annotation.SuppressLint;

import app.schedule.model.RepeatType;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The repeat choices of ScheduleRepeatTypeFragment, one row each; the row whose type is the
 * selected value is ticked.
 */
public class RepeatTypeAdapter extends BaseQuickAdapter<RepeatType, BaseViewHolder> {

    /**
     * This starts at 0, so a type of 0 is ticked until setSelectedValue is called.
     */
    private int selectedValue;

    public RepeatTypeAdapter() {
        super(R.layout.item_schedule_repeat);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepeatType item) {
        helper.setText(R.id.text, item.getLabel());
        helper.setGone(R.id.description, false);
        // setGone's second argument means visible. The tick shows only when the types match, and
        // the description is always hidden.
        helper.setGone(R.id.iv_selected, selectedValue == item.getType());
        // The divider is hidden on the last row only; with three rows, position 2 has none.
        helper.setGone(R.id.line, helper.getLayoutPosition() != getItemCount() - 1);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
        notifyDataSetChanged();
    }
}
