/*
 * Connects the tv_cancel view to TodaySearchFragment.onCancelClick through a debouncing click
 * listener, on top of the base fragment bindings, and unbind undoes that connection.
 */
package cn.cynevik.assistant.android.today.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public final class TodaySearchFragment_ViewBinding extends BaseFragment_ViewBinding {
    private View cancelView;
    private TodaySearchFragment target;

    public TodaySearchFragment_ViewBinding(final TodaySearchFragment target, View source) {
        super(target, source);
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
        this.cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
    }

    /**
     * May succeed only once: it nulls target, so a second call throws. The cancel listener is
     * detached before the base bindings are cleared.
     */
    @Override
    public void unbind() {
        TodaySearchFragment todaySearchFragment = this.target;
        if (todaySearchFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        this.cancelView.setOnClickListener(null);
        this.cancelView = null;
        super.unbind();
    }
}
