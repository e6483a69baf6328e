/*
 * Connects the five rows of the add-menu layout to the fragment's click handlers, and later
 * removes that wiring. The constructor finds each row by id, keeps the view in a field and
 * installs a debouncing listener that calls one handler. unbind clears those listeners and fields,
 * then lets the superclass clear its own bindings. unbind may run only once per instance.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

public class NoteBottomMenuAddFragment_ViewBinding extends BaseBottomOptDialog_ViewBinding {
    /**
     * Kept so unbind can tell whether it already ran; it is null once bindings are cleared.
     */
    private NoteBottomMenuAddFragment target;

    private View btnDefaultView;

    private View btnVoiceView;

    private View btnQuickVoiceView;

    private View btnNewCateView;

    private View btnImportMdView;

    public NoteBottomMenuAddFragment_ViewBinding(final NoteBottomMenuAddFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails at bind time if source lacks the id; the description string names
        // the bound method in that error.
        view = Utils.findRequiredView(source, R.id.ll_btn_default, "method 'onDefaultClick'");
        btnDefaultView = view;
        // The debouncing listener filters rapid repeat clicks, so a quick double tap does not call
        // the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDefaultClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_voice, "method 'onVoiceClick'");
        btnVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVoiceClick();
            }
        });
        // The ll_btn_quick_voice row calls onQuickClick, so choosing it reports index 2.
        view = Utils.findRequiredView(source, R.id.ll_btn_quick_voice, "method 'onQuickClick'");
        btnQuickVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuickClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_new_cate, "method 'onNewCateClick'");
        btnNewCateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewCateClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_btn_import_md, "method 'onImportClick'");
        btnImportMdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onImportClick();
            }
        });
    }

    /**
     * Drops the listeners and the view references so the views no longer lead back to the
     * fragment.
     */
    @Override
    public void unbind() {
        NoteBottomMenuAddFragment target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        btnDefaultView.setOnClickListener(null);
        btnDefaultView = null;
        btnVoiceView.setOnClickListener(null);
        btnVoiceView = null;
        btnQuickVoiceView.setOnClickListener(null);
        btnQuickVoiceView = null;
        btnNewCateView.setOnClickListener(null);
        btnNewCateView = null;
        btnImportMdView.setOnClickListener(null);
        btnImportMdView = null;

        // The superclass unbinds last, after this class has released its own views.
        super.unbind();
    }
}
