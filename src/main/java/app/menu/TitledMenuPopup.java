/*
 * Makes a MenuPopup whose row adapter can carry a title header. setTitle inflates the header on
 * first use, adds it to the adapter and then sets its text. The height formula reserves room for
 * that header.
 */
package app.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;

import java.util.Objects;

import app.util.AppUtils;

public class TitledMenuPopup extends MenuPopup {
  private TitledMenuAdapter titledAdapter;
  private TextView titleView;

  public TitledMenuPopup(Context context) {
    super(context);
  }

  /**
   * Called from the MenuPopup constructor, so titledAdapter is set before this class's constructor
   * body runs; the field has no initializer, so the assignment is not overwritten afterwards.
   */
  @Override
  protected PopMenuAdapter createAdapter() {
    titledAdapter = new TitledMenuAdapter();
    return titledAdapter;
  }

  private void inflateTitle(Context context) {
    View view = LayoutInflater.from(context).inflate(R.layout.action_pop_menu_item_v3_title, null);
    titleView = view.findViewById(R.id.tv_title);
    titledAdapter.addHeaderView(view);
  }

  @Override
  protected int computeHeight() {
    // Uses a 38 dp header, 44 dp per row and 30 dp padding, so 3 items give 200 dp; the header
    // room is counted whether or not a title was set.
    return (int) (AppUtils.dpToPx(38) + AppUtils.dpToPixels(44) * getItemCount() + AppUtils.dpToPixels(30));
  }

  public TitledMenuPopup setTitle(Context context, String title) {
    Objects.requireNonNull(context);
    Objects.requireNonNull(title);
    // The header is inflated and added only once; later calls only change its text.
    if (titleView == null) {
      inflateTitle(context);
    }
    if (titleView != null) {
      titleView.setText(title);
    }
    return this;
  }

  private static class TitledMenuAdapter extends PopMenuAdapter {
    TitledMenuAdapter() {
      super(R.layout.action_pop_menu_item_v3);
    }

    @Override
    public int getItemViewType(int position) {
      return super.getItemViewType(position);
    }

    @Override
    protected boolean isLastPosition(int position) {
      if (mData != null) {
        // Adapter positions include header rows, so the header count is subtracted before
        // comparing with the last data index. For example, with one header and 4 items, position 4
        // becomes 3 and is the last.
        position -= getHeaderLayoutCount();
        return position == mData.size() - 1;
      }
      return false;
    }
  }
}
