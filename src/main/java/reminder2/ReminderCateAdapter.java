/*
 * Lists ReminderType categories with a check icon on the selected one and a divider under every
 * row except the last.
 */
package reminder2;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.reminder3.ReminderType;

public class ReminderCateAdapter extends BaseQuickAdapter<ReminderType, BaseViewHolder> {
    /**
     * Compared against each item's type, not its row position; it is 1 until setSelectedPosition
     * is called, which rebinds all rows.
     */
    private int selectedPosition = 1;

    public ReminderCateAdapter() {
        super(R.layout.item_reminder_cate);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReminderType item) {
        helper.setText(cn.cynevik.android.R.id.text, item.getLabel());
        helper.setGone(R.id.iv_selected, selectedPosition == item.getType());
        helper.setGone(R.id.line, helper.getLayoutPosition() != getItemCount() - 1);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
