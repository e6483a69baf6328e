/*
 * Shows a popup menu with icons, sized to its rows. Callers chain addItem calls, then call build,
 * then show. build hands the collected items to the adapter and sets the popup height from the
 * item count. A tap reports the item to the listener and dismisses, which also removes the mask
 * inherited from MaskedPopupWindow. Subclasses swap the row adapter through createAdapter and the
 * height formula through computeHeight.
 */
package app.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import cn.cynevik.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.util.AppUtils;

public class MenuPopup extends MaskedPopupWindow implements BaseQuickAdapter.OnItemClickListener {
  private final Context context;
  private final PopMenuAdapter adapter;
  private List<PopMenuItem> items;
  private MenuItemListener listener;

  public interface MenuItemListener {
    void onItemSelected(PopMenuItem item);
  }

  public MenuPopup(Context context) {
    super(context);
    this.context = context;
    View contentView = LayoutInflater.from(context).inflate(R.layout.action_pop_menu_v2, null);
    RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
    // createAdapter runs inside this constructor, before a subclass's own constructor body and
    // field initializers, so an override must not depend on subclass state and must not return
    // null.
    adapter = Objects.requireNonNull(createAdapter());
    adapter.bindToRecyclerView(recyclerView);
    adapter.setOnItemClickListener(this);
    setContentView(contentView);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setFocusable(true);
  }

  public MenuPopup addItemFull(int id, String title, int icon, boolean clickable) {
    if (items == null) {
      items = new ArrayList<>();
    }
    // The clickable flag is stored on the item for the adapter; addItem always passes false.
    items.add(new PopMenuItem(id, title, icon, clickable));
    return this;
  }

  public MenuPopup build() {
    if (items != null) {
      adapter.setNewData(items);
      // The height is fixed only when items exist; build with no items leaves the content height.
      setHeight(computeHeight());
    }
    return this;
  }

  protected int computeHeight() {
    // Uses 44 dp per row plus 24 dp, so 3 items give 156 dp; items must be non-null when this
    // runs.
    return (int) (AppUtils.dpToPixels(44) * items.size() + AppUtils.dpToPx(24));
  }

  @Override
  public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
    // Without a listener, a tap neither reports the item nor dismisses the popup.
    if (listener != null) {
      PopMenuItem item = (PopMenuItem) baseQuickAdapter.getItem(position);
      listener.onItemSelected(item);
      dismiss();
    }
  }

  /**
   * Resolves the string resource, then goes through addItem and addItemFull with clickable set to
   * false.
   */
  public MenuPopup addItemRes(int id, int stringRes, int icon) {
    String title = context.getString(stringRes);
    return addItem(id, title, icon);
  }

  public MenuPopup addItem(int id, String title, int icon) {
    return addItemFull(id, title, icon, false);
  }

  protected int getItemCount() {
    return items.size();
  }

  /**
   * Override point for the row adapter, called once from the constructor.
   */
  protected PopMenuAdapter createAdapter() {
    return new PopMenuAdapter();
  }

  public MenuPopup setListener(MenuItemListener listener) {
    this.listener = listener;
    return this;
  }

  /**
   * The listener under the name the home and note screens use.
   */
  public MenuPopup setOnItemClickListener(MenuItemListener listener) {
    return setListener(listener);
  }

  /**
   * A title given as a string resource.
   */
  public MenuPopup addItem(int id, int stringRes, int icon) {
    return addItemRes(id, stringRes, icon);
  }

  /**
   * Shows the menu below anchor.
   */
  public void show(View anchor) {
    showAsDropDown(anchor);
  }

  @Override
  public void showAsDropDown(View anchor) {
    super.showAsDropDown(anchor);
  }
}
