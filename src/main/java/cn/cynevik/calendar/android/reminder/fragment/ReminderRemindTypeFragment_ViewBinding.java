/*
 * Binds ReminderRemindTypeFragment's recyclerView field to the R.id.recycler_view view and clears
 * it again on unbind.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ReminderRemindTypeFragment_ViewBinding extends BaseFragment_ViewBinding {

    private ReminderRemindTypeFragment target;

    public ReminderRemindTypeFragment_ViewBinding(ReminderRemindTypeFragment target, View source) {
        super(target, source);
        this.target = target;
        // Throws an exception naming the field if the view is missing or is not a RecyclerView,
        // instead of leaving the field null.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
                RecyclerView.class);
    }

    @Override
    public void unbind() {
        ReminderRemindTypeFragment target = this.target;
        if (target == null) {
            // A second unbind throws, because the first call already cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.recyclerView = null;
            super.unbind();
        }
    }
}
