/*
 * Connects the three export buttons in the dialog's view to its item handlers, then detaches them.
 * The constructor looks up each button by id, gives it a debouncing click listener that calls the
 * matching onItemNClick on the target, and keeps the view so unbind can clear it later. The
 * instance goes through construction and then at most one unbind, because a second unbind throws.
 */
package cn.cynevik.assistant.android.notes.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

/**
 * 笔记导出 Dialog 的视图绑定
 */
public class NoteExportDialog_ViewBinding extends BaseBottomOptDialog_ViewBinding {
    private NoteExportDialog target;
    private View exportMdButton;
    private View exportPdfButton;
    private View exportJpgButton;

    public NoteExportDialog_ViewBinding(NoteExportDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails if btn_export_md is absent from source, and the quoted method
        // name is used in that error; the same applies to the two lookups below.
        view = Utils.findRequiredView(source, R.id.btn_export_md, "method 'onItem1Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem1Click();
            }
        });
        exportMdButton = view;
        view = Utils.findRequiredView(source, R.id.btn_export_pdf, "method 'onItem2Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem2Click();
            }
        });
        exportPdfButton = view;
        view = Utils.findRequiredView(source, R.id.btn_export_jpg, "method 'onItem3Click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem3Click();
            }
        });
        exportJpgButton = view;
    }

    @Override
    public void unbind() {
        // Nulling target makes a repeated call hit the throw above. Each listener is removed
        // before super.unbind, so the parent clears its own bindings last.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        exportMdButton.setOnClickListener(null);
        exportMdButton = null;
        exportPdfButton.setOnClickListener(null);
        exportPdfButton = null;
        exportJpgButton.setOnClickListener(null);
        exportJpgButton = null;

        super.unbind();
    }
}
