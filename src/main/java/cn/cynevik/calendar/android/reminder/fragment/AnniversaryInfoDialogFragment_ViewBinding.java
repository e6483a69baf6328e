/*
 * Connects AnniversaryInfoDialogFragment to its inflated layout. The constructor fills bgView and
 * attaches a debounced click listener on the close view that calls close(), and unbind reverses
 * both. mTarget serves as the bound flag, so a second unbind throws IllegalStateException.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;

public class AnniversaryInfoDialogFragment_ViewBinding implements Unbinder {
    private AnniversaryInfoDialogFragment mTarget;

    @UiThread
    public AnniversaryInfoDialogFragment_ViewBinding(AnniversaryInfoDialogFragment target, View source) {
        mTarget = target;

        target.bgView = Utils.findRequiredView(source, R.id.bg, "field 'bgView'");

        View close = Utils.findRequiredView(source, R.id.close, "method 'close'");
        closeView = close;
        close.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.close();
            }
        });
    }

    /**
     * Held only so unbind can detach the close click listener.
     */
    private View closeView;

    @CallSuper
    @Override
    public void unbind() {
        AnniversaryInfoDialogFragment target = mTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        target.bgView = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
