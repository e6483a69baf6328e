/*
 * Connects ScheduleEditFragment's delete view. After the base bindings run, it finds tv_delete,
 * stores it in deleteBtn and sends debounced clicks to onDeleteClick. unbind clears the field and
 * the listener and then the base bindings, and a second unbind throws because the target is
 * already null.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;

import cn.cynevik.android.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleEditFragment_ViewBinding extends ScheduleAddFragment_ViewBinding {
  private ScheduleEditFragment target;

  private View deleteView;

  public ScheduleEditFragment_ViewBinding(final ScheduleEditFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'deleteBtn' and method 'onDeleteClick'");
    target.deleteBtn = view;
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteBtn = null;

    deleteView.setOnClickListener(null);
    deleteView = null;

    super.unbind();
  }
}
