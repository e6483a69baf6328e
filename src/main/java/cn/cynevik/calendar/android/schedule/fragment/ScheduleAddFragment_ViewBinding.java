/*
 * Connects the add-schedule layout's widgets to ScheduleAddFragment's handlers. The all-day switch
 * calls onSwitchAllDay on each checked change, the start date and start time views both open the
 * start picker, the end date and end time views both open the end picker, and the repeat and
 * remind rows open their screens. The constructor finds each view by id through
 * Utils.findRequiredView and keeps a reference to it, so unbind can detach the listener later.
 * unbind works once; a second call throws IllegalStateException.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;
import android.widget.CompoundButton;

import cn.cynevik.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleAddFragment_ViewBinding extends ScheduleAddBaseFragment_ViewBinding {
    private ScheduleAddFragment target;

    private View view1;

    private View view2;

    private View view3;

    private View view4;

    private View view5;

    private View view6;

    private View view7;

    public ScheduleAddFragment_ViewBinding(final ScheduleAddFragment target, View source) {
        // The base class sets up its own bindings before this class attaches the handlers for this
        // screen.
        super(target, source);
        this.target = target;

        View view;
        // The quoted text names the target method in Utils error messages when the id is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.switch_all_day, "method 'onSwitchAllDay'");
        this.view1 = view;
        ((CompoundButton)view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton param1CompoundButton, boolean param1Boolean) {
                // The checked value is ignored; onSwitchAllDay reads the state back through
                // isAllDay.
                target.onSwitchAllDay();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_date, "method 'onStartTimeClick'");
        this.view2 = view;
        // DebouncingOnClickListener drops a rapid repeat click, so a double tap does not open the
        // picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onStartTimeClick();
            }
        });
        // The start date and start time views share the same handler, so tapping either one opens
        // a single picker for both date and time.
        view = Utils.findRequiredView(source, R.id.start_time, "method 'onStartTimeClick'");
        this.view3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onStartTimeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_date, "method 'onEndTimeClick'");
        this.view4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onEndTimeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time, "method 'onEndTimeClick'");
        this.view5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onEndTimeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.row_repeat, "method 'onRepeatClick'");
        this.view6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onRepeatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.row_remind, "method 'onRemindClick'");
        this.view7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onRemindClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared first, so any later call reaches the exception below.
        ScheduleAddFragment fragment = this.target;
        if (fragment != null) {
            this.target = null;
            ((CompoundButton)this.view1).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener)null);
            this.view1 = null;
            this.view2.setOnClickListener((View.OnClickListener)null);
            this.view2 = null;
            this.view3.setOnClickListener((View.OnClickListener)null);
            this.view3 = null;
            this.view4.setOnClickListener((View.OnClickListener)null);
            this.view4 = null;
            this.view5.setOnClickListener((View.OnClickListener)null);
            this.view5 = null;
            this.view6.setOnClickListener((View.OnClickListener)null);
            this.view6 = null;
            this.view7.setOnClickListener((View.OnClickListener)null);
            this.view7 = null;
            // This class removes its own listeners before super releases the base bindings.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
