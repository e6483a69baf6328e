/*
 * Bottom sheet menu whose four click handlers report the fixed indexes 0 to 3 through
 * notifyResult. The binding class maps the edit, lock, category-manage and setting rows to these
 * handlers in that order.
 */
package cn.cynevik.assistant.android.notes.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

/**
 * @description 笔记底部更多菜单
 */

public class NoteBottomMenuMoreFragment extends BaseBottomOptDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_bottom_menu_more;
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


}
