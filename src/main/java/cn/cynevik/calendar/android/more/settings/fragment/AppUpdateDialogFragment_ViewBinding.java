/*
 * Connects an AppUpdateDialogFragment to its inflated layout. The constructor looks up the message
 * text and the positive and negative buttons in the source view and sends their clicks to the
 * fragment. unbind undoes this and may run only once after the constructor.
 */
package cn.cynevik.calendar.android.more.settings.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class AppUpdateDialogFragment_ViewBinding implements Unbinder {
  private AppUpdateDialogFragment target;

  private View positiveButton;

  private View negativeButton;

  public AppUpdateDialogFragment_ViewBinding(final AppUpdateDialogFragment target, View source) {
    this.target = target;

    View view;
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTv'", TextView.class);
    // findRequiredView fails at bind time if the layout has no such id. The quoted text names the
    // handler in that error.
    view = Utils.findRequiredView(source, R.id.positive, "method 'onPositiveClick'");
    positiveButton = view;
    // The anonymous listener captures target, so the button keeps the fragment reachable until
    // unbind removes the listener.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onPositiveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.negative, "method 'onNegativeClick'");
    negativeButton = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onNegativeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AppUpdateDialogFragment target = this.target;
    // A second unbind stops here instead of calling setOnClickListener on button fields that were
    // already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTv = null;

    positiveButton.setOnClickListener(null);
    positiveButton = null;
    negativeButton.setOnClickListener(null);
    negativeButton = null;
  }
}
