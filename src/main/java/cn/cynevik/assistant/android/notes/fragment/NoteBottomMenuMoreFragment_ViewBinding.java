/*
 * Wires the four rows of the more-menu layout to the fragment's handlers and removes that wiring
 * on unbind. Each row is found by id, stored in a field and given a debouncing click listener.
 * unbind throws on a second call, clears the listeners and fields, and then calls the superclass.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

public class NoteBottomMenuMoreFragment_ViewBinding extends BaseBottomOptDialog_ViewBinding {
    /**
     * Kept only so unbind can detect a repeated call; it is null after the first unbind.
     */
    private NoteBottomMenuMoreFragment target;

    private View menuEditView;

    private View menuLockView;

    private View menuCateManageView;

    private View menuSettingView;

    public NoteBottomMenuMoreFragment_ViewBinding(final NoteBottomMenuMoreFragment target,
            View source) {
        super(target, source);

        this.target = target;

        View view;
        // The edit row calls onDefaultClick, so choosing edit reports index 0.
        view = Utils.findRequiredView(source, R.id.ll_note_menu_edit, "method 'onDefaultClick'");
        menuEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDefaultClick();
            }
        });
        // The lock row calls onVoiceClick, so choosing it reports index 1.
        view = Utils.findRequiredView(source, R.id.ll_note_menu_lock, "method 'onVoiceClick'");
        menuLockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVoiceClick();
            }
        });
        // The category-manage row calls onQuickClick, which reports index 2.
        view = Utils.findRequiredView(source, R.id.ll_note_menu_cate_manage, "method 'onQuickClick'");
        menuCateManageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQuickClick();
            }
        });
        // The setting row calls onNewCateClick, which reports index 3.
        view = Utils.findRequiredView(source, R.id.ll_note_menu_setting, "method 'onNewCateClick'");
        menuSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNewCateClick();
            }
        });
    }

    /**
     * Each stored row has its listener removed before the field is cleared, so no row still calls
     * into the fragment.
     */
    @Override
    public void unbind() {
        NoteBottomMenuMoreFragment target = this.target;
        // Guards against a second unbind, because target is already null after the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        menuEditView.setOnClickListener(null);
        menuEditView = null;
        menuLockView.setOnClickListener(null);
        menuLockView = null;
        menuCateManageView.setOnClickListener(null);
        menuCateManageView = null;
        menuSettingView.setOnClickListener(null);
        menuSettingView = null;

        super.unbind();
    }
}
