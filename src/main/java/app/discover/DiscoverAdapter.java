/*
 * Binds ListItem rows into a multi-type list. The constructor maps item types 0, 1 and 2 to a
 * title layout, an icon row and an extended row. convert then fills each row's views according to
 * the item's type.
 */
package app.discover;

import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.internal.Intrinsics;

import app.model.ListItem;

public final class DiscoverAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {

  public DiscoverAdapter() {
    super(null);
    addItemType(0, R.layout.discover_item_title);
    // These type numbers must match the values ListItem.getItemType returns, because convert
    // switches on the same numbers.
    addItemType(1, R.layout.discover_item);
    addItemType(2, R.layout.discover_item_ext);
  }

  @Override
  protected void convert(BaseViewHolder helper, ListItem item) {
    // An item type other than 0, 1 or 2 matches no case, so its row is left unbound.
    switch (item.getItemType()) {
      case 0:
        TextView textTitle = (TextView) helper.getView(cn.cynevik.android.R.id.text);
        textTitle.setText(item.getContent());
        break;
      case 1:
        TextView text = (TextView) helper.getView(cn.cynevik.android.R.id.text);
        text.setText(item.getContent());
        ImageView icon = (ImageView) helper.getView(cn.cynevik.android.R.id.icon);
        // The priority field is used here as a drawable resource id for the icon background.
        icon.setBackgroundResource(item.getPriority());
        break;
      case 2:
        TextView descriptionView = (TextView) helper.getView(cn.cynevik.android.R.id.text);
        descriptionView.setText(item.getContent());
        // In the extended layout the icon view is a TextView, unlike the ImageView in type 1.
        TextView iconView = (TextView) helper.getView(cn.cynevik.android.R.id.icon);
        // Empty or "0" shows the default drawable instead of text
        if (item.getTitle() == null || item.getTitle().length() == 0 || Intrinsics.areEqual(item.getTitle(), "0")) {
          iconView.setText("");
          iconView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.discovery_page_default, 0, 0, 0);
        } else {
          iconView.setText(item.getTitle());
          // Both branches set the text and the drawable, so a reused row keeps no state from its
          // previous item.
          iconView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        break;
    }

  }
}
