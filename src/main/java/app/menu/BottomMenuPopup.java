/*
 * Builds a fixed-width popup menu from string resources and shows it above an anchor view. Callers
 * chain addItem or addItemWithColor, then call build to hand the collected list to the adapter,
 * then call showAtAnchor. A tap reports the chosen item to the listener and closes the popup.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class BottomMenuPopup extends PopupWindow implements BaseQuickAdapter.OnItemClickListener {
  private final Context context;
  private final BottomMenuAdapter adapter;
  /**
   * Stays null until the first add call creates it.
   */
  private List<PopMenuItem> items;
  private BottomMenuItemListener listener;

  public interface BottomMenuItemListener {
    void onItemSelected(PopMenuItem item);
  }

  /**
   * Uses a width of 132 dp and content height; the popup is focusable and has a transparent
   * background, so a touch outside closes it.
   */
  public BottomMenuPopup(Context context) {
    super(context);
    this.context = context;
    View contentView = LayoutInflater.from(context).inflate(R.layout.bottom_pop_menu, null);
    RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
    adapter = new BottomMenuAdapter();
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemClickListener(this);
    setContentView(contentView);
    setWidth(AppUtils.dpToPx(132));
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setFocusable(true);
  }

  public BottomMenuPopup addItem(int id, int stringRes) {
    if (items == null) {
      items = new ArrayList<>();
    }
    PopMenuItem item = new PopMenuItem(id, context.getString(stringRes));
    items.add(item);
    return this;
  }

  /**
   * Resolves the color resource to an ARGB value and stores it in the item's count field, which
   * BottomMenuAdapter applies as the text color.
   */
  public BottomMenuPopup addItemWithColor(int id, int stringRes, int color) {
    if (items == null) {
      items = new ArrayList<>();
    }
    PopMenuItem item = new PopMenuItem(id, context.getString(stringRes));
    item.setCount(context.getResources().getColor(color));
    items.add(item);
    return this;
  }

  /**
   * With no items added, the adapter keeps its empty data.
   */
  public BottomMenuPopup build() {
    if (items != null) {
      adapter.setNewData(items);
    }
    return this;
  }

  public void showAtAnchor(View target) {
    // Estimates the popup height as 48 dp per row plus 53 dp and shifts the popup up by that
    // amount, so 3 items move it 197 dp upward and it appears above the anchor. At least one item
    // must be added before this call because it reads items.size().
    super.showAsDropDown(target, 0, -(items.size() * AppUtils.dpToPx(48) + AppUtils.dpToPx(53)));
  }

  @Override
  public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
    // Without a listener, a tap neither reports the item nor closes the popup.
    if (listener != null) {
      PopMenuItem item = (PopMenuItem) baseQuickAdapter.getItem(position);
      listener.onItemSelected(item);
      dismiss();
    }
  }

  public BottomMenuPopup setListener(BottomMenuItemListener listener) {
    this.listener = listener;
    return this;
  }
}
