/*
 * Drop-down popup with four list-style choices. Each tap is forwarded to the caller's click
 * listener, and then the popup closes itself. setFormatState marks each choice as selected from
 * one DisplayFlags getter each. showAt anchors the fixed-size window below a view.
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

public class RichTextListPopup extends PopupWindow implements View.OnClickListener {
    private final View bulletView;
    private final View numberView;
    private final View dashView;
    private final View taskView;

    private final View.OnClickListener listener;

    public RichTextListPopup(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        View view = LayoutInflater.from(context).inflate(R.layout.note_rt_toolbar_list_pop, null);
        bulletView = bindItem(view, R.id.list_bullet);
        numberView = bindItem(view, R.id.list_number);
        dashView = bindItem(view, R.id.list_dash);
        taskView = bindItem(view, R.id.list_task);
        setContentView(view);
        // Fixed size of 200 by 62 dp, converted through AppUtils.dpToPx.
        setWidth(AppUtils.dpToPx(200.0F));
        setHeight(AppUtils.dpToPx(62.0F));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With a background drawable set and focusable enabled, touching outside the popup or
        // pressing back dismisses it.
        setFocusable(true);
    }

    /**
     * Uses the findViewById result directly, so every id passed here must exist in the inflated
     * layout.
     */
    private View bindItem(View contentView, int viewId) {
        View view = contentView.findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Returns this so the call can be chained before showAt.
     */
    public RichTextListPopup setFormatState(DisplayFlags state) {
        bulletView.setSelected(state.isFolded());
        numberView.setSelected(state.isNumbered());
        dashView.setSelected(state.isOutlined());
        taskView.setSelected(state.isStarred());
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener receives the tapped item view and tells the choices apart by its id. The
        // popup closes even when no listener is set.
        if (null != listener) listener.onClick(v);
        dismiss();
    }

    public void showAt(View view) {
        // The x offset of -74 dp shifts the popup left from the anchor's position. The gravity
        // combines BOTTOM and CENTER_HORIZONTAL.
        super.showAsDropDown(view, -AppUtils.dpToPx(74.0F), 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
