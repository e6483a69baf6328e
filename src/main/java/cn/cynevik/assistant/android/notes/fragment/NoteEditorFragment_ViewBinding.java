/*
 * Connects a NoteEditorFragment to its views: it fills the toolbar and date fields, and wires the
 * undo and redo buttons to the fragment's methods through debounced click listeners. unbind
 * reverses every step and must be called only once.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class NoteEditorFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteEditorFragment target;
    private View undoView;
    private View redoView;

    public NoteEditorFragment_ViewBinding(final NoteEditorFragment target, View source) {
        super(target, source);
        this.target = target;
        // Both toolbars are looked up optionally and may stay null in layouts that lack them.
        target.toolbarFont = source.findViewById(R.id.rte_toolbar_font);
        target.toolbarRte = source.findViewById(R.id.rte_toolbar);
        // The date label is required; a missing view or wrong type throws here.
        target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
        View action;
        // The undo and redo buttons are optional; the view is kept only when found, so unbind
        // knows whether there is a listener to clear.
        action = source.findViewById(R.id.iv_undo);
        if (action != null) {
            this.undoView = action;
            action.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.undo();
                }
            });
        }
        action = source.findViewById(R.id.iv_redo);
        if (action != null) {
            this.redoView = action;
            action.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.redo();
                }
            });
        }
    }

    @Override
    public void unbind() {
        NoteEditorFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbarFont = null;
        target.toolbarRte = null;
        target.tvDateTime = null;
        // Listeners are cleared only on the buttons that were found during binding.
        if (this.undoView != null) {
            this.undoView.setOnClickListener(null);
            this.undoView = null;
        }
        if (this.redoView != null) {
            this.redoView.setOnClickListener(null);
            this.redoView = null;
        }
        super.unbind();
    }
}
