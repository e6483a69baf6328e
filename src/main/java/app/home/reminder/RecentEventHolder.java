/*
 * Renders one row of the recent-events list. bind checks the item's event for a schedule,
 * subscription, plan or reminder, in that order, and hands the first match to a private bind
 * method. That method sets the leading views, the title and a formatted time line, and installs a
 * click listener that passes the whole item to EventClickCallback. Afterwards bind toggles the
 * separator line from the isFirst flag.
 */
package app.home.reminder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.plan.entity.PlanEntity;
import cn.cynevik.calendar.android.reminder.entity.RemindEntity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import agenda2.ScheduleAgendaItem;
import agenda2.SubscriptionAgendaItem;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;
import calendar.home.HomeAdapter;
import subscription.SubscriptionIcons;
import app.util.DateUtils;

public final class RecentEventHolder extends HomeAdapter.BaseViewHolder {

   public RecentEventHolder(View itemView) {
      super(itemView);

      circleView = itemView.findViewById(R.id.circle_view);
      festivalText = itemView.findViewById(R.id.circle_festival);
      iconView = itemView.findViewById(cn.cynevik.android.R.id.icon);
      remindIcon = itemView.findViewById(R.id.icon_remind);
      planIcon = itemView.findViewById(R.id.icon_plan);
      contentText = itemView.findViewById(R.id.content);
      subContentText = itemView.findViewById(R.id.sub_content);
      lineView = itemView.findViewById(R.id.line);
   }

   private final View circleView;
   private final TextView festivalText;
   private final ImageView iconView;
   private final ImageView remindIcon;
   private final ImageView planIcon;
   private final TextView contentText;
   private final TextView subContentText;
   private final View lineView;

   /**
    * Each holder owns its own formatter for a schedule's end time in 24-hour hours and minutes, so
    * an end of 14:05 prints "14:05"; only bindSchedule uses it.
    */
   private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

   /**
    * Every bind method sets the visibility of all five leading views, because the same holder may
    * have shown a different event type before.
    */
   private void bindSchedule(HomeAdapter.RecentEventItem item, ScheduleAgendaItem schedule, EventClickCallback callback) {
      boolean sameDay = DateUtils.isSameDay(schedule.getStartTime(), schedule.getEndTime());

      // A read-only schedule hides the colored dot and drops its background so the text badge
      // shows instead; an editable one gets an oval in the schedule's color.
      circleView.setVisibility(schedule.isReadOnly() ? View.GONE : View.VISIBLE);
      circleView.setBackground(schedule.isReadOnly() ? null : ResourceExtKt.createOvalDrawable(schedule.getColor()));
      festivalText.setVisibility(schedule.isReadOnly() ? View.VISIBLE : View.GONE);
      // The badge is the first character of the content, or "?" when the content is null or empty,
      // so subSequence never runs on an empty string.
      if (TextUtils.isEmpty(schedule.getContent())) {
         festivalText.setText("?");
      } else {
         festivalText.setText(schedule.getContent().subSequence(0, 1));
      }
      iconView.setVisibility(View.GONE);
      remindIcon.setVisibility(View.GONE);
      planIcon.setVisibility(View.GONE);

      contentText.setText(schedule.getContent());
      // Same-day all-day shows the start date without a time. Same-day timed shows the start with
      // its time, then " - " and the end as HH:mm, for example the formatted start followed by " -
      // 15:30". A schedule spanning days shows both start and end formatted, with times unless it
      // is all-day.
      subContentText.setText(
              sameDay ? (schedule.isAllDay() ? DateUtils.formatRelativeWithTime(schedule.getStartTime(), false) : DateUtils.formatRelativeWithTime(schedule.getStartTime(), true) + " - " + timeFormat.format(schedule.getEndTime()))
                      : (DateUtils.formatRelativeWithTime(schedule.getStartTime(), !schedule.isAllDay()) + " - " + DateUtils.formatRelativeWithTime(schedule.getEndTime(), !schedule.isAllDay())));

      itemView.setOnClickListener(v -> callback.onEventSelected(item));
   }

