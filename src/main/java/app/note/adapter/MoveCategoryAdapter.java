/*
 * Lists folders as move targets, with the all-folders icon for the "all" category and a coloured
 * circle with 12dp padding for every other folder; counts are hidden.
 */
package app.note.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.util.AppUtils;
import app.util.DrawableUtils;

public class MoveCategoryAdapter extends BaseQuickAdapter<Page, BaseViewHolder> {
    private final int iconPadding;

    public MoveCategoryAdapter() {
        super(R.layout.note_item_move_category_list, null);
        iconPadding = AppUtils.dpToPx(12f);
    }

    @Override
    protected void convert(BaseViewHolder helper, Page item) {
        helper.setText(R.id.name_tv, item.folder().getNameSafe());
        helper.setVisible(R.id.count_tv, false);
        ImageView iconView = helper.getView(cn.cynevik.android.R.id.icon);
        if (item.folder().isAll()) {
            iconView.setImageResource(R.drawable.slidebar_note_all);
        } else {
            Drawable drawable = DrawableUtils.createCircle(item.folder().getColorValue(), iconPadding);
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Returns the last item's sort only when more than one item is loaded. For example, four items
     * return the sort at index 3. With a single item or none, it returns 1.
     */
    public int getLastSort() {
        if (mData != null) {
            if (mData.size() > 1) {
                return mData.get(mData.size() - 1).getSort();
            }
        }
        return 1;
    }
}
