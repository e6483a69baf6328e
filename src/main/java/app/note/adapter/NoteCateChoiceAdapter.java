/*
 * List adapter for choosing a note category: each row shows the folder's name, an icon and a
 * colour strip whose visibility follows folder flags, and a check mark on the page whose id
 * matches selectedId.
 */
package app.note.adapter;

import android.widget.ImageView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import app.view.util.TextViewExtKt;

public final class NoteCateChoiceAdapter extends BaseQuickAdapter<Page, BaseViewHolder> {

    /**
     * Id of the page to mark as chosen; it is 0 until set, and setting it only changes rows bound
     * afterwards because no refresh is triggered here.
     */
    private long selectedId;

    public NoteCateChoiceAdapter() {
        super(R.layout.item_note_cate_choice_layout);
    }

    public final void setSelectedId(long id) {
        selectedId = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, Page item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        helper.setText(R.id.tv_name, item.folder().getNameSafe());
        helper.setVisible(cn.cynevik.android.R.id.icon, item.folder().isAll());
        helper.setGone(R.id.cate_color, !item.folder().isSystemCate());
        helper.setBackgroundColor(R.id.cate_color, item.folder().getColorValue());
        ImageView marker = helper.getView(R.id.iv_checked);
        // A page with a null id is never marked, even while selectedId is still 0.
        if (item.getId() == null || selectedId != item.getId()) {
            TextViewExtKt.hide(marker);
        } else {
            TextViewExtKt.show(marker);
        }
    }
}