   private void bindBook(HomeAdapter.RecentEventItem item, SubscriptionAgendaItem book, EventClickCallback callback) {
      circleView.setVisibility(View.GONE);
      festivalText.setVisibility(View.GONE);
      iconView.setVisibility(View.VISIBLE);
      remindIcon.setVisibility(View.GONE);
      planIcon.setVisibility(View.GONE);
      SubscriptionIcons.loadIconSized(iconView, book.getIcon(), book.getIconRes());
      contentText.setText(book.getTitle());
      // All-day items show the date followed by the all_day string; otherwise the time is shown,
      // with a fixed suffix when isDelay is true. All-day is tested first, so an all-day delayed
      // item gets no delay suffix.
      subContentText.setText(
              book.isAllDay() ? (DateUtils.formatRelativeWithTime(book.getTime(), false) + " " + ResourceExtKt.getStringRes(R.string.all_day))
                      : book.isDelay() ? (DateUtils.formatRelativeWithTime(book.getTime(), true) + " 延期")
                              : DateUtils.formatRelativeWithTime(book.getTime(), true));

      itemView.setOnClickListener(v -> callback.onEventSelected(item));
   }

   private void bindReminder(HomeAdapter.RecentEventItem item, RemindEntity reminder, EventClickCallback callback) {
      // A null reminder leaves the row unchanged, including the listener from its previous bind.
      if (reminder != null) {
         circleView.setVisibility(View.GONE);
         festivalText.setVisibility(View.GONE);
         iconView.setVisibility(View.GONE);
         remindIcon.setVisibility(View.VISIBLE);
         planIcon.setVisibility(View.GONE);
         remindIcon.setImageResource(R.drawable.ic_home_drawer_reminder_18_default);

         contentText.setText(reminder.getContent());
         subContentText.setText(
                 reminder.getIs_allday() ? (DateUtils.formatRelativeWithTime(reminder.getTargetMs(), false) + " " + ResourceExtKt.getStringRes(R.string.all_day))
                         : DateUtils.formatRelativeWithTime(reminder.getTargetMs(), true));

         itemView.setOnClickListener(v -> callback.onEventSelected(item));
      }
   }

   private void bindPlan(HomeAdapter.RecentEventItem item, PlanEntity plan, EventClickCallback callback) {
      // A null plan likewise updates nothing. Unlike reminders, the plan icon keeps its layout
      // image because no resource is set here.
      if (plan != null) {
         circleView.setVisibility(View.GONE);
         festivalText.setVisibility(View.GONE);
         iconView.setVisibility(View.GONE);
         remindIcon.setVisibility(View.GONE);
         planIcon.setVisibility(View.VISIBLE);

         contentText.setText(plan.getContent());
         subContentText.setText(plan.isAllDay() ? (DateUtils.formatRelativeWithTime(plan.getNotifyTime(), false) + " " + ResourceExtKt.getStringRes(R.string.all_day))
                 : DateUtils.formatRelativeWithTime(plan.getNotifyTime(), true));

         itemView.setOnClickListener(v -> callback.onEventSelected(item));
      }
   }

   public interface EventClickCallback {
      void onEventSelected(HomeAdapter.RecentEventItem item);
   }

   /**
    * The checks run in a fixed order, so an event reporting more than one kind is shown as the
    * first match; one reporting none only gets its separator line updated.
    */
   public final void bind(HomeAdapter.RecentEventItem item, EventClickCallback callback) {
      if (item.getEvent().hasSchedule()) {
         bindSchedule(item, item.getEvent().getSchedule(), callback);
      } else if (item.getEvent().hasSubscription()) {
         bindBook(item, item.getEvent().getSubscription(), callback);
      } else if (item.getEvent().hasPlan()) {
         bindPlan(item, item.getEvent().getPlan(), callback);
      } else if (item.getEvent().hasReminder()) {
         bindReminder(item, item.getEvent().getReminder(), callback);
      }

      View lineRoot = this.lineView;
      // The separator line under the row is hidden for the row flagged isFirst, which HomeAdapter
      // sets on the last event, and shown for every other one.
      if (item.isFirst()) TextViewExtKt.hide(lineRoot);
      else TextViewExtKt.show(lineRoot);
   }

   public static final class Factory {

      public final RecentEventHolder create(LayoutInflater inflater, ViewGroup container) {
         // With attachToRoot false, the container supplies layout parameters but the view is not
         // added to it here.
         View v = inflater.inflate(R.layout.item_home_today_recent_event, container, false);
         return new RecentEventHolder(v);
      }

      private Factory() {
      }
   }

   public static final Factory FACTORY = new Factory();
}
