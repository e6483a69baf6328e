/*
 * Fills the repeat-type fragment's recyclerView from the inflated source when constructed and
 * clears it on unbind, which may run only once.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ScheduleRepeatTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ScheduleRepeatTypeFragment target;

    public ScheduleRepeatTypeFragment_ViewBinding(ScheduleRepeatTypeFragment target,
                                                  View source) {
        super(target, source);

        this.target = target;

        // Throws if source has no view with this id or if that view is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ScheduleRepeatTypeFragment target = this.target;
        // Setting target to null marks the bindings as cleared, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;

        super.unbind();
    }
}
