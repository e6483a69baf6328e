/*
 * Adapts the static DarkTimeDialogFragment.onStartTabClick to a View.OnClickListener by holding
 * its fixed arguments in final fields set at construction.
 */
package app.homecard;

import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;

/**
 * Captures the helper, two views and two wheels, then passes them with the clicked view to
 * DarkTimeDialogFragment.onStartTabClick.
 */
public final class PickerClickListener implements View.OnClickListener {

    public final DarkTimeDialogFragment helper;

    public final View firstView;

    public final View secondView;

    public final WheelView firstWheelView;

    public final WheelView secondWheelView;

    public PickerClickListener(DarkTimeDialogFragment wheelPickerHelper, View view, View view2, WheelView wheelView, WheelView wheelView2) {
        this.helper = wheelPickerHelper;
        this.firstView = view;
        this.secondView = view2;
        this.firstWheelView = wheelView;
        this.secondWheelView = wheelView2;
    }

    @Override
    public final void onClick(View view) {
        // Arguments keep constructor order and the clicked view comes last, so the handler gets
        // the same captured views and wheels on every click.
        DarkTimeDialogFragment.onStartTabClick(this.helper, this.firstView, this.secondView, this.firstWheelView, this.secondWheelView, view);
    }
}
