/*
 * Reuses the base category row binding, then hides the count and makes the more icon invisible,
 * leaving names, icons, indents and expand arrows.
 */
package app.note.adapter;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseViewHolder;

import app.view.util.TextViewExtKt;

public final class CateReadOnlyAdapter extends CateAdapter {

    @Override
    protected void convert(BaseViewHolder it, Page item) {
        super.convert(it, item);

        View countTV = it.getView(R.id.tv_count);
        TextViewExtKt.hide(countTV);

        View moreIV = it.getView(R.id.iv_more);
        TextViewExtKt.invisible(moreIV);
    }


}
