package app.home.reminder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;

import calendar.home.HomeAdapter;

public final class RemindEmptyHolder extends HomeAdapter.BaseViewHolder {

   public RemindEmptyHolder(View itemView) {
      super(itemView);

      headerRoot = itemView.findViewById(R.id.header_root);
   }

   private final View headerRoot;

   public final void bind(HeaderHolder.HeaderClickCallback callback) {
      // A tap reports section type 2, matching the reminder section. The other empty rows pass 0
      // and 1.
      headerRoot.setOnClickListener(v -> callback.onHeaderSelected(2));
   }

   public static final class Factory {
      private Factory() {
      }

      public final RemindEmptyHolder create(LayoutInflater inflater, ViewGroup container) {
         View v = inflater.inflate(R.layout.item_home_today_card_remind_empty_view, container, false);
         return new RemindEmptyHolder(v);
      }
   }

   public static final Factory FACTORY = new Factory();

}
