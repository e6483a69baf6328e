/*
 * Butter Knife binding for NoteDetailFragment. It assigns the rich editor, time text and locked
 * overlay from the layout, and sends debounced clicks on note_locked_open to onClickLockedOpen;
 * unbind clears everything once.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import com.wm.rteditor.RTEditText;

public class NoteDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    private NoteDetailFragment target;

    private View viewLockedOpen;

    public NoteDetailFragment_ViewBinding(final NoteDetailFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws if the id is missing or, for the typed lookups, if the view has a
        // different type.
        target.mRichEditor = Utils.findRequiredViewAsType(source, R.id.rich_editor, "field 'mRichEditor'", RTEditText.class);
        target.timeTv = Utils.findRequiredViewAsType(source, cn.cynevik.android.R.id.time, "field 'timeTv'", TextView.class);
        target.lockedLayout = Utils.findRequiredView(source, R.id.note_locked_layout, "field 'lockedLayout'");
        View view;
        // Only the click is bound here; this button is not stored on the fragment.
        view = Utils.findRequiredView(source, R.id.note_locked_open, "method 'onClickLockedOpen'");
        viewLockedOpen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickLockedOpen();
            }
        });
    }

    /**
     * Calling unbind again throws IllegalStateException; the listener is removed so it no longer
     * holds the fragment.
     */
    @Override
    public void unbind() {
        NoteDetailFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRichEditor = null;
        target.timeTv = null;
        target.lockedLayout = null;

        viewLockedOpen.setOnClickListener(null);
        viewLockedOpen = null;

        super.unbind();
    }
}
