/*
 * Wires PermissionDialogFragment's close and tv_ok views to its close() and ok() methods through
 * DebouncedClickListener instances. Both views are kept, so unbind() can detach the listeners and
 * drop every reference it holds.
 */
package cn.cynevik.assistant.android.more;

import android.view.View;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class PermissionDialogFragment_ViewBinding implements Unbinder {
  private PermissionDialogFragment target;

  private View closeView;

  private View okView;

  public PermissionDialogFragment_ViewBinding(final PermissionDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the given
    // description names the method in its error message.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'ok'");
    okView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.ok();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
