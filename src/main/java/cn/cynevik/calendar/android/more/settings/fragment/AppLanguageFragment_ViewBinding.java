/*
 * Binds AppLanguageFragment's recycler view by id, failing if it is missing or of another type,
 * and unbind clears it once before calling the base unbind.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.Utils;

public class AppLanguageFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AppLanguageFragment target;

  public AppLanguageFragment_ViewBinding(AppLanguageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AppLanguageFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
