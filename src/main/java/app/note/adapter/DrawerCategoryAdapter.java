/*
 * Shows the drawer's category list, with a dot marking the row whose page id equals selectedId.
 * submitCategories replaces the data only when isDataChanged finds a difference. setSelectedId
 * moves the dot directly on views: it hides the previously remembered dot and shows the one in the
 * tapped row, without rebinding. convert also records selectedView when it binds the selected row,
 * so both paths share that reference.
 */
package app.note.adapter;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.view.util.TextViewExtKt;

import java.util.List;
import java.util.Objects;

public final class DrawerCategoryAdapter extends BaseQuickAdapter<Page, BaseViewHolder> {
    private View selectedView;
    private long selectedId;

    public DrawerCategoryAdapter() {
        super(R.layout.note_drawer_cate_item, null);

    }

    /**
     * Compares the lists position by position on name, color and folder count. A size mismatch or
     * an empty current list counts as changed. For example, equal names and colors but counts 3
     * and 4 at index 1 return true. Null names or colors compare equal through Objects.equals.
     */
    private boolean isDataChanged(List<? extends Page> list) {
        if (this.mData != null && this.mData.size() > 0 && this.mData.size() == list.size()) {
            int size = getData().size();
            for (int i = 0; i < size; i++) {
                if (!Objects.equals(this.mData.get(i).getName(), list.get(i).getName())
                        || !Objects.equals(this.mData.get(i).getColor(), list.get(i).getColor())
                        || this.mData.get(i).folder().getCount() != list.get(i).folder().getCount()) {
                    return true;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected void convert(BaseViewHolder helper, Page item) {
        // System categories show the drawable icon, and other categories show the colour swatch
        // instead. setVisible keeps the icon's space in the row, while setGone removes the swatch
        // entirely.
        boolean systemCate = item.folder().isSystemCate();
        helper.setVisible(cn.cynevik.android.R.id.icon, systemCate);
        helper.setGone(R.id.cate_color, !systemCate);
        if (item.folder().isAll()) {
            helper.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.slidebar_note_all);
        } else if (item.folder().isFlash()) {
            helper.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.slidebar_note_quicknote);
        } else if (item.folder().isFav()) {
            helper.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.slidebar_note_like);
        } else if (item.folder().isDel()) {
            helper.setImageResource(cn.cynevik.android.R.id.icon, R.drawable.slidebar_note_delete);
        } else {
            helper.setBackgroundColor(R.id.cate_color, item.folder().getColorValue());
        }

        helper.setText(R.id.name_tv, item.folder().getNameSafe());
        helper.setText(R.id.count_tv, String.valueOf(item.folder().getCount()));

        long tmpId = selectedId;
        Long itemId = item.getId();
        // The id is compared only when it is non-null, so a page without an id is never shown as
        // selected.
        helper.setGone(R.id.selected_dot, itemId != null && tmpId == itemId);

        tmpId = selectedId;
        itemId = item.getId();
        if (itemId != null && tmpId == itemId) {
            // The selected row's dot is remembered here so a later setSelectedId call can hide it.
            selectedView = helper.getView(R.id.selected_dot);
        }
    }

    /**
     * 对外开放的新数据设置方法，使用此方法内部会再比较一次数据
     *
     * @param list 新数据
     */
    public final void submitCategories(List<? extends Page> list) {
        if (isDataChanged(list)) {
            replaceData(list);
        }

    }

    /**
     * view is expected to be a row containing selected_dot. If the row has none, selectedView
     * becomes null and no dot is shown until a rebind.
     */
    public final void setSelectedId(View view, long id) {
        this.selectedId = id;
        if (selectedView != null) {
            TextViewExtKt.hide(selectedView);
        }

        selectedView = view.findViewById(R.id.selected_dot);

        if (selectedView != null) {
            TextViewExtKt.show(selectedView);
        }

    }
}
