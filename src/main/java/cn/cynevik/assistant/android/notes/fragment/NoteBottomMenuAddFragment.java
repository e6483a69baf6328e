/*
 * Bottom sheet menu with five options. Each click handler reports a fixed index from 0 to 4
 * through notifyResult. The companion binding class connects the layout's rows to these handlers.
 */
package cn.cynevik.assistant.android.notes.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

/**
 * @description 笔记添加底部菜单
 */

public class NoteBottomMenuAddFragment extends BaseBottomOptDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_add_bottom_menu;
    }


    @OnClick
    public void onDefaultClick() {
        notifyResult(0);
    }

    @OnClick
    public void onVoiceClick() {
        notifyResult(1);
    }

    @OnClick
    public void onQuickClick() {
        notifyResult(2);
    }

    @OnClick
    public void onNewCateClick() {
        notifyResult(3);
    }

    @OnClick
    public void onImportClick() {
        notifyResult(4);
    }
}
