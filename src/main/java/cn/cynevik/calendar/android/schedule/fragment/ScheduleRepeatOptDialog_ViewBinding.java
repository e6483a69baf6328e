/*
 * Connects ScheduleRepeatOptDialog's views. bg, item1 to item3 and tv_cancel get debounced click
 * listeners, while content is only stored. Both bg and tv_cancel call onCancelClick. The three
 * items are cast to TextView, so a layout that uses another view type under those ids fails when
 * binding. unbind nulls the fields and removes each listener before the base unbind, and calling
 * it twice throws.
 */
package cn.cynevik.calendar.android.schedule.fragment;

import android.view.View;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScheduleRepeatOptDialog_ViewBinding extends BaseFragment_ViewBinding {
  private ScheduleRepeatOptDialog target;

  private View bgView;

  private View item1View;

  private View item2View;

  private View item3View;

  private View cancelView;

  public ScheduleRepeatOptDialog_ViewBinding(final ScheduleRepeatOptDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bg, "field 'bgView' and method 'onCancelClick'");
    target.bgView = view;
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClick();
      }
    });
    // contentView is only stored, with no listener, so taps on the sheet itself do not reach
    // onCancelClick the way taps on bg do.
    target.contentView = Utils.findRequiredView(source, R.id.content, "field 'contentView'");
    // Because findRequiredView is used, both dialog layouts must contain item1, even when
    // hideFirstItem later hides it.
    view = Utils.findRequiredView(source, R.id.item1, "field 'item1' and method 'onItem1Click'");
    target.item1 = Utils.castView(view, R.id.item1, "field 'item1'", TextView.class);
    item1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItem1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.item2, "field 'item2' and method 'onItem2Click'");
    target.item2 = Utils.castView(view, R.id.item2, "field 'item2'", TextView.class);
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItem2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.item3, "field 'item3' and method 'onItem3Click'");
    target.item3 = Utils.castView(view, R.id.item3, "field 'item3'", TextView.class);
    item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onItem3Click();
      }
    });
    // tv_cancel has no field on the dialog, so only this binding keeps a reference to it, which
    // unbind needs to detach the listener.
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
    ScheduleRepeatOptDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgView = null;
    target.contentView = null;
    target.item1 = null;
    target.item2 = null;
    target.item3 = null;

    bgView.setOnClickListener(null);
    bgView = null;
    item1View.setOnClickListener(null);
    item1View = null;
    item2View.setOnClickListener(null);
    item2View = null;
    item3View.setOnClickListener(null);
    item3View = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
