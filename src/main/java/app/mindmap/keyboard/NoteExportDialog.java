/*
 * A bottom dialog offering up to three export choices, Markdown, PDF and JPG, selected by a bit
 * mask passed to newInstance. Once the view exists it looks up each button and its label and hides
 * the pairs whose bit is clear. It then wires the buttons so a tap reports result 0, 1 or 2
 * through notifyResult.
 */
package app.mindmap.keyboard;

import android.os.Bundle;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog;

public class NoteExportDialog extends BaseBottomOptDialog {
    private View btnExportMd;
    private View tvExportMd;
    private View btnExportPdf;
    private View tvExportPdf;
    private View btnExportJpg;
    private View tvExportJpg;

    /**
     * The mask is stored in the fragment arguments under "flags" and read back in applyFlags after
     * the view exists. Example: flags 5 (1 | 4) shows Markdown and JPG and hides PDF.
     */
    public static NoteExportDialog newInstance(int flags) {
        Bundle bundle = new Bundle();
        bundle.putInt("flags", flags);
        NoteExportDialog noteExportDialog = new NoteExportDialog();
        noteExportDialog.setArguments(bundle);
        return noteExportDialog;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // All six views are looked up before applyFlags and bindClicks, since both dereference
        // them.
        super.onViewCreated(view, bundle);
        this.btnExportMd = requireViewInContent(R.id.btn_export_md);
        this.tvExportMd = requireViewInContent(R.id.tv_export_md);
        this.btnExportPdf = requireViewInContent(R.id.btn_export_pdf);
        this.tvExportPdf = requireViewInContent(R.id.tv_export_pdf);
        this.btnExportJpg = requireViewInContent(R.id.btn_export_jpg);
        this.tvExportJpg = requireViewInContent(R.id.tv_export_jpg);
        applyFlags();
        bindClicks();
    }

    // Flag bits: 1 = Markdown, 2 = PDF, 4 = JPG; all shown by default.
    private final void applyFlags() {
        // With no arguments at all, nothing is changed and each pair keeps the visibility its
        // layout gives it.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        int flags = arguments.getInt("flags", 7);
        if ((flags & 1) == 0) {
            // The label is hidden with its button.
            this.btnExportMd.setVisibility(View.GONE);
            this.tvExportMd.setVisibility(View.GONE);
        } else {
            this.btnExportMd.setVisibility(View.VISIBLE);
            this.tvExportMd.setVisibility(View.VISIBLE);
        }
        if ((flags & 2) == 0) {
            this.btnExportPdf.setVisibility(View.GONE);
            this.tvExportPdf.setVisibility(View.GONE);
        } else {
            this.btnExportPdf.setVisibility(View.VISIBLE);
            this.tvExportPdf.setVisibility(View.VISIBLE);
        }
        if ((flags & 4) == 0) {
            this.btnExportJpg.setVisibility(View.GONE);
            this.tvExportJpg.setVisibility(View.GONE);
        } else {
            this.btnExportJpg.setVisibility(View.VISIBLE);
            this.tvExportJpg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the buttons get listeners; the labels are not clickable through this code.
     */
    private final void bindClicks() {
        this.btnExportMd.setOnClickListener(view -> onExportMdClick(view));
        this.btnExportPdf.setOnClickListener(view -> onExportPdfClick(view));
        this.btnExportJpg.setOnClickListener(view -> onExportJpgClick(view));
    }

    /**
     * Result codes are 0, 1 and 2 in display order, not the flag bits 1, 2 and 4.
     */
    private final void onExportMdClick(View view) {
        notifyResult(0);
    }

    private final void onExportPdfClick(View view) {
        notifyResult(1);
    }

    private final void onExportJpgClick(View view) {
        notifyResult(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_note_export_dialog;
    }
}
