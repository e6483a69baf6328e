/*
 * Inflates the today empty-view card and binds it. bind first applies the card background, then
 * makes the header report the fixed section value 0 through HeaderClickCallback.
 */
package app.home.reminder;

import android.content.Context;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.cynevik.android.R;

import app.drawable.RoundedCornerDrawable;
import calendar.home.HomeAdapter;

public final class TodayEmptyHolder extends HomeAdapter.BaseViewHolder {

   public TodayEmptyHolder(View itemView) {
      super(itemView);

      itemRoot = itemView.findViewById(R.id.item_root);
      headerRoot = itemView.findViewById(R.id.header_root);
   }


   private final View itemRoot;
   private final View headerRoot;

   /**
    * Only when today is false is a rounded-corner bitmap of bg_today_card_3 built with the card
    * corner radius and set on the root; when today is true, the root keeps whatever background it
    * already has.
    */
   private void applyCardBackground(boolean today) {
      if (!today) {
         Context context = itemView.getContext();
         int cornerRadiusPx = context.getResources().getDimensionPixelOffset(R.dimen.cardCornerRadius);
         BitmapDrawable drawable = RoundedCornerDrawable.FACTORY.createFromResource(context, R.drawable.bg_today_card_3, cornerRadiusPx);
         // CLAMP repeats the bitmap's edge pixels vertically to fill a card taller than the image.
         drawable.setTileModeY(Shader.TileMode.CLAMP);
         itemRoot.setBackground(drawable);
      }
   }

   public final void bind(boolean today, HeaderHolder.HeaderClickCallback callback) {
      applyCardBackground(today);
      headerRoot.setOnClickListener(v -> callback.onHeaderSelected(0));
   }

   public static final class Factory {
      private Factory() {
      }

      public final TodayEmptyHolder create(LayoutInflater inflater, ViewGroup container) {
         View v = inflater.inflate(R.layout.item_home_today_card_today_empty_view, container, false);
         return new TodayEmptyHolder(v);
      }
   }

   public static final Factory FACTORY = new Factory();

}
