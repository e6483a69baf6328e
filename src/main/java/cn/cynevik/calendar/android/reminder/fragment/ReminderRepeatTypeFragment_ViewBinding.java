/*
 * Binds ReminderRepeatTypeFragment's recyclerView field to R.id.recycler_view and releases it on
 * unbind.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ReminderRepeatTypeFragment_ViewBinding extends BaseFragment_ViewBinding {

  private ReminderRepeatTypeFragment target;

  public ReminderRepeatTypeFragment_ViewBinding(ReminderRepeatTypeFragment target, View source) {
    super(target, source);
    this.target = target;
    // Throws at bind time if the layout has no such view of type RecyclerView, instead of leaving
    // the field null.
    target.recyclerView =
        Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
            RecyclerView.class);
  }

  @Override
  public void unbind() {
    ReminderRepeatTypeFragment target = this.target;
    // Calling unbind twice throws. The first call clears target, then the field, then the base
    // bindings.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;
      target.recyclerView = null;
      super.unbind();
    }
  }
}
