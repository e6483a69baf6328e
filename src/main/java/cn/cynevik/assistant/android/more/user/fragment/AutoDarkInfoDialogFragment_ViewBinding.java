/*
 * Wires AutoDarkInfoDialogFragment's views. The constructor looks up bg into bgView and attaches a
 * DebouncedClickListener to the close view that calls target.close(). unbind clears bgView, the
 * listener and the stored references, and a second call throws IllegalStateException.
 */
package cn.cynevik.assistant.android.more.user.fragment;

import android.view.View;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class AutoDarkInfoDialogFragment_ViewBinding implements Unbinder {
  private AutoDarkInfoDialogFragment target;

  private View viewClose;

  public AutoDarkInfoDialogFragment_ViewBinding(final AutoDarkInfoDialogFragment target,
      View source) {
    this.target = target;

    View view;
    target.bgView = Utils.findRequiredView(source, R.id.bg, "field 'bgView'");
    // findRequiredView throws if the id is absent from the inflated layout.
    view = Utils.findRequiredView(source, R.id.close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    AutoDarkInfoDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
