/*
 * Shows a popup of home-screen actions, inflated from a dark or a light layout. A tap on any of
 * its seven entries closes the popup and is forwarded to one click listener. It extends
 * MaskedPopupWindow, so callers can also show it with a dimming mask. A constructor flag shows or
 * hides the mini layout section.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;

/**
 * 首页动作按钮弹出窗口
 */
public class HomeActionMenu extends MaskedPopupWindow implements View.OnClickListener {
  private View.OnClickListener clickListener;

  public HomeActionMenu(Context context, boolean darkMode, boolean showMiniLayout) {
    super(context);
    View view = LayoutInflater.from(context).inflate(
      darkMode ? R.layout.action_pop_menu_home_dark : R.layout.action_pop_menu_home,
      null
    );

    // Each of these ids must exist in both layouts, because the lookup result is used without a
    // null check.
    bindClick(view, R.id.pop_item_note);
    bindClick(view, R.id.pop_item_schedule);
    bindClick(view, R.id.pop_item_reminder);
    bindClick(view, R.id.pop_item_todo);
    bindClick(view, R.id.pop_item_scan);
    bindClick(view, R.id.pop_item_sync);
    bindClick(view, R.id.pop_item_setting);

    View miniLayout = view.findViewById(R.id.pop_mini_layout);
    // The null check lets a layout leave this section out.
    if (miniLayout != null) {
      miniLayout.setVisibility(showMiniLayout ? View.VISIBLE : View.GONE);
    }

    setContentView(view);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setFocusable(true);
  }

  private void bindClick(View view, int id) {
    view.findViewById(id).setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Dismisses first, which also removes any mask added by MaskedPopupWindow, then passes the
    // tapped view so the listener can branch on its id.
    dismiss();
    if (clickListener != null) {
      clickListener.onClick(v);
    }
  }

  public HomeActionMenu setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
    return this;
  }

  @Override
  public void showAsDropDown(View anchor) {
    // Shows the popup without a mask; the parent's showWithMask and showWithMaskDimmed add one.
    super.showAsDropDown(anchor);
  }
}
