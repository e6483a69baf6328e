/*
 * Connects the three option rows, item1 to item3, to the matching handlers with debouncing click
 * listeners, and removes them on unbind. The stored views let unbind clear each listener. unbind
 * throws if it is called twice and finishes with the superclass unbind.
 */
package cn.cynevik.assistant.android.notes.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.notes.view.BaseBottomOptDialog_ViewBinding;

public class NoteCateDeleteOptDialog_ViewBinding extends BaseBottomOptDialog_ViewBinding {
    private NoteCateDeleteOptDialog target;

    private View item1View;

    private View item2View;

    private View item3View;

    public NoteCateDeleteOptDialog_ViewBinding(final NoteCateDeleteOptDialog target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing id fails here when the dialog view is bound, not later when the row is
        // clicked.
        view = Utils.findRequiredView(source, R.id.item1, "method 'onItem1Click'");
        item1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItem1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.item2, "method 'onItem2Click'");
        item2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItem2Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.item3, "method 'onItem3Click'");
        item3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItem3Click();
            }
        });
    }

    @Override
    public void unbind() {
        NoteCateDeleteOptDialog target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        item1View.setOnClickListener(null);
        item1View = null;
        item2View.setOnClickListener(null);
        item2View = null;
        item3View.setOnClickListener(null);
        item3View = null;

        // The parent bindings are released only after this class has released its own three views.
        super.unbind();
    }
}
