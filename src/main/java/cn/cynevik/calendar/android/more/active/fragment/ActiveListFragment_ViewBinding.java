/*
 * Binds the recycler_view view into the fragment's recyclerView field when constructed, after the
 * base binding handles its own views, and clears that field again on unbind.
 */
package cn.cynevik.calendar.android.more.active.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

public class ActiveListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ActiveListFragment target;

  public ActiveListFragment_ViewBinding(ActiveListFragment target, View source) {
    super(target, source);
    this.target = target;
    // Throws if the layout has no recycler_view id or that view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ActiveListFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.recyclerView = null;
    super.unbind();
  }
}
