/*
 * Draws each ShortcutItem as its title and its icon from getIconRes, plus a corner image that
 * fixed items clear and other items take from deleteIconRes.
 */
package app.homecard;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public final class ShortcutIconAdapter extends BaseQuickAdapter<ShortcutItem, BaseViewHolder> {
    /**
     * Zero by default, and while it is zero convert leaves iv_delete unchanged for movable items.
     */
    private int deleteIconRes;

    public ShortcutIconAdapter() {
        super(R.layout.item_home_card_setting_shortcut_icon);
    }

    public void setDeleteIconRes(int res) {
        deleteIconRes = res;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShortcutItem item) {
        helper.setText(R.id.tv_text, item.getTitle());
        helper.setImageResource(R.id.iv_icon, item.getIconRes());
        if (item.isFixed()) {
            helper.setImageResource(R.id.iv_delete, 0);
        } else if (deleteIconRes != 0) {
            helper.setImageResource(R.id.iv_delete, deleteIconRes);
        }
    }
}
