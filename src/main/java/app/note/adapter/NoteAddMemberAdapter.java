/*
 * List adapter that shows each selected member as a circular avatar and can report whether a
 * member id is already in its data.
 */
package app.note.adapter;

import android.widget.ImageView;

import cn.cynevik.android.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.mindmap.style.SelectedMember;

import image.glide.GlideApp;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NoteAddMemberAdapter extends BaseQuickAdapter<SelectedMember, BaseViewHolder> {

    public NoteAddMemberAdapter() {
        super(R.layout.item_note_add_member_avatar);
    }

    /**
     * Scans the current data in order for the first member with this id; a null data list or no
     * match gives false.
     */
    public final boolean containsMemberId(int memberId) {
        List<SelectedMember> list = getData();
        SelectedMember selectedMember = null;
        if (list != null) {
            selectedMember = list.stream().filter(member -> member.getId() == memberId)
                    .findFirst().orElse(null);
        }
        return selectedMember != null;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectedMember item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        // Rows whose layout lacks the avatar view are bound without an image; otherwise the avatar
        // URL loads circle-cropped, with the personal avatar drawable shown until it arrives.
        ImageView view = helper.getView(R.id.iv_avatar);
        if (view != null) {
            GlideApp.with(view.getContext())
                    .load(item.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.personal_avatar_onlight)
                    .into(view);
        }
    }
}
