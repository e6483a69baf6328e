/*
 * ButterKnife binding for ThemeUnlockShareDialogFragment. It finds btn_share and attaches a
 * debounced listener that calls onShareClick. unbind detaches the listener and clears the
 * references, and throws if called twice.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class ThemeUnlockShareDialogFragment_ViewBinding implements Unbinder {
    private ThemeUnlockShareDialogFragment target;

    private View shareView;

    public ThemeUnlockShareDialogFragment_ViewBinding(final ThemeUnlockShareDialogFragment target, View source) {

        this.target = target;

        // Throws if btn_share is missing from the layout. The listener captures the fragment,
        // which is why unbind must remove it.
        shareView = Utils.findRequiredView(source, R.id.btn_share, "method 'onShareClick'");
        shareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onShareClick();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        shareView.setOnClickListener(null);
        shareView = null;
    }
}
