/*
 * Shows a bottom option dialog. It reports 1 from onTakeCamera and 2 from onPickPhoto through
 * notifyResult, so the receiver tells the choices apart by that number.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

public class UserAvatarPickerFragment extends BaseBottomOptDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_avatar_picker_dialog;
    }

    @OnClick
    public void onTakeCamera() {
        notifyResult(1);
    }

    @OnClick
    public void onPickPhoto() {
        notifyResult(2);
    }
}
