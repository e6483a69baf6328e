/*
 * Renders the contact list from CalendarItem rows of four view types, registered in the
 * constructor: 0 is a section header titled by the item's description, 1 is a contact with
 * circular avatar, name and an optional badge, 2 is a search row with no binding, and 3 is a
 * friend-request entry. The request entry shows the pending count from MessagePushManager, read at
 * each bind.
 */
package app.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import app.chat.api.MessagePushManager;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import image.glide.GlideApp;

import message.model.CalendarItem;

public final class ContactListAdapter extends BaseMultiItemQuickAdapter<CalendarItem, BaseViewHolder> {
   public ContactListAdapter() {
      // Starts with no data; each row later picks its layout through its getItemType value.
      super(null);
      this.addItemType(0, R.layout.item_contact_list_head);
      this.addItemType(1, R.layout.item_contact_list_item);
      this.addItemType(2, R.layout.item_contact_list_search);
      this.addItemType(3, R.layout.item_contact_list_request);
   }

   @Override
   protected void convert(BaseViewHolder helper, CalendarItem item) {
      if (item.getItemType() == 0) {
         helper.setText(cn.cynevik.android.R.id.title, item.getDescription());
      } else if (item.getItemType() == 1) {
         ImageView avatarView = (ImageView)helper.getView(R.id.iv_avatar);
         GlideApp.with(avatarView.getContext()).load(item.getIconUrl()).circleCrop().placeholder(R.drawable.personal_avatar_onlight).into(avatarView);
         TextView nameView = (TextView)helper.getView(R.id.tv_name);
         nameView.setText(item.getName());
         // Resource id 0 sets no drawable, so an unchecked item shows nothing to the right of its
         // name.
         int badgeRes = item.isChecked() ? R.drawable.message_sign_offical : 0;
         nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, badgeRes, 0);
         // The divider is shown only when the next row is a contact row too.
         MultiItemEntity next = this.getItem(helper.getLayoutPosition() + 1);
         // getItem gives null past the end of the list, so the last row never gets a divider.
         helper.setGone(R.id.line, next != null && next.getItemType() == 1);
      } else if (item.getItemType() != 2 && item.getItemType() == 3) {
         int requestCount = MessagePushManager.getInstance().getCounts().getRequest_count();
         helper.setText(R.id.tv_red_dot, String.valueOf(requestCount));
         // The count text is always written, but the badge is hidden when the count is zero or
         // below.
         helper.setGone(R.id.tv_red_dot, requestCount > 0);
      }

   }
}
