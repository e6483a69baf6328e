/*
 * Binds SubscriptionSearchFragment's six view fields to ids in the inflated layout. It routes
 * checkbox changes to onCheckedChangeOnlyEvent and cancel taps to onCancelClick. The checkbox and
 * cancel views are also kept in their own fields, so unbind can detach their listeners after the
 * fragment's fields are nulled.
 */
package cn.cynevik.calendar.android.subscription.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SubscriptionSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SubscriptionSearchFragment target;

  private View checkboxView;

  private View cancelView;

  public SubscriptionSearchFragment_ViewBinding(final SubscriptionSearchFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.searchInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'searchInput'", EditText.class);
    // The checkbox listener ignores isChecked because searchSubscriptions reads the checkbox state
    // itself. Unlike the clicks, it is not debounced, so each change starts a search.
    View view = Utils.findRequiredView(source, R.id.checkbox, "field 'checkBoxOnlyEvent' and method 'onCheckedChangeOnlyEvent'");
    target.checkBoxOnlyEvent = Utils.castView(view, R.id.checkbox, "field 'checkBoxOnlyEvent'", CheckBox.class);
    checkboxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChangeOnlyEvent();
      }
    });
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    // Kept as a plain View with no cast, since the fragment only needs it as a View.
    target.toolBarBg = Utils.findRequiredView(source, R.id.toolbar_bg, "field 'toolBarBg'");
    // Reuses the local variable for the cancel view, which is bound both to cancelBtn and to the
    // click handler.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.tv_cancel, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    // Debounced, so a quick double tap calls finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    SubscriptionSearchFragment target = this.target;
    // Clearing target first makes a second unbind throw rather than repeat the clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first. The listeners are then removed through the kept views, and the base
    // unbind runs last.
    target.recyclerView = null;
    target.searchInput = null;
    target.checkBoxOnlyEvent = null;
    target.tvResult = null;
    target.toolBarBg = null;
    target.cancelBtn = null;

    ((CompoundButton) checkboxView).setOnCheckedChangeListener(null);
    checkboxView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    // The base class clears its own bindings after this class's views are released.
    super.unbind();
  }
}
