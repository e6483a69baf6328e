/*
 * Shows a drop-down for choosing how a note is edited, with normal, markdown and source rows. The
 * current mode shows a visible check and a selected label on its row. A click on any row goes to
 * the caller's listener, and then the popup closes.
 */
package app.mindmap.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.cynevik.android.R;

import app.util.AppUtils;
import cn.cynevik.assistant.android.notes.entity.Page;

/**
 * 笔记模式菜单
 */
public class NoteModePopupMenu extends PopupWindow implements View.OnClickListener {

    /**
     * May be null, in which case a click only closes the popup.
     */
    private final View.OnClickListener listener;

    /**
     * mode selects the checked entry: normal, markdown or source; any other value checks none.
     */
    public NoteModePopupMenu(Context context, View.OnClickListener listener, int mode) {
        super(context);
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.note_detail_md_edit_mode_pop_menu, null);
        bindItem(contentView, R.id.cl_menu_mode_normal);
        bindItem(contentView, R.id.cl_menu_mode_md);
        bindItem(contentView, R.id.cl_menu_mode_source);
        // Unchecked rows use INVISIBLE rather than GONE, so the check icons keep their space and
        // the rows keep the same layout whatever mode is current.
        contentView.findViewById(R.id.iv_mode_normal_checked).setVisibility(mode == Page.MODE_NORMAL ? View.VISIBLE : View.INVISIBLE);
        contentView.findViewById(R.id.tv_mode_normal).setSelected(mode == Page.MODE_NORMAL);
        contentView.findViewById(R.id.iv_mode_md_checked).setVisibility(mode == Page.MODE_MARKDOWN ? View.VISIBLE : View.INVISIBLE);
        contentView.findViewById(R.id.tv_mode_md).setSelected(mode == Page.MODE_MARKDOWN);
        contentView.findViewById(R.id.iv_mode_source_checked).setVisibility(mode == Page.MODE_SOURCE ? View.VISIBLE : View.INVISIBLE);
        contentView.findViewById(R.id.tv_mode_source).setSelected(mode == Page.MODE_SOURCE);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * The id must exist in the layout. The returned view is not used by the constructor.
     */
    private View bindItem(View root, int id) {
        View view = root.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Passes the clicked row to the listener before dismissing, so the listener can read the
     * view's id to learn which mode was chosen.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    /**
     * Drops the popup below the anchor with no horizontal shift, pulled up 8 dp so it overlaps the
     * anchor's bottom edge.
     */
    public void showBelow(View anchor) {
        super.showAsDropDown(anchor, -AppUtils.dpToPx(0.0F), -AppUtils.dpToPx(8.0F));
    }
}
