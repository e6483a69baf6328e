/*
 * Shows a drop-down for a shared note's permission, with edit, read-only and delete rows. A click
 * goes to the caller's listener, and then the popup closes.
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

/**
 * 分享权限选择菜单
 */
public class SharePermissionPopup extends PopupWindow implements View.OnClickListener {

    /**
     * May be null, in which case a click only closes the popup.
     */
    private final View.OnClickListener listener;

    public SharePermissionPopup(Context context, View.OnClickListener listener, int permission) {
        super(context);
        this.listener = listener;
        View contentView = LayoutInflater.from(context).inflate(R.layout.note_share_permission_pop_menu, null);
        bindItem(contentView, R.id.cl_menu_mode_edit);
        bindItem(contentView, R.id.cl_menu_mode_readonly);
        bindItem(contentView, R.id.cl_menu_delete);
        // A permission of 1 or less counts as read-only and anything higher as edit. For example,
        // 0 and 1 check read-only, and 2 checks edit.
        boolean isRead = permission <= 1;
        // The edit and read-only rows always get opposite states, so only one check is visible at
        // a time.
        contentView.findViewById(R.id.iv_mode_edit_checked).setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
        contentView.findViewById(R.id.cl_menu_mode_edit).setSelected(isRead ? false : true);
        contentView.findViewById(R.id.iv_mode_readonly_checked).setVisibility(isRead ? View.VISIBLE : View.INVISIBLE);
        contentView.findViewById(R.id.cl_menu_mode_readonly).setSelected(isRead ? true : false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(false);
    }

    private View bindItem(View root, int id) {
        View view = root.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * The delete row goes through this same path, so the listener tells the three rows apart by
     * view id.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }

    public void showBelow(View anchor) {
        // Drops the popup below the anchor with no horizontal shift, pulled up 20 dp.
        super.showAsDropDown(anchor, 0, -AppUtils.dpToPx(20.0F));
    }
}
