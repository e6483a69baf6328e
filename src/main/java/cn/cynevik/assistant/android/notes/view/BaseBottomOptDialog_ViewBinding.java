/*
 * Connects BaseBottomOptDialog to its inflated views: the constructor fills bgView and contentView
 * and sends clicks from the background and, when present, the cancel view through
 * DebouncedClickListener to onBgClick and onCancelClick. unbind reverses this once; a second call
 * throws.
 */
package cn.cynevik.assistant.android.notes.view;

import android.view.View;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class BaseBottomOptDialog_ViewBinding extends BaseFragment_ViewBinding {
  private BaseBottomOptDialog target;

  private View viewBg;

  private View viewCancel;

  public BaseBottomOptDialog_ViewBinding(final BaseBottomOptDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required: findRequiredView fails with this description if the layout lacks the bg view.
    view = Utils.findRequiredView(source, R.WidgetViewIds.bg, "field 'bgView' and method 'onBgClick'");
    target.bgView = view;
    viewBg = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View val) {
        target.onBgClick();
      }
    });
    target.contentView = Utils.findRequiredView(source, R.WidgetViewIds.content, "field 'contentView'");
    // Plain lookup, because the cancel view may be absent; viewCancel then stays null and unbind
    // skips it.
    view = source.findViewById(R.WidgetViewIds.cancel);
    if (view != null) {
      viewCancel = view;
      view.setOnClickListener(new DebouncedClickListener() {
        @Override
        public void onClicked(View val) {
          target.onCancelClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    BaseBottomOptDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the exception above.
    this.target = null;

    target.bgView = null;
    target.contentView = null;

    viewBg.setOnClickListener(null);
    viewBg = null;

    if (viewCancel != null) {
      viewCancel.setOnClickListener(null);
      viewCancel = null;
    }

    super.unbind();
  }
}
