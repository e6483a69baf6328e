/*
 * Adds a multi mode and a more action to the category rows. In multi mode the count is hidden and
 * the more icon shown; otherwise the count shows and the icon is invisible. Outside multi mode, a
 * long press on a non-system row fires the same listener anchored on that icon. Rows also get
 * corner backgrounds and a divider chosen by position.
 */
package app.note.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.Page;

import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import app.view.util.TextViewExtKt;

public final class CateMultiAdapter extends CateAdapter {

    private boolean multiMode;
    /**
     * Receives the page, its layout position and the anchor view.
     */
    private Function3<? super Page, ? super Integer, ? super View, Unit> onMoreClickListener;

    public CateMultiAdapter() {
        super();
    }

    public final void setFolderId(long folderId) {

    }

    /**
     * Rebinds every row so count and icon visibility follow the new mode.
     */
    public final void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        notifyDataSetChanged();
    }

    public final boolean isMultiMode() {
        return multiMode;
    }

    @Override
    protected void convert(BaseViewHolder it, Page item) {
        super.convert(it, item);
        TextView countTV = it.getView(R.id.tv_count);
        countTV.setText(String.valueOf(item.folder().getCount()));
        if (multiMode) {
            TextViewExtKt.hide(countTV);
        } else {
            TextViewExtKt.show(countTV);
        }


        ImageView moreIconIV = it.getView(R.id.iv_more);
        if (item.folder().isSystemCate()) {
            moreIconIV.setOnClickListener(null);
            moreIconIV.setEnabled(false);
        } else {
            moreIconIV.setEnabled(true);
            // Clicks do nothing until a listener is set, and system categories get no click at
            // all.
            moreIconIV.setOnClickListener(v -> {
                if (onMoreClickListener != null) {
                    onMoreClickListener.invoke(item, it.getLayoutPosition(), v);
                }
            });
        }
        if (multiMode) {
            TextViewExtKt.show(moreIconIV);
        } else {
            TextViewExtKt.invisible(moreIconIV);
        }
        // In multi mode the long press is not consumed; otherwise it is consumed even for system
        // categories, which fire nothing.
        it.itemView.setOnLongClickListener(v -> {
            if (multiMode) {
                return false;
            }
            if (!item.folder().isSystemCate()) {
                View moreIV = v.findViewById(R.id.iv_more);
                if (moreIV != null && onMoreClickListener != null) {
                    onMoreClickListener.invoke(item, it.getLayoutPosition(), moreIV);
                }
            }
            return true;
        });

        // Rounded corners by position: a single row gets all corners, the first row top corners,
        // the last row bottom corners.
        boolean isTheFirstItem = it.getLayoutPosition() == 0;
        boolean isTheLastItem = it.getLayoutPosition() == getItemCount() - 1;

        View itemView = it.itemView;
        if (isTheFirstItem && isTheLastItem) {
            itemView.setBackgroundResource(R.drawable.shape_notebook_item_bg_corners);
        } else if (isTheFirstItem) {
            itemView.setBackgroundResource(R.drawable.shape_notebook_item_bg_top_corners);
        } else if (isTheLastItem) {
            itemView.setBackgroundResource(R.drawable.shape_notebook_item_bg_bottom_corners);
        } else {
            itemView.setBackgroundResource(R.drawable.shape_notebook_item_bg);
        }

        View bottomLine = it.getView(R.id.line);
        if (bottomLine != null) {
            // The divider is hidden under the last row.
            if (isTheLastItem) {
                TextViewExtKt.invisible(bottomLine);
            } else {
                TextViewExtKt.show(bottomLine);
            }
        }
    }

    public final void setOnMoreClickListener(Function3<? super Page, ? super Integer, ? super View, Unit> listener) {
        this.onMoreClickListener = listener;
    }


}
