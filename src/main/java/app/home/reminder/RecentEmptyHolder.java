/*
 * Inflates the recent empty-view layout and makes its header area report the fixed section value 1
 * through HeaderClickCallback, the same callback HeaderHolder uses.
 */
package app.home.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;

import calendar.home.HomeAdapter;

public final class RecentEmptyHolder extends HomeAdapter.BaseViewHolder {

   public RecentEmptyHolder(View itemView) {
      super(itemView);

      headerRoot = itemView.findViewById(R.id.header_root);
   }

   private final View headerRoot;

   public final void bind(HeaderHolder.HeaderClickCallback callback) {
      // The value is hard-coded rather than read from an item, because bind receives no item.
      headerRoot.setOnClickListener(v -> callback.onHeaderSelected(1));
   }

   public static final class Factory {
      private Factory() {
      }

      public final RecentEmptyHolder create(LayoutInflater inflater, ViewGroup container) {
         View v = inflater.inflate(R.layout.item_home_today_card_recent_empty_view, container, false);
         return new RecentEmptyHolder(v);
      }
   }

   public static final Factory FACTORY = new Factory();

}
