/*
 * Lists incoming friend requests as CalendarEvent rows: view type 0 is a header titled by the
 * description, and any other type is a request row with name, avatar and the event's location as
 * message text. The event's color value holds the request state. State 0 is pending and shows an
 * accept button that hands the event to a listener; other states hide the button and may show a
 * status label instead. A divider follows a row only when the next row is a request row.
 */
package app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import image.glide.GlideApp;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import message.model.CalendarEvent;

public final class FriendRequestAdapter extends BaseMultiItemQuickAdapter<CalendarEvent, BaseViewHolder> {
   /**
    * Optional; while it is null, accept taps are ignored.
    */
   private Function1<? super CalendarEvent, Unit> onAcceptListener;

   public FriendRequestAdapter() {
      super(null);
      this.addItemType(0, R.layout.item_contact_request_head);
      this.addItemType(1, R.layout.item_contact_request_item);
   }

   public final void setOnAcceptListener(Function1<? super CalendarEvent, Unit> listener) {
      this.onAcceptListener = listener;
   }

   @Override
   protected void convert(BaseViewHolder helper, CalendarEvent item) {
      if (item.getItemType() == 0) {
         helper.setText(cn.cynevik.android.R.id.title, item.getDescription());
      } else {
         helper.setText(R.id.tv_name, item.getName());
         helper.setText(R.id.tv_content, item.getLocation());
         // The accept button shows only for state 0 and the status label only for positive states,
         // so a negative state shows neither.
         helper.setGone(R.id.tv_accept_btn, item.getColor() == 0);
         helper.setGone(R.id.tv_status, item.getColor() > 0);
         int state = item.getColor();
         String statusText;
         // Maps the state to a label: 0 gives an empty string, since the label is hidden anyway; 1
         // and 2 each have a fixed label; any other value, for example 3, gets the fallback label.
         if (state != 0) {
            if (state != 1) {
               if (state != 2) {
                  statusText = "未知";
               } else {
                  statusText = "已拒绝";
               }
            } else {
               statusText = "已添加";
            }
         } else {
            statusText = "";
         }

         helper.setText(R.id.tv_status, statusText);
         ((TextView)helper.getView(R.id.tv_accept_btn)).setOnClickListener(view -> onAcceptClick(this, item, view));
         ImageView avatarView = (ImageView)helper.getView(R.id.iv_avatar);
         GlideApp.with(avatarView.getContext()).load(item.getIconUrl()).circleCrop().placeholder(R.drawable.personal_avatar_onlight).into(avatarView);
         MultiItemEntity next = this.getItem(helper.getLayoutPosition() + 1);
         helper.setGone(R.id.line, next != null && next.getItemType() == 1);
      }

   }

   /**
    * Hands over only the event, without a position, and reads the listener at tap time.
    */
   private static final void onAcceptClick(FriendRequestAdapter adapter, CalendarEvent item, View view) {
      Function1<? super CalendarEvent, Unit> listener = adapter.onAcceptListener;
      if (listener != null) {
         listener.invoke(item);
      }

   }
}
