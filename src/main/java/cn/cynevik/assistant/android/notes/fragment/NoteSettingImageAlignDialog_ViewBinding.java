/*
 * Attaches click listeners for the three entries of NoteSettingImageAlignDialog, after the bottom
 * option dialog's own bindings, and removes them again in unbind. No fields are bound here; each
 * entry's view is kept only so its listener can be detached.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

public class NoteSettingImageAlignDialog_ViewBinding extends BaseBottomOptDialog_ViewBinding {
    private NoteSettingImageAlignDialog target;
    private View item1View;
    private View item2View;
    private View item3View;

    public NoteSettingImageAlignDialog_ViewBinding(NoteSettingImageAlignDialog target, View source) {
        super(target, source);
        this.target = target;
        // Every entry is required; findRequiredView throws if the id is missing from the layout,
        // naming the handler method it was wanted for.
        View view = Utils.findRequiredView(source, R.id.item1, "method 'onItem1Click'");
        this.item1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.item2, "method 'onItem2Click'");
        this.item2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.item3, "method 'onItem3Click'");
        this.item3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItem3Click();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing target first makes a repeated unbind throw; this class drops its listeners
        // before the parent releases its bindings.
        NoteSettingImageAlignDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.item1View.setOnClickListener(null);
            this.item1View = null;
            this.item2View.setOnClickListener(null);
            this.item2View = null;
            this.item3View.setOnClickListener(null);
            this.item3View = null;
            super.unbind();
        }
    }
}
