/*
 * Backs the contact picker with two view types: 0 is a header titled by the item's description,
 * and 1 is a contact row with circular avatar and name. clearData empties the backing list in
 * place and redraws it. A divider follows a contact only when the next row is also a contact.
 */
package app.adapter;

import android.widget.ImageView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import image.glide.GlideApp;

import message.model.CalendarItem;

import java.util.List;

public final class ContactPickAdapter extends BaseMultiItemQuickAdapter<CalendarItem, BaseViewHolder> {
   public ContactPickAdapter() {
      super(null);
      this.addItemType(0, R.layout.item_contact_list_head);
      this.addItemType(1, R.layout.item_contact_list_item);
   }

   public final void clearData() {
      List<CalendarItem> data = this.mData;
      // The backing list can be null before any data is set; in that case nothing is cleared and
      // nothing is redrawn.
      if (data != null) {
         data.clear();
         this.notifyDataSetChanged();
      }

   }

   @Override
   protected void convert(BaseViewHolder helper, CalendarItem item) {
      if (item.getItemType() == 0) {
         helper.setText(cn.cynevik.android.R.id.title, item.getDescription());
      } else if (item.getItemType() == 1) {
         ImageView avatarView = (ImageView)helper.getView(R.id.iv_avatar);
         GlideApp.with(avatarView.getContext()).load(item.getIconUrl()).circleCrop().placeholder(R.drawable.personal_avatar_onlight).into(avatarView);
         helper.setText(R.id.tv_name, item.getName());
         MultiItemEntity next = this.getItem(helper.getLayoutPosition() + 1);
         // getItem gives null past the end, so the last row has no divider.
         helper.setGone(R.id.line, next != null && next.getItemType() == 1);
      }

   }
}
