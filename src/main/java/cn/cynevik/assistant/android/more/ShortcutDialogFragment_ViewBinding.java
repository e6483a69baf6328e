/*
 * Fills ShortcutDialogFragment's editText and tvName fields from the inflated layout. It routes
 * tv_cancel and tv_ok clicks to close() and ok() through DebouncedClickListener instances.
 * unbind() reverses all of this by nulling the fragment's fields and detaching both listeners, and
 * it may run only once.
 */
package cn.cynevik.assistant.android.more;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import cn.cynevik.android.R;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class ShortcutDialogFragment_ViewBinding implements Unbinder {
  private ShortcutDialogFragment target;

  private View cancelView;

  private View okView;

  public ShortcutDialogFragment_ViewBinding(final ShortcutDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks both that the view is present and that it has the expected
    // class, so a layout lacking input or tv_name, or holding other view types under those ids,
    // fails here.
    target.editText = Utils.findRequiredViewAsType(source, R.id.input, "field 'editText'", EditText.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'close'");
    cancelView = view;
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
    // The target is read into a local before the field is nulled, so its view fields can still be
    // cleared below.
    ShortcutDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any later use of editText or tvName in the fragment sees null.
    target.editText = null;
    target.tvName = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
