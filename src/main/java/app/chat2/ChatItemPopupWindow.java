/*
 * Builds a small popup menu for a chat item with copy, forward, recall and delete entries. Each
 * tap goes to the caller's listener, and then the popup closes itself. Flags passed at
 * construction hide entries, and showAt then places the popup below an anchor.
 */
package app.chat2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

import cn.cynevik.android.R;

import app.util.AppUtils;

public class ChatItemPopupWindow extends PopupWindow implements View.OnClickListener {

    private final View.OnClickListener clickListener;

    public ChatItemPopupWindow(Context context,
                               boolean recallable, boolean hideCopy, boolean hideForward,
                               View.OnClickListener itemViewClickListener) {
        super(context);
        this.clickListener = itemViewClickListener;
        View view = LayoutInflater.from(context).inflate(R.layout.chat_item_pop_view_layout, null);
        bindClick(view, R.id.tv_pop_copy);
        bindClick(view, R.id.tv_pop_forward);
        bindClick(view, R.id.tv_pop_recall);
        bindClick(view, R.id.tv_pop_delete);
        // Each hidden entry also hides its separator line (recall with line3, copy with line1,
        // forward with line2), so no stray divider is left; delete cannot be hidden.
        if (!recallable) {
            view.findViewById(R.id.tv_pop_recall).setVisibility(View.GONE);
            view.findViewById(cn.cynevik.android.R.id.line3).setVisibility(View.GONE);
        }
        if (hideCopy) {
            view.findViewById(R.id.tv_pop_copy).setVisibility(View.GONE);
            view.findViewById(cn.cynevik.android.R.id.line1).setVisibility(View.GONE);
        }
        if (hideForward) {
            view.findViewById(R.id.tv_pop_forward).setVisibility(View.GONE);
            view.findViewById(R.id.line2).setVisibility(View.GONE);
        }
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width follows the content while height is fixed at 40dp, converted to pixels.
        setHeight(AppUtils.dpToPx(40.0F));
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);

    }

    /**
     * Routes the view's clicks to this popup; a layout lacking the id would make the lookup return
     * null and throw here.
     */
    private View bindClick(View view, @IdRes int resId) {
        View v = view.findViewById(resId);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
        dismiss();
    }

    public void showAt(View anchor) {
        super.showAsDropDown(anchor, 0, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }
}
