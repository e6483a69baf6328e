/*
 * Binds each PopMenuItem's title into a bottom menu row and uses the item's count field as the
 * text color when it is non-zero. The divider line is toggled by whether the row is the last one.
 */
package app.menu;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import cn.cynevik.android.R;

public class BottomMenuAdapter extends BaseQuickAdapter<PopMenuItem, BaseViewHolder> {

  public BottomMenuAdapter() {
    super(R.layout.bottom_pop_menu_item);
  }

  @Override
  protected void convert(BaseViewHolder helper, PopMenuItem item) {
    TextView textView = helper.getView(cn.cynevik.android.R.id.text);
    textView.setText(item.getTitle());
    // A count of 0 keeps the layout's default color; any other value is applied as an ARGB color,
    // which is how BottomMenuPopup.addItemWithColor stores it.
    if (item.getCount() != 0) {
      textView.setTextColor(item.getCount());
    }
    helper.setGone(R.id.line, !isLastItem(helper.getLayoutPosition()));
  }

  /**
   * mData is the adapter's backing list; when it is null, no row counts as last.
   */
  private boolean isLastItem(int position) {
    return mData != null && position == mData.size() - 1;
  }
}
