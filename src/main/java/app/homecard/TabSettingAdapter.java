/*
 * Shows tab names as a single-choice list. convert compares each row's layout position with
 * selectedPosition to toggle iv_selected, and toggles line by whether the row is last.
 */
package app.homecard;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class TabSettingAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int selectedPosition = 0;

    public TabSettingAdapter() {
        super(R.layout.item_home_tab_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position = helper.getLayoutPosition();
        helper.setText(R.id.text, item);
        helper.setGone(R.id.iv_selected, selectedPosition == position);
        helper.setGone(R.id.line, position != getItemCount() - 1);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws every row, since both the old and the new selected rows change.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
