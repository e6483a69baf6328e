/*
 * Connects ScheduleRemindTypeFragment's recyclerView to the view with id recycler_view on
 * construction and clears it on unbind. The parent binding handles the base fragment's views.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class ScheduleRemindTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ScheduleRemindTypeFragment target;

  public ScheduleRemindTypeFragment_ViewBinding(ScheduleRemindTypeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScheduleRemindTypeFragment target = this.target;
    // Clearing target first marks this binding as done, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
