/*
 * Shows a small non-focusable popup with four list-style items (bullet, number, dash, task) above
 * an anchor view. It marks the active items from a DisplayFlags value and forwards any item click
 * to the caller's listener before closing itself.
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

public class ListMenuPopup extends PopupWindow implements View.OnClickListener {

    private final View.OnClickListener itemClickListener;
    private final View bulletView;
    private final View numberView;
    private final View dashView;
    private final View taskView;

    public ListMenuPopup(Context context, View.OnClickListener onClickListener) {
        super(context);
        itemClickListener = onClickListener;
        var rootView = LayoutInflater.from(context).inflate(R.layout.note_rt_toolbar_list_pop, null);
        bulletView = bindItem(rootView, R.id.list_bullet);
        numberView = bindItem(rootView, R.id.list_number);
        dashView = bindItem(rootView, R.id.list_dash);
        taskView = bindItem(rootView, R.id.list_task);

        setContentView(rootView);
        setWidth(AppUtils.dpToPx(200));
        setHeight(AppUtils.dpToPx(62));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not focusable, so the popup does not take focus from the view beneath it; touches
        // outside it still dismiss it.
        setFocusable(false);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    private View bindItem(View rootView, int viewId) {
        var view = rootView.findViewById(viewId);
        view.setOnClickListener(this);
        return view;
    }

    public ListMenuPopup bindState(DisplayFlags state) {
        // Selection mapping: bullet follows isLinked, number follows isNumbered, dash follows
        // isChecked and task follows isStarred.
        bulletView.setSelected(state.isLinked());
        numberView.setSelected(state.isNumbered());
        dashView.setSelected(state.isChecked());
        taskView.setSelected(state.isStarred());
        return this;
    }

    public void showAbove(View anchor) {
        var location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the 200 dp popup on the anchor, shifted 2 dp right because the offset is 98
        // rather than 100 dp, and puts its top 58 dp above the anchor's top. At 2 px per dp, an
        // anchor at x 300 with width 40 gives an offset of 196 - 20 = 176 and a left edge at 124.
        int xOffset = (AppUtils.dpToPx(98) - anchor.getWidth() / 2);
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - xOffset, location[1] - AppUtils.dpToPx(58));
    }

    @Override
    public void onClick(View v) {
        // The clicked item view itself is passed on, so the listener tells the items apart by view
        // id.
        if (itemClickListener != null) {
            itemClickListener.onClick(v);
        }
        dismiss();
    }
}
