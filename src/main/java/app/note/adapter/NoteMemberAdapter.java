/*
 * List adapter for note members: each row shows a circular avatar, the username and a prefixed
 * contact value, passes row taps to an optional listener and hides the divider under the last row.
 */
package app.note.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.entity.NoteMemberEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import image.glide.GlideApp;

import app.view.util.TextViewExtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NoteMemberAdapter extends BaseQuickAdapter<NoteMemberEntity, BaseViewHolder> {

    /**
     * Drawable resource shown while an avatar loads; it stays 0 until set.
     */
    private int avatarPlaceholder;
    private Function1<? super NoteMemberEntity, Unit> onMemberClick;

    public NoteMemberAdapter() {
        super(R.layout.note_share_history_member_item, null);
    }

    public final void setAvatarPlaceholder(int avatarPlaceholder) {
        this.avatarPlaceholder = avatarPlaceholder;
    }

    /**
     * The row click handler reads this field at click time, so a listener set after binding still
     * takes effect; with none set, taps do nothing.
     */
    public final void setOnMemberClickListener(Function1<? super NoteMemberEntity, Unit> listener) {
        this.onMemberClick = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoteMemberEntity item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        ImageView avatar = helper.getView(R.id.iv_avatar);
        GlideApp.with(avatar)
                .load(item.getMember_avatar())
                .circleCrop()
                .placeholder(avatarPlaceholder)
                .into(avatar);
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getMember_username());
        TextView info = helper.getView(R.id.tv_info);
        // Type 1 gets one prefix and every other type gets the second.
        info.setText((item.getType() == 1 ? "邮箱：" : "微秘号：") + item.getValue());
        helper.itemView.setOnClickListener(v -> {
            if (onMemberClick != null) {
                onMemberClick.invoke(item);
            }
        });
        View line = helper.getView(R.id.line);
        // Hides the divider on the final row: with three items, position 2 plus 1 equals the
        // count. Both branches set visibility because rows are recycled.
        if (getItemCount() == helper.getLayoutPosition() + 1) {
            TextViewExtKt.hide(line);
        } else {
            TextViewExtKt.show(line);
        }
    }
}
