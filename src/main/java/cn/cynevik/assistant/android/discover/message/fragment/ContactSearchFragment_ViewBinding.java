/*
 * Connects the tv_cancel view of ContactSearchFragment to its onCancelClick handler and undoes
 * that link on unbind, after passing target and source to the parent binding.
 */
package cn.cynevik.assistant.android.discover.message.fragment;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ContactSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ContactSearchFragment target;

  private View cancelView;

  public ContactSearchFragment_ViewBinding(ContactSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails when the layout has no tv_cancel view; the text names the bound method for that error
    // message.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancelClick'");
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
    // A second unbind throws, because the first call sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
