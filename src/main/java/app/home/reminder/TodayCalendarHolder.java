/*
 * Binds the date card. bind writes the item's time into the item's own Calendar, then fills month,
 * day image, weekday, week number, lunar line and festival from it. It then sets the card
 * background and shows event counts for three consecutive days. Clicks go to DayClickCallback: the
 * calendar area reports onCardClick, and each day group reports onDayClick with that day's time.
 * bind mutates the Calendar returned by getCalendar, so any other reader of it sees the bound
 * time.
 */
package app.home.reminder;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cynevik.android.R;

import java.util.Calendar;

import app.drawable.RoundedCornerDrawable;
import app.todaycard.DisplayResourceMapper;
import app.view.util.ResourceExtKt;
import calendar.home.HomeAdapter;
import lunar.LunarCalendar;
import app.util.CalendarUtils;

public final class TodayCalendarHolder extends HomeAdapter.BaseViewHolder {

   public TodayCalendarHolder(View itemView) {
      super(itemView);
      itemRoot = itemView.findViewById(R.id.item_root);
      monthText = itemView.findViewById(R.id.tv_date_month);
      dayIcon = itemView.findViewById(R.id.iv_date_day);
      weekText = itemView.findViewById(R.id.tv_date_week);
      weekCountText = itemView.findViewById(R.id.tv_date_week_count);
      lunarText = itemView.findViewById(R.id.tv_date_lunar);
      festivalText = itemView.findViewById(R.id.tv_festival);

      calendarArea = itemView.findViewById(R.id.calendar_area);
      todayLabel = itemView.findViewById(R.id.tv_label_today);
      tomorrowLabel = itemView.findViewById(R.id.tv_label_tomorrow);
      dayAfterTomorrowLabel = itemView.findViewById(R.id.tv_label_the_day_after_tomorrow);
      todayCountText = itemView.findViewById(R.id.tv_today_count);
      tomorrowCountText = itemView.findViewById(R.id.tv_tomorrow_count);
      dayAfterTomorrowCountText = itemView.findViewById(R.id.tv_the_day_after_tomorrow_count);
      todayGroup = itemView.findViewById(R.id.group_today);
      tomorrowGroup = itemView.findViewById(R.id.group_tomorrow);
      dayAfterTomorrowGroup = itemView.findViewById(R.id.group_the_day_after_tomorrow);
   }

   private final View itemRoot;
   private final TextView monthText;
   private final ImageView dayIcon;
   private final TextView weekText;
   private final TextView weekCountText;
   private final TextView lunarText;
   private final TextView festivalText;

   private final View calendarArea;
   private final TextView todayLabel;
   private final TextView tomorrowLabel;
   private final TextView dayAfterTomorrowLabel;
   private final TextView todayCountText;
   private final TextView tomorrowCountText;
   private final TextView dayAfterTomorrowCountText;

   private final View todayGroup;
   private final View tomorrowGroup;
   private final View dayAfterTomorrowGroup;

   /**
    * As in TodayEmptyHolder, only a false today sets a rounded bg_today_card_2 bitmap sized by the
    * card corner radius; with today true, the root keeps its current background.
    */
   private void applyCardBackground(boolean today) {
      if (!today) {
         Context context = itemView.getContext();
         int cornerRadiusPx = context.getResources().getDimensionPixelOffset(R.dimen.cardCornerRadius);
         BitmapDrawable roundedCornerDrawable = RoundedCornerDrawable.FACTORY.createFromResource(context, R.drawable.bg_today_card_2, cornerRadiusPx);
         itemRoot.setBackground(roundedCornerDrawable);
      }
   }

