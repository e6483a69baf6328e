/*
 * Binds a contact list of CalendarItem rows: type 0 heads show the description as a title, type 1
 * rows show a circular avatar and name. A divider under a contact row is shown only when the
 * following row is also a contact, so the last contact before a head or the list end has none.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import message.model.CalendarItem;

public final class ContactListAdapter extends BaseMultiItemQuickAdapter<CalendarItem, BaseViewHolder> {

    public ContactListAdapter() {
        super(null);
        addItemType(0, R.layout.item_contact_list_head);
        addItemType(1, R.layout.item_contact_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarItem item) {
        if (item.getItemType() == 0) {
            helper.setText(cn.cynevik.android.R.id.title, item.getDescription());
        } else if (item.getItemType() == 1) {
            View avatarView = (ImageView) helper.getView(R.id.iv_avatar);
            image.glide.GlideApp.with(avatarView.getContext())
                    .load(item.getIconUrl())
                    .circleCrop()
                    .placeholder(R.drawable.personal_avatar_onlight)
                    .into((ImageView) avatarView);
            helper.setText(R.id.tv_name, item.getName());
            // getItem returns null past the last row, which the null check below covers.
            CalendarItem next = getItem(helper.getLayoutPosition() + 1);
            // the line shows only when the next row is a contact item
            helper.setGone(R.id.line, next != null && next.getItemType() == 1);
        }
    }
}
