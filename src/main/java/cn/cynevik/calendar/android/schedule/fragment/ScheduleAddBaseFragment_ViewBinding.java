/*
 * Looks up ten form views in the inflated layout by id and stores them in the fragment's fields,
 * then nulls those fields again on unbind, so the views are reachable through them only between
 * the constructor and unbind.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import com.kyleduo.switchbutton.SwitchButton;

/**
 * Binds the fields of the schedule form that the add and edit screens share, after the title bar
 * that BaseFragment binds.
 */
public class ScheduleAddBaseFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ScheduleAddBaseFragment target;

    public ScheduleAddBaseFragment_ViewBinding(ScheduleAddBaseFragment target, View source) {
        // The superclass constructor binds its own fields before any of the form fields below are
        // looked up.
        super(target, source);
        this.target = target;
        // Each lookup throws when the id is absent from the layout or the view is not of the given
        // class; the quoted string names the field in that error.
        target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
        target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
        target.tvRepeat = Utils.findRequiredViewAsType(source, R.id.tv_repeat, "field 'tvRepeat'", TextView.class);
        target.tvRemind = Utils.findRequiredViewAsType(source, R.id.tv_remind, "field 'tvRemind'", TextView.class);
        target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'tvStartDate'", TextView.class);
        target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'tvStartTime'", TextView.class);
        target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'tvEndDate'", TextView.class);
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'tvEndTime'", TextView.class);
        target.etLocation = Utils.findRequiredViewAsType(source, R.id.et_location, "field 'etLocation'", EditText.class);
        target.switchBtn = Utils.findRequiredViewAsType(source, R.id.switch_all_day, "field 'switchBtn'", SwitchButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleAddBaseFragment target = this.target;
        if (target == null) {
            // A second unbind ends here, because the first one already set the target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding never reaches the fragment again; the fields
        // are nulled so the fragment keeps no views after unbind.
        this.target = null;
        target.etTitle = null;
        target.etRemark = null;
        target.tvRepeat = null;
        target.tvRemind = null;
        target.tvStartDate = null;
        target.tvStartTime = null;
        target.tvEndDate = null;
        target.tvEndTime = null;
        target.etLocation = null;
        target.switchBtn = null;
        // Runs last, so the superclass releases its fields only after this class has released its
        // own.
        super.unbind();
    }
}
