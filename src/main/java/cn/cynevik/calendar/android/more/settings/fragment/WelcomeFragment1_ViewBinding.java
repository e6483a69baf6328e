/*
 * Binds WelcomeFragment1's view by finding the required R.id.next view and routing its clicks to
 * onNextClick; unbind removes the listener and the view reference. The debouncing listener drops
 * rapid repeat clicks.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class WelcomeFragment1_ViewBinding extends BaseFragment_ViewBinding {
    private WelcomeFragment1 target;

    private View nextButton;

    public WelcomeFragment1_ViewBinding(final WelcomeFragment1 target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredView throws if the layout lacks R.id.next, and the text names the method
        // that needed it in that error.
        nextButton = Utils.findRequiredView(source, R.id.next, "method 'onNextClick'");
        nextButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClick();
            }
        });
    }

    @Override 
    public void unbind() {
        // target doubles as a bound flag: the first unbind clears it, and any later call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        nextButton.setOnClickListener(null);
        nextButton = null;

        super.unbind();
    }
}
