/*
 * Wires the toolbar buttons of NoteMarkdownPageFragment (undo, redo, mode, share, locked-open and
 * more) to its handler methods, after the web fragment's base bindings. Each view is looked up
 * with findViewById and is optional: a layout without a given id simply gets no listener, so one
 * binding can serve layouts that carry only some of these buttons. Found views are stored so
 * unbind can detach their listeners, and unbind skips any that were never found.
 * DebouncingOnClickListener ignores rapid repeat clicks before passing a click on.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseWebFragment_ViewBinding;

public class NoteMarkdownPageFragment_ViewBinding extends BaseWebFragment_ViewBinding {
    private NoteMarkdownPageFragment target;
    /**
     * Each of these fields stays null when its id is absent from the layout.
     */
    private View undoView;
    private View redoView;
    private View modeView;
    private View shareView;
    private View lockedOpenView;
    private View moreView;

    public NoteMarkdownPageFragment_ViewBinding(NoteMarkdownPageFragment target, View source) {
        super(target, source);
        this.target = target;
        // Unlike findRequiredView, findViewById returns null for a missing id instead of throwing,
        // which makes each button below optional.
        View view = source.findViewById(R.id.iv_undo);
        if (view != null) {
            this.undoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.undo();
                }
            });
        }

        view = source.findViewById(R.id.iv_redo);
        if (view != null) {
            this.redoView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.redo();
                }
            });
        }

        view = source.findViewById(R.id.iv_mode);
        if (view != null) {
            this.modeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // This handler, like the share and more handlers, receives the clicked view;
                    // undo, redo and locked-open take no argument.
                    target.onModeClick(v);
                }
            });
        }

        view = source.findViewById(R.id.iv_share);
        if (view != null) {
            this.shareView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onShareClick(v);
                }
            });
        }

        view = source.findViewById(R.id.note_locked_open);
        if (view != null) {
            this.lockedOpenView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickLockedOpen();
                }
            });
        }

        view = source.findViewById(R.id.iv_more);
        if (view != null) {
            this.moreView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onMoreClick(v);
                }
            });
        }

    }

    @Override
    public void unbind() {
        NoteMarkdownPageFragment target = this.target;
        if (target == null) {
            // A second unbind throws because the first one cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // These null checks mirror the optional lookups in the constructor.
            if (this.undoView != null) {
                this.undoView.setOnClickListener(null);
                this.undoView = null;
            }

            if (this.redoView != null) {
                this.redoView.setOnClickListener(null);
                this.redoView = null;
            }

            if (this.modeView != null) {
                this.modeView.setOnClickListener(null);
                this.modeView = null;
            }

            if (this.shareView != null) {
                this.shareView.setOnClickListener(null);
                this.shareView = null;
            }

            if (this.lockedOpenView != null) {
                this.lockedOpenView.setOnClickListener(null);
                this.lockedOpenView = null;
            }

            if (this.moreView != null) {
                this.moreView.setOnClickListener(null);
                this.moreView = null;
            }

            // Parent bindings are released last, after this class's own listeners are removed.
            super.unbind();
        }
    }
}
