/*
 * Binds ScheduleSearchFragment's search input, result text, list, toolbar background and cancel
 * button, and fails when binding if a view is missing or has the wrong type. Only tv_cancel gets a
 * click listener; it is debounced and calls onCancelClick, which finishes the activity. unbind
 * nulls every bound field and removes that listener before the base unbind, and a second call
 * throws.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ScheduleSearchFragment target;

  private View cancelView;

  public ScheduleSearchFragment_ViewBinding(final ScheduleSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'searchInput'", EditText.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolBarBg = Utils.findRequiredView(source, R.id.toolbar_bg, "field 'toolBarBg'");
    // The cancel view is also kept in this binding so unbind can detach its listener after the
    // field on the fragment is cleared.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.tv_cancel, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    ScheduleSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.tvResult = null;
    target.recyclerView = null;
    target.toolBarBg = null;
    target.cancelBtn = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
