/*
 * Shows a list of NoteMemberEntity rows with a round avatar, a name, a prefixed contact value and
 * a check icon. The row separator is hidden on the last row. toggleMemberChecked flips the checked
 * flag on the entity itself, then requests a rebind with the item as payload so convert redraws
 * the check state.
 */
package app.note.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.view.util.TextViewExtKt;
import image.glide.GlideApp;

public final class NoteMemberAdapter2 extends BaseQuickAdapter<NoteMemberEntity, BaseViewHolder> {

    public NoteMemberAdapter2() {
        super(R.layout.item_note_add_member_list, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteMemberEntity item) {
        ImageView ivAvatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(ivAvatar)
                .load(item.getMember_avatar())
                .circleCrop()
                .placeholder(R.drawable.personal_avatar_onlight)
                .into(ivAvatar);
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(item.getMember_username());

        TextView tvInfo = helper.getView(R.id.tv_info);
        // Only type 1 gets the email prefix; every other type value falls into the second prefix.
        tvInfo.setText(item.getType() == 1 ? "邮箱：" + item.getValue() : "微秘号：" + item.getValue());

        ImageView ivCheck = helper.getView(R.id.iv_check);
        ivCheck.setSelected(item.isChecked());

        View line = helper.getView(R.id.line);
        // Layout positions are zero-based, so with 5 rows the one at position 4 is treated as
        // last.
        if (getItemCount() == helper.getLayoutPosition() + 1) { //最后一个，不显示下划线
            TextViewExtKt.hide(line);
        } else {
            TextViewExtKt.show(line);
        }
    }

    public final void toggleMemberChecked(int position, NoteMemberEntity item) {
        item.setChecked(!item.isChecked());
        notifyItemChanged(position, item);
    }
}
