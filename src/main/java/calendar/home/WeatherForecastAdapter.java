/*
 * Binds a list of daily weather forecasts into rows of a RecyclerView. For each row, bindItem
 * parses the forecast's dash-separated date into a shared Calendar. It then fills the weekday, the
 * date or nearby-day name, the high and low temperature and the daytime condition icon. Finally it
 * toggles the divider and icon depending on whether the row is first.
 */
package calendar.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.goal.theme.MultiTypeAdapter;
import app.todaycard.DisplayResourceMapper;
import app.util.DateUtils;
import app.view.util.ResourceExtKt;
import app.view.util.TextViewExtKt;

import cn.cynevik.android.R;
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.List;

import kotlin.text.StringsKt;

public final class WeatherForecastAdapter extends MultiTypeAdapter {
    private final Context context;
    private final List<WeatherForecastResult.DailyForecastBean> dailyForecasts;
    /**
     * One Calendar is reused by every bind. Each bind overwrites year, month and day, while the
     * time of day stays at when the adapter was created.
     */
    private final Calendar calendar;

    public WeatherForecastAdapter(Context context, List<? extends WeatherForecastResult.DailyForecastBean> datas) {
        super(context, R.layout.adapter_today_weather_item_layout);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(datas, "datas");
        this.context = context;
        // The caller's list is kept by reference, and getItemCount and bindItem read it directly.
        this.dailyForecasts = (List<WeatherForecastResult.DailyForecastBean>) datas;
        calendar = Calendar.getInstance();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int viewType, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        WeatherForecastResult.DailyForecastBean dailyForecastBean = dailyForecasts.get(position);
        String date = dailyForecastBean.getDate();
        Intrinsics.checkNotNullExpressionValue(date, "getDate(...)");
        // The date is expected as year-month-day. A value with fewer than three parts throws on
        // get, and a non-numeric part makes parseInt throw.
        List<String> split = StringsKt.split(date, new String[]{"-"}, false, 0);
        // Calendar months start at 0, so a month part of 5 becomes 4.
        calendar.set(Integer.parseInt(split.get(0)), Integer.parseInt(split.get(1)) - 1, Integer.parseInt(split.get(2)));
        View weekView = holder.itemView.findViewById(R.id.tv_week);
        Intrinsics.checkNotNullExpressionValue(weekView, "findViewById(...)");
        ((TextView) weekView).setText(DateUtils.getWeekdayName(calendar.getTimeInMillis(), true));
        // An empty nearby-day name means the date is formatted with the month-day pattern instead
        // of the name.
        String nearbyDayName = DateUtils.getNearbyDayName(calendar.getTimeInMillis());
        View dateView = holder.itemView.findViewById(R.id.tv_date);
        Intrinsics.checkNotNullExpressionValue(dateView, "findViewById(...)");
        ((TextView) dateView).setText(Intrinsics.areEqual(nearbyDayName, "") ? ResourceExtKt.formatDate(calendar.getTimeInMillis(), "MM月dd日") : nearbyDayName);
        View highView = holder.itemView.findViewById(R.id.tv_high);
        Intrinsics.checkNotNullExpressionValue(highView, "findViewById(...)");
        ((TextView) highView).setText(dailyForecastBean.getTmp_max());
        View lowView = holder.itemView.findViewById(R.id.tv_low);
        Intrinsics.checkNotNullExpressionValue(lowView, "findViewById(...)");
        ((TextView) lowView).setText(dailyForecastBean.getTmp_min());
        // The icon comes from the daytime condition code via DisplayResourceMapper.
        View weatherIconView = holder.itemView.findViewById(R.id.iv_weather);
        Intrinsics.checkNotNullExpressionValue(weatherIconView, "findViewById(...)");
        ((ImageView) weatherIconView).setImageResource(DisplayResourceMapper.instance.getWeatherIconRes(dailyForecastBean.getCond_code_d()));
        // Rows are recycled, so both branches set the divider and the icon explicitly. The first
        // row shows its bottom divider and hides the icon, and every other row does the reverse.
        if (position == 0) {
            View firstRowDivider = holder.itemView.findViewById(R.id.bottom_divider);
            Intrinsics.checkNotNullExpressionValue(firstRowDivider, "findViewById(...)");
            TextViewExtKt.show(firstRowDivider);
            View firstRowIcon = holder.itemView.findViewById(R.id.iv_weather);
            Intrinsics.checkNotNullExpressionValue(firstRowIcon, "findViewById(...)");
            TextViewExtKt.hide(firstRowIcon);
            return;
        }
        View divider = holder.itemView.findViewById(R.id.bottom_divider);
        Intrinsics.checkNotNullExpressionValue(divider, "findViewById(...)");
        TextViewExtKt.hide(divider);
        View icon = holder.itemView.findViewById(R.id.iv_weather);
        Intrinsics.checkNotNullExpressionValue(icon, "findViewById(...)");
        TextViewExtKt.show(icon);
    }

    @Override
    public int getItemCount() {
        return this.dailyForecasts.size();
    }
}
