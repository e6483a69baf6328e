/*
 * Bottom sheet with three options for deleting a category. Each handler reports index 1, 2 or 3
 * through notifyResult, so numbering starts at 1, not 0.
 */
package cn.cynevik.assistant.android.notes.fragment;

import butterknife.OnClick;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

/**
 * @description 笔记分类删除选项的底部菜单
 */

public class NoteCateDeleteOptDialog extends BaseBottomOptDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_cate_opt_delete_dialog;
    }

    @OnClick
    public void onItem1Click() {
        notifyResult(1);
    }

    @OnClick
    public void onItem2Click() {
        notifyResult(2);
    }

    @OnClick
    public void onItem3Click() {
        notifyResult(3);
    }

}