   public final void bind(HomeAdapter.CalendarCardItem item, boolean today, DayClickCallback callback) {
      // The shared Calendar is set before any field is read, so every later get uses this item's
      // time rather than a leftover one.
      item.getCalendar().setTimeInMillis(item.getTimeMillis());
      // ISO-8601 week numbering
      item.getCalendar().setMinimalDaysInFirstWeek(4);

      // Calendar.MONTH is zero-based, so January (0) shows as 1 followed by the fixed month
      // character; the same +1 is applied in every lunar and festival lookup below.
      monthText.setText((item.getCalendar().get(Calendar.MONTH) + 1) + "月");
      // Clearing the tint lets the day image keep its own colors.
      dayIcon.setImageTintList(null);
      // The image resource depends on both the day of month and the today flag.
      dayIcon.setImageResource(DisplayResourceMapper.instance.getTodayCardRes(item.getCalendar().get(Calendar.DAY_OF_MONTH), today));

      weekText.setText(CalendarUtils.formatDay(item.getCalendar().getTimeInMillis()));
      weekCountText.setText(ResourceExtKt.getFormattedString(R.string.calendar_week_info2, String.valueOf(item.getCalendar().get(Calendar.WEEK_OF_YEAR))));

      String lunarDay = item.getEventStats().getLunarDayText(item.getCalendar().get(Calendar.YEAR), item.getCalendar().get(Calendar.MONTH) + 1, item.getCalendar().get(Calendar.DAY_OF_MONTH));
      // solarToLunar returns an int array whose first element goes to getAnimal for the year
      // label, which is then joined to the lunar day text with a fixed character between them.
      int[] info = LunarCalendar.solarToLunar(item.getCalendar().get(Calendar.YEAR), item.getCalendar().get(Calendar.MONTH) + 1, item.getCalendar().get(Calendar.DAY_OF_MONTH));
      String lunarYear = item.getEventStats().getAnimal(info[0]);
      lunarText.setText(lunarYear + "年" + lunarDay);

      String festivalName = item.getEventStats().getFestivalName(item.getCalendar().get(Calendar.YEAR), item.getCalendar().get(Calendar.MONTH) + 1, item.getCalendar().get(Calendar.DAY_OF_MONTH));
      festivalText.setText(festivalName);

      applyCardBackground(today);
      calendarArea.setOnClickListener(v -> callback.onCardClick());

      todayLabel.setText(item.getTodayName());
      tomorrowLabel.setText(item.getTomorrowName());
      dayAfterTomorrowLabel.setText(item.getDayAfterTomorrowName());
      // Selected state and text both come from the count: 3 gives "3" and selected, while 0 or
      // less gives "-" and not selected. The ternary mixes an int and a String, so String.valueOf
      // receives either a boxed Integer or "-".
      todayCountText.setSelected(item.getTodayCount() > 0);
      tomorrowCountText.setSelected(item.getTomorrowCount() > 0);
      dayAfterTomorrowCountText.setSelected(item.getDayAfterTomorrowCount() > 0);
      todayCountText.setText(String.valueOf(item.getTodayCount() > 0 ? item.getTodayCount() : "-"));
      tomorrowCountText.setText(String.valueOf(item.getTomorrowCount() > 0 ? item.getTomorrowCount() : "-"));
      dayAfterTomorrowCountText.setText(String.valueOf(item.getDayAfterTomorrowCount() > 0 ? item.getDayAfterTomorrowCount() : "-"));

      todayGroup.setOnClickListener(v -> callback.onDayClick(item.getTimeMillis()));
      // Calendar.add rolls over month and year ends, so for Jan 31 the tomorrow click reports Feb
      // 1 at the same clock time.
      tomorrowGroup.setOnClickListener(v -> {
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(item.getTimeMillis());
         calendar.add(Calendar.DAY_OF_MONTH, 1);
         callback.onDayClick(calendar.getTimeInMillis());
      });
      // Works like the tomorrow listener with a two-day offset, so Dec 30 becomes Jan 1 of the
      // next year.
      dayAfterTomorrowGroup.setOnClickListener(v -> {
         Calendar calendar = Calendar.getInstance();
         calendar.setTimeInMillis(item.getTimeMillis());
         calendar.add(Calendar.DAY_OF_MONTH, 2);
         callback.onDayClick(calendar.getTimeInMillis());
      });
   }

   public interface DayClickCallback {
      void onCardClick();

      void onDayClick(long timeMills);
   }

   public static final class Factory {
      private Factory() {
      }

      public final TodayCalendarHolder create(LayoutInflater inflater, ViewGroup container) {
         View v = inflater.inflate(R.layout.adapter_today_weather_layout_v4, container, false);
         return new TodayCalendarHolder(v);
      }
   }

   public static final Factory FACTORY = new Factory();
}
