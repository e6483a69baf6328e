/*
 * Connects NoteListSearchFragment's annotated fields and its cancel click to views in the layout,
 * on top of the bindings made by the NoteListFragment binding, and undoes them in unbind. Lookups
 * use ButterKnife's Utils.findRequired helpers, which throw if a view is absent or of the wrong
 * type, so a layout missing any of these ids fails when binding.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class NoteListSearchFragment_ViewBinding extends NoteListFragment_ViewBinding {
    private NoteListSearchFragment target;
    /**
     * Kept so unbind can detach the click listener from the cancel view.
     */
    private View cancelBtnView;

    public NoteListSearchFragment_ViewBinding(NoteListSearchFragment target, View source) {
        super(target, source);
        this.target = target;
        target.searchInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'searchInput'", EditText.class);
        target.toolBarBg = Utils.findRequiredView(source, R.id.toolbar_bg, "field 'toolBarBg'");
        // One view serves both the cancelBtn field and the cancel click handler, so it is found
        // once, cast for the field and kept for the listener.
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelBtn' and method 'cancel'");
        target.cancelBtn = Utils.castView(view, R.id.tv_cancel, "field 'cancelBtn'", TextView.class);
        this.cancelBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancel();
            }
        });
        target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Calling unbind a second time throws because target is cleared by the first call; this
        // class clears its own fields before the parent releases its bindings.
        NoteListSearchFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.searchInput = null;
            target.toolBarBg = null;
            target.cancelBtn = null;
            target.ivSearch = null;
            this.cancelBtnView.setOnClickListener(null);
            this.cancelBtnView = null;
            super.unbind();
        }
    }
}
