/*
 * Drop-down popup with four items: code block, link, link cancel and separator. Each tap is passed
 * to the caller's listener, and then the popup dismisses itself. Only the code block and link
 * views are kept as fields, because setFormatState sets their selected state from two DisplayFlags
 * getters. The other two items are wired for clicks only.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import cn.cynevik.android.R;

import app.mindmap.style.DisplayFlags;

import app.util.AppUtils;

public class RichTextMorePopup extends PopupWindow implements View.OnClickListener {
    private final View codeBlockView;
    private final View linkView;

    private final View.OnClickListener listener;

    public RichTextMorePopup(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.note_rt_toolbar_more_pop, null);
        codeBlockView = bindItem(view, R.id.code_block);
        linkView = bindItem(view, R.id.link);
        // These two views are never highlighted, so their references are not kept.
        bindItem(view, R.id.link_cancel);
        bindItem(view, R.id.separator);
        setContentView(view);
        setWidth(AppUtils.dpToPx(200.0F));
        setHeight(AppUtils.dpToPx(62.0F));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }

    /**
     * Uses the findViewById result directly, so each of the four ids must exist in the inflated
     * layout.
     */
    private View bindItem(View contentView, int viewId) {
        View view = contentView.findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    public RichTextMorePopup setFormatState(DisplayFlags state) {
        codeBlockView.setSelected(state.isFlagged());
        linkView.setSelected(state.isArchived());
        return this;
    }

    @Override
    public void onClick(View v) {
        // The tapped view is forwarded so the listener can branch on its id. The popup dismisses
        // whether or not a listener was given.
        if (null != listener) listener.onClick(v);
        dismiss();
    }

    public void showAt(View view) {
        // Same placement as the list popup: a 200 by 62 dp window below the anchor, moved 74 dp to
        // the left.
        super.showAsDropDown(view, -AppUtils.dpToPx(74.0F), 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
