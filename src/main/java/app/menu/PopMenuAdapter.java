/*
 * A popup-menu adapter that binds each PopMenuItem's title and icon into a row, then sets the
 * divider and the dot indicator from the item's data. Subclasses can pass another layout through
 * the protected constructor and reuse isLastPosition.
 */
package app.menu;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class PopMenuAdapter extends BaseQuickAdapter<PopMenuItem, BaseViewHolder> {

    public PopMenuAdapter() {
        super(R.layout.action_pop_menu_item_v2);
    }

    @Override
    protected void convert(BaseViewHolder helper, PopMenuItem item) {
        helper.setText(R.id.text, item.getTitle());
        helper.setImageResource(R.id.icon, item.getIcon());
        // The divider's flag is true for every row except the last, so only the final menu row is
        // handled differently.
        helper.setGone(R.id.line, !isLastPosition(helper.getAdapterPosition()));
        // The dot's state comes straight from the item's showDot flag.
        helper.setGone(R.id.dot, item.getShowDot());
    }

    protected PopMenuAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * This returns false when mData is null. Otherwise it compares against the final index, so
     * with 4 items only position 3 counts as last.
     */
    protected boolean isLastPosition(int position) {
        return mData != null && position == mData.size() - 1;
    }
}
