/*
 * Binds the member list of a shared note. Each row shows avatar, name and id, then either an owner
 * label or the member's status note and permission label. With showPermission on, other members'
 * permission becomes a tappable view that calls onPermissionClick. With selectable on, a check
 * mark appears and row taps toggle the member's checked flag. The owner's avatar ignores taps, and
 * neither the owner nor the current user can be checked.
 */
package app.note.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.NoteGetShareMemberListResult.DataBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import image.glide.GlideApp;

import app.base.util.UserSession;
import app.view.util.TextViewExtKt;

import kotlin.Unit;

public final class NoteShareMemberAdapter extends BaseQuickAdapter<DataBean.MembersBean, BaseViewHolder> {

    /**
     * Read once at construction, so rows are compared against the user signed in when the adapter
     * was created.
     */
    private final int currentUserId;
    private int avatarPlaceholder;
    private boolean selectable;
    private boolean showPermission;
    private Function2<? super View, ? super DataBean.MembersBean, Unit> onPermissionClick;
    private Function1<? super DataBean.MembersBean, Unit> onAvatarClick;

    public NoteShareMemberAdapter() {
        super(R.layout.note_share_detail_member_item, null);
        currentUserId = UserSession.getUserIdInt();
    }

    public final void setAvatarPlaceholder(int avatarPlaceholder) {
        this.avatarPlaceholder = avatarPlaceholder;
    }

    public final void setShowPermission(boolean enable) {
        showPermission = enable;
    }

    public final void setOnPermissionClickListener(Function2<? super View, ? super DataBean.MembersBean, Unit> listener) {
        this.onPermissionClick = listener;
    }

    public final void setOnAvatarClickListener(Function1<? super DataBean.MembersBean, Unit> listener) {
        this.onAvatarClick = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DataBean.MembersBean item) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(item, "item");
        ImageView view = helper.getView(R.id.iv_avatar);
        GlideApp.with(view)
                .load(item.getAvatar_url())
                .circleCrop()
                .placeholder(avatarPlaceholder)
                .into(view);
        // The owner's avatar ignores taps; for other members the listener is read at click time
        // and may be absent.
        view.setOnClickListener(v -> {
            if (item.getIs_owner() == 1) {
                return;
            }
            if (onAvatarClick != null) {
                onAvatarClick.invoke(item);
            }
        });
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getUsername());
        ((TextView) helper.getView(R.id.tv_wm_id)).setText(item.getWm_id());
        TextView infoRight = helper.getView(R.id.tv_info_right);
        TextView infoWait = helper.getView(R.id.tv_info_wait);
        TextView setPermission = helper.getView(R.id.tv_set_permission);
        // Owner rows hide the waiting note and permission view explicitly, since a recycled holder
        // may still show them from another member.
        if (item.getIs_owner() == 1) {
            infoRight.setVisibility(View.VISIBLE);
            infoRight.setText("作者");
            setPermission.setVisibility(View.GONE);
            infoWait.setVisibility(View.GONE);
        } else {
            // Status 0 and 2 each show their own note; any other status hides the note and clears
            // its text, so a recycled row keeps no stale note.
            switch (item.getStatusX()) {
                case 0:
                    infoWait.setVisibility(View.VISIBLE);
                    infoWait.setText("（未接受邀请）");
                    break;
                case 2:
                    infoWait.setVisibility(View.VISIBLE);
                    infoWait.setText("（已拒绝）");
                    break;
                default:
                    infoWait.setVisibility(View.GONE);
                    infoWait.setText("");
                    break;
            }
            // Only other members get the tappable permission view; the current user's own row
            // falls through to the read-only label even when showPermission is on.
            if (showPermission && currentUserId != item.getUser_id()) {
                infoRight.setVisibility(View.GONE);
                setPermission.setVisibility(View.VISIBLE);
                String right = "无";
                // Codes 1 to 3 each pick their own label; any other code keeps the default label.
                switch (item.getShare_permission()) {
                    case 1:
                        right = "查看";
                        break;
                    case 2:
                        right = "编辑";
                        break;
                    case 3:
                        right = "管理";
                        break;
                }
                setPermission.setText(right);
                setPermission.setOnClickListener(v -> {
                    if (onPermissionClick != null) {
                        onPermissionClick.invoke(v, item);
                    }
                });
            } else {
                setPermission.setVisibility(View.GONE);
                infoRight.setVisibility(View.VISIBLE);
                String right = "无";
                switch (item.getShare_permission()) {
                    case 1:
                        right = "查看";
                        break;
                    case 2:
                        right = "编辑";
                        break;
                    case 3:
                        right = "管理";
                        break;
                }
                infoRight.setText(right);
            }
        }
        // Selection mode hides the permission and waiting views again, overriding what the
        // branches above set.
        if (selectable) {
            ImageView ivCheck = helper.getView(R.id.iv_check);
            TextViewExtKt.show(ivCheck);
            ivCheck.setSelected(item.isChecked());
            TextViewExtKt.hide(helper.getView(R.id.tv_set_permission));
            TextViewExtKt.hide(helper.getView(R.id.tv_info_wait));

            helper.itemView.setOnClickListener(v -> {
                if (item.getIs_owner() == 1) {
                    return;
                }
                if (currentUserId == item.getUser_id()) {
                    return;
                }
                // Flips the checked flag on the data item itself and updates this row's check view
                // directly, without rebinding the row.
                item.setChecked(!item.isChecked());
                ImageView checkView = v.findViewById(R.id.iv_check);
                if (checkView != null) {
                    checkView.setSelected(item.isChecked());
                }
            });
        } else {
            // Clearing the row listener stops a recycled row from toggling selection after
            // selection mode is off.
            ImageView ivCheck = helper.getView(R.id.iv_check);
            TextViewExtKt.hide(ivCheck);
            ivCheck.setSelected(false);
            helper.itemView.setOnClickListener(null);
        }
    }
}
