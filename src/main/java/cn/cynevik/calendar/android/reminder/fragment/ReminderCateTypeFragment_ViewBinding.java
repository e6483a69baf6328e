/*
 * Binds the fragment's RecyclerView from the inflated view by its resource id, and in unbind
 * clears it again along with the target reference. The base class binding is set up first and
 * released last.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ReminderCateTypeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ReminderCateTypeFragment target;

  public ReminderCateTypeFragment_ViewBinding(ReminderCateTypeFragment target, View source) {
    super(target, source);
    this.target = target;
    target.recyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.WidgetViewIds.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReminderCateTypeFragment reminderCateTypeFragment = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (reminderCateTypeFragment == null)
      throw new IllegalStateException("Bindings already cleared."); 
    this.target = null;
    reminderCateTypeFragment.recyclerView = null;
    super.unbind();
  }
}
