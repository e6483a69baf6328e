/*
 * Lists RepeatOption entries, showing the check icon on the one whose type equals selectedPosition
 * and a divider on all rows but the last.
 */
package reminder2;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.reminder3.RepeatOption;

public class RepeatTypeAdapter extends BaseQuickAdapter<RepeatOption, BaseViewHolder> {

    /**
     * Matched against item types, not row positions, and 0 by default; setSelectedPosition rebinds
     * every row.
     */
    private int selectedPosition = 0;

    public RepeatTypeAdapter() {
        super(R.layout.item_reminder_repeat);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepeatOption item) {
        helper.setText(cn.cynevik.android.R.id.text, item.getDescription());
        helper.setGone(R.id.iv_selected, selectedPosition == item.getType());
        helper.setGone(R.id.line, helper.getLayoutPosition() != getItemCount() - 1);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

}
