/*
 * A bottom option dialog using the image align layout, whose three entries report their position
 * through notifyResult: 0 for the first, 1 for the second and 2 for the third.
 */
package cn.cynevik.assistant.android.notes.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

public class NoteSettingImageAlignDialog extends BaseBottomOptDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_setting_image_align_dialog;
    }

    @OnClick
    public void onItem1Click() {
        notifyResult(0);
    }

    @OnClick
    public void onItem2Click() {
        notifyResult(1);
    }
    @OnClick
    public void onItem3Click() {
        notifyResult(2);
    }
}
