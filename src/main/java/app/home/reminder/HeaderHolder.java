/*
 * Binds a card's header row. bind sets the title, chooses the background, and wires a click that
 * reports the item's section type to the caller's HeaderClickCallback. The showAddButton flag is
 * kept in a field and read back through isToday.
 */
package app.home.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cynevik.android.R;

import calendar.home.HomeAdapter;

public final class HeaderHolder extends HomeAdapter.BaseViewHolder {

   public HeaderHolder(View itemView) {
      super(itemView);
      headerRoot = itemView.findViewById(R.id.header_root);
      titleText = itemView.findViewById(R.id.tv_title);
   }

   private final View headerRoot;
   private final TextView titleText;

   public interface HeaderClickCallback {
      void onHeaderSelected(int sectionType);
   }

   public final void bind(HomeAdapter.HeaderItem item, HeaderClickCallback callback) {
      today = item.getShowAddButton();
      titleText.setText(item.getTitle());
      // Resource 0 clears the background when showAddButton is true; otherwise the header drawable
      // is set.
      headerRoot.setBackgroundResource(item.getShowAddButton() ? 0 : R.drawable.bg_home_today_item_header);
      // Each bind replaces the previous listener, so a click reports the section type of the item
      // most recently bound.
      headerRoot.setOnClickListener(v -> callback.onHeaderSelected(item.getSectionType()));
   }

   private boolean today;

   public final boolean isToday() {
       return today;
   }

   public static final class Factory {
      private Factory() {
      }

      public final HeaderHolder create(LayoutInflater inflater, ViewGroup container) {
         View v = inflater.inflate(R.layout.item_home_today_card_header, container, false);
         return new HeaderHolder(v);
      }
   }

   public static final Factory FACTORY = new Factory();

}
