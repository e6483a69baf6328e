/*
 * Fills ScheduleDetailFragment's view fields from the detail layout and wires the repeat and
 * remind rows to their click handlers. The constructor assigns twelve fields; every lookup except
 * otherSchedulesLayout is typed and fails if the id is missing or the view is of a different
 * class. unbind sets each of those fields back to null and removes both click listeners. A second
 * call to unbind throws IllegalStateException.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.schedule.view.DetailTimeViewV2;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ScheduleDetailFragment target;

    private View view1;

    private View view2;

    public ScheduleDetailFragment_ViewBinding(final ScheduleDetailFragment target, View source) {
        // The base class binds its own fields first.
        super(target, source);
        this.target = target;

        // Each field is filled from its view id. The quoted text names the field or method in
        // messages from Utils.
        target.tvContent = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvLocation = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
        target.tvDate1 = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_date1, "field 'tvDate1'", TextView.class);
        target.tvDate2 = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_date2, "field 'tvDate2'", TextView.class);
        target.tvRepeat = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_repeat, "field 'tvRepeat'", TextView.class);
        target.tvRemind = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        target.tvRemark = Utils.<TextView>findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
        target.detailTimeView = Utils.<DetailTimeViewV2>findRequiredViewAsType(source, R.id.time_view, "field 'detailTimeView'", DetailTimeViewV2.class);
        // A plain View lookup with no type check, because the field is used only as a View.
        target.otherSchedulesLayout = Utils.findRequiredView(source, R.id.other_schedules, "field 'otherSchedulesLayout'");
        target.recyclerView = Utils.<RecyclerView>findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.scrollView = Utils.<ScrollView>findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        target.repeatRemindGroup = Utils.<Group>findRequiredViewAsType(source, R.id.repeat_remind_group, "field 'repeatRemindGroup'", Group.class);
        View view;
        // The row views are kept so that unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.row_repeat, "method 'onRepeatClick'");
        this.view1 = view;
        // The debounced listener drops a rapid repeat tap, so the handler does not run twice for a
        // double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onRepeatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.row_remind, "method 'onRemindClick'");
        this.view2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View param1View) {
                target.onRemindClick();
            }
        });
    }

    @Override
    public void unbind() {
        // The fragment's view fields are set to null, so it holds no views after unbinding; code
        // that runs later must not use them.
        ScheduleDetailFragment fragment = this.target;
        if (fragment != null) {
            // target is cleared first, so a second call reaches the exception.
            this.target = null;
            fragment.tvContent = null;
            fragment.tvLocation = null;
            fragment.tvDate1 = null;
            fragment.tvDate2 = null;
            fragment.tvRepeat = null;
            fragment.tvRemind = null;
            fragment.tvRemark = null;
            fragment.detailTimeView = null;
            fragment.otherSchedulesLayout = null;
            fragment.recyclerView = null;
            fragment.scrollView = null;
            fragment.repeatRemindGroup = null;
            this.view1.setOnClickListener((View.OnClickListener)null);
            this.view1 = null;
            this.view2.setOnClickListener((View.OnClickListener)null);
            this.view2 = null;
            // Own fields and listeners are cleared before the base class releases its bindings.
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
