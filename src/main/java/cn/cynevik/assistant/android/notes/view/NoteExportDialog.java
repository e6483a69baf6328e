/*
 * Bottom options dialog that supplies its layout through getLayoutId and turns each of its three
 * item clicks into a fixed export index, 0 to 2, passed on through notifyResult; the clicks reach
 * these handlers through NoteExportDialog_ViewBinding.
 */
package cn.cynevik.assistant.android.notes.view;

import butterknife.OnClick;

import cn.cynevik.android.R;

/**
 * 笔记导出 Dialog
 */
public class NoteExportDialog extends BaseBottomOptDialog {
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_export_dialog;
    }

    @OnClick
    public void onItem1Click() {
        selectExportType(0);
    }

    @OnClick
    public void onItem2Click() {
        selectExportType(1);
    }

    @OnClick
    public void onItem3Click() {
        selectExportType(2);
    }

    /**
     * Reports the chosen format, 0 Markdown, 1 PDF or 2 image, to the listener.
     */
    private void selectExportType(int type) {
        notifyResult(type);
    }
}
