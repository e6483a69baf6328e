/*
 * Butter Knife binding for NoteDetailFragmentV2. After the parent binding runs, the constructor
 * looks up each required view in the layout, fills the fragment's fields and attaches debounced
 * click listeners that call onEditState, onMoreClick and onClickLockedOpen. unbind reverses all of
 * this and may run only once.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.ScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

import com.wm.rteditor.RTEditText;

public class NoteDetailFragmentV2_ViewBinding extends NoteEditorFragment_ViewBinding {
    private NoteDetailFragmentV2 target;

    private View viewRichEditor;

    private View viewLockedOpen;

    private View viewMore;

    public NoteDetailFragmentV2_ViewBinding(final NoteDetailFragmentV2 target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The rich editor both fills mRichEditor and sends its clicks to onEditState;
        // findRequiredView throws when the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.rich_editor, "field 'mRichEditor' and method 'onEditState'");
        target.mRichEditor = Utils.castView(view, R.id.rich_editor, "field 'mRichEditor'", RTEditText.class);
        viewRichEditor = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditState();
            }
        });
        target.rte_content_scroll = Utils.findRequiredViewAsType(source, R.id.rte_content, "field 'rte_content_scroll'", ScrollView.class);
        target.lockedLayout = Utils.findRequiredView(source, R.id.note_locked_layout, "field 'lockedLayout'");
        target.title_bar_redo = Utils.findRequiredView(source, R.id.iv_redo, "field 'title_bar_redo'");
        target.title_bar_undo = Utils.findRequiredView(source, R.id.iv_undo, "field 'title_bar_undo'");
        target.title_bar_done = Utils.findRequiredView(source, R.id.tv_right, "field 'title_bar_done'");
        // The more button fills title_bar_more and passes the clicked view to onMoreClick, which
        // shows the menu anchored to it.
        view = Utils.findRequiredView(source, R.id.iv_more, "field 'title_bar_more'");
        target.title_bar_more = view;
        viewMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMoreClick(v);
            }
        });
        // note_locked_open is bound only for its click and is not stored as a field.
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
     * A second call throws IllegalStateException because target is already null. Fields are
     * cleared and listeners detached before the parent unbinds.
     */
    @Override
    public void unbind() {
        NoteDetailFragmentV2 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRichEditor = null;
        target.rte_content_scroll = null;
        target.lockedLayout = null;
        target.title_bar_redo = null;
        target.title_bar_undo = null;
        target.title_bar_done = null;
        target.title_bar_more = null;

        // Removing the listeners drops their captured references to the fragment.
        viewRichEditor.setOnClickListener(null);
        viewRichEditor = null;
        viewMore.setOnClickListener(null);
        viewMore = null;
        viewLockedOpen.setOnClickListener(null);
        viewLockedOpen = null;

        super.unbind();
    }
}
