/*
 * Connects a reminder detail fragment to its inflated layout. The constructor looks up each
 * required view in the source tree by resource id, casts it where a specific type is expected, and
 * stores it in the fragment's fields, covering a front card face, a back card face and two date
 * panels. Three views also get click listeners that call back into the fragment, and this object
 * keeps those views in its own fields. unbind reverses all of it and may run only once per
 * binding.
 */
package cn.cynevik.calendar.android.reminder.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.click.DebouncedClickListener;
import butterknife.internal.Utils;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.base.BaseFragment_ViewBinding;
import cn.cynevik.calendar.android.reminder.view.ReminderDaysNumView;

public class ReminderDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; a null value here is how unbind detects a second
   * call.
   */
  private ReminderDetailFragment target;

  /**
   * Kept only so unbind can detach the listener from the front remind label; the fragment's own
   * textRemind field is cleared separately.
   */
  private View remindView;

  /**
   * Back-face counterpart of remindView; both labels lead to the same onRemindClick call.
   */
  private View remindBackView;

  private View cardContainerView;

  /**
   * Each lookup goes through butterknife's Utils, which throws an exception naming the quoted
   * field or method when the id is absent from source. A layout that drops any of these ids
   * therefore fails at bind time rather than later with a null field. target is final because the
   * anonymous listeners below capture it.
   */
  public ReminderDetailFragment_ViewBinding(final ReminderDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredView(source, R.ResourceIds.toolbar, "field 'toolbar'");
    target.themeImage = Utils.findRequiredViewAsType(source, R.ResourceIds.iv_bg, "field 'themeImage'", ImageView.class);
    target.textEventTitle = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_event_text, "field 'textEventTitle'", TextView.class);
    target.daysNumView = Utils.findRequiredViewAsType(source, R.ResourceIds.days_num, "field 'daysNumView'", ReminderDaysNumView.class);
    target.dayUnitIv = Utils.findRequiredViewAsType(source, R.ResourceIds.day_unit, "field 'dayUnitIv'", ImageView.class);
    target.tvDaysNumInfo = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_days_num_info, "field 'tvDaysNumInfo'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.ResourceIds.date_info, "field 'textDate'", TextView.class);
    target.textRepeat = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_repeat, "field 'textRepeat'", TextView.class);
    // One lookup serves both the field and the click handler: the view is found untyped, castView
    // narrows it to TextView for the field, and the untyped reference is kept for the listener.
    View view = Utils.findRequiredView(source, R.ResourceIds.tv_remind, "field 'textRemind' and method 'onRemindClick'");
    target.textRemind = Utils.castView(view, R.ResourceIds.tv_remind, "field 'textRemind'", TextView.class);
    remindView = view;
    // The listener captures the fragment, so while it stays attached the view holds a reference
    // back to the fragment; unbind removes it for that reason.
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onRemindClick();
      }
    });
    target.textSticky = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_sticky, "field 'textSticky'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_remark, "field 'tvRemark'", TextView.class);
    target.lineRemarkView = Utils.findRequiredView(source, R.ResourceIds.line_remark_bottom, "field 'lineRemarkView'");
    target.cardFront = Utils.findRequiredView(source, R.ResourceIds.card_front, "field 'cardFront'");
    target.cardBack = Utils.findRequiredView(source, R.ResourceIds.card_back, "field 'cardBack'");

    // The back-face fields mirror the front ones; only the remind label on this side is clickable.
    target.textEventTitleBack = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_event_text_back, "field 'textEventTitleBack'", TextView.class);
    target.daysNumFormat = Utils.findRequiredViewAsType(source, R.ResourceIds.days_num_format, "field 'daysNumFormat'", TextView.class);
    target.textDateBack = Utils.findRequiredViewAsType(source, R.ResourceIds.date_info_back, "field 'textDateBack'", TextView.class);
    target.textRepeatBack = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_repeat_back, "field 'textRepeatBack'", TextView.class);
    // Reuses the local view variable; the previous view is already saved in remindView, so
    // overwriting it loses nothing.
    view = Utils.findRequiredView(source, R.ResourceIds.tv_remind_back, "field 'textRemindBack' and method 'onRemindClick'");
    target.textRemindBack = Utils.castView(view, R.ResourceIds.tv_remind_back, "field 'textRemindBack'", TextView.class);
    remindBackView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onRemindClick();
      }
    });
    target.textStickyBack = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_sticky_back, "field 'textStickyBack'", TextView.class);

    // The two panel layouts and their four text views each are plain lookups with no listeners.
    target.secondNextLayout = Utils.findRequiredView(source, R.ResourceIds.next_layout, "field 'secondNextLayout'");
    target.secondSourceLayout = Utils.findRequiredView(source, R.ResourceIds.source_layout, "field 'secondSourceLayout'");
    target.tv_next_date = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_next_date, "field 'tv_next_date'", TextView.class);
    target.tv_next_date_week = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_next_date_week, "field 'tv_next_date_week'", TextView.class);
    target.tv_next_days = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_next_days, "field 'tv_next_days'", TextView.class);
    target.tv_next_date_format = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_next_date_format, "field 'tv_next_date_format'", TextView.class);
    target.tv_source_date = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_source_date, "field 'tv_source_date'", TextView.class);
    target.tv_source_date_week = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_source_date_week, "field 'tv_source_date_week'", TextView.class);
    target.tv_source_days = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_source_days, "field 'tv_source_days'", TextView.class);
    target.tv_source_date_format = Utils.findRequiredViewAsType(source, R.ResourceIds.tv_source_date_format, "field 'tv_source_date_format'", TextView.class);


    // The container is stored untyped in the fragment, so no castView step is needed.
    view = Utils.findRequiredView(source, R.ResourceIds.card_container, "field 'cardContainer' and method 'onCardClick'");
    target.cardContainer = view;
    cardContainerView = view;
    view.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onClicked(View v) {
        target.onCardClick();
      }
    });
  }

  @Override
  public void unbind() {
    ReminderDetailFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulls every field the constructor assigned, so the fragment keeps no references to the
    // destroyed view tree; a field added to the constructor needs a matching line here.
    target.toolbar = null;
    target.themeImage = null;
    target.textEventTitle = null;
    target.daysNumView = null;
    target.dayUnitIv = null;
    target.tvDaysNumInfo = null;
    target.textDate = null;
    target.textRepeat = null;
    target.textRemind = null;
    target.textSticky = null;
    target.tvRemark = null;
    target.lineRemarkView = null;
    target.cardFront = null;
    target.cardBack = null;

    target.textEventTitleBack = null;
    target.daysNumFormat = null;
    target.textDateBack = null;
    target.textRepeatBack = null;
    target.textRemindBack = null;
    target.textStickyBack = null;

    target.secondNextLayout = null;
    target.secondSourceLayout = null;
    target.tv_next_date = null;
    target.tv_next_date_week = null;
    target.tv_next_days = null;
    target.tv_next_date_format = null;
    target.tv_source_date = null;
    target.tv_source_date_week = null;
    target.tv_source_days = null;
    target.tv_source_date_format = null;

    target.cardContainer = null;

    // Detaches each listener before dropping the stored view, breaking the view-to-fragment link
    // held through the captured target.
    remindView.setOnClickListener(null);
    remindView = null;
    remindBackView.setOnClickListener(null);
    remindBackView = null;
    cardContainerView.setOnClickListener(null);
    cardContainerView = null;

    // The base class clears its own bindings last, after this class is done with the fields it
    // owns.
    super.unbind();
  }
}
