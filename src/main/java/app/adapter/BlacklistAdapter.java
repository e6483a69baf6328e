/*
 * Binds one blocked-contact row per CalendarItem from a single layout: the name, a circular avatar
 * with a fallback drawable, and a remove button. A tap on the remove button goes to a listener set
 * from outside, with the row's layout position at the time of the tap.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.glide.GlideApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import message.model.CalendarItem;

public final class BlacklistAdapter extends BaseQuickAdapter<CalendarItem, BaseViewHolder> {
   /**
    * Stays null until setOnRemoveListener is called; until then remove taps do nothing.
    */
   private Function2<? super CalendarItem, ? super Integer, Unit> onRemoveListener;

   public BlacklistAdapter() {
      super(R.layout.item_contact_blacklist_item);
   }

   public final void setOnRemoveListener(Function2<? super CalendarItem, ? super Integer, Unit> listener) {
      this.onRemoveListener = listener;
   }

   @Override
   protected void convert(BaseViewHolder helper, CalendarItem item) {
      helper.setText(R.id.tv_name, item.getName());
      ImageView avatarView = (ImageView)helper.getView(R.id.iv_avatar);
      GlideApp.with(avatarView.getContext()).load(item.getIconUrl()).circleCrop().placeholder(R.drawable.personal_avatar_onlight).into(avatarView);
      ((TextView)helper.getView(R.id.tv_remove_btn)).setOnClickListener(view -> onRemoveClick(this, item, helper, view));
      // The divider is hidden on the last row.
      boolean isLast = helper.getLayoutPosition() + 1 == this.mData.size();
      // When the row is the last one, size equals layout position plus one, for example position 4
      // in a list of 5.
      helper.setGone(R.id.line, !isLast);
   }

   /**
    * Reads the listener when the tap happens, so a listener set after the row was bound still gets
    * the tap. The position is also read from the holder at tap time, not at bind time.
    */
   private static final void onRemoveClick(BlacklistAdapter adapter, CalendarItem item, BaseViewHolder helper, View view) {
      Function2<? super CalendarItem, ? super Integer, Unit> listener = adapter.onRemoveListener;
      if (listener != null) {
         listener.invoke(item, helper.getLayoutPosition());
      }

   }
}
