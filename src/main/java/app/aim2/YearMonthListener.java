/*
 * Handles the years and months picked in the span dialog. It shows the span in the duration row,
 * then stores type 1, that text and an end date computed from the current time on the fragment's
 * AimEntity.
 */
package app.aim2;

import android.widget.TextView;

import app.view.util.ResourceExtKt;

import cn.cynevik.android.R;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import java.util.Calendar;
import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class YearMonthListener extends Lambda implements Function2 {
    final AimSetTimeFragment fragment;
    final TextView textView;

    public final void onDurationPicked(int years, int months) {
        // Uses the year-and-month string only when both values are positive, the year string when
        // only years is positive, and otherwise the month string. Example: (2, 0) gives the year
        // string with 2, and (0, 0) gives the month string with 0.
        this.textView.setText((years <= 0 || months <= 0) ? years > 0 ? ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_year, String.valueOf(years)) : ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_month, String.valueOf(months)) : ResourceExtKt.getFormattedString(R.string.discover_aim_emoji_year_month, String.valueOf(years), String.valueOf(months)));
        AimEntity aimEntity = this.fragment.getAimEntity();
        TextView textView = this.textView;
        AimSetTimeFragment aimSetTimeFragment = this.fragment;
        aimEntity.setDurationType(1);
        aimEntity.setDurationDesc(textView.getText().toString());
        // Resetting to now first keeps repeated picks from stacking. (1, 6) gives now plus one
        // year and six months.
        aimSetTimeFragment.getCalendar().setTimeInMillis(System.currentTimeMillis());
        aimSetTimeFragment.getCalendar().add(Calendar.YEAR, years);
        aimSetTimeFragment.getCalendar().add(Calendar.MONTH, months);
        aimEntity.setEndDate(new Date(aimSetTimeFragment.getCalendar().getTimeInMillis()));
    }

    YearMonthListener(TextView textView, AimSetTimeFragment aimSetTimeFragment) {
        // Arity 2 matches the two-argument invoke below.
        super(2);
        this.textView = textView;
        this.fragment = aimSetTimeFragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // Unboxes the two Number arguments and returns Unit, as the Kotlin Function2 contract
        // requires.
        onDurationPicked(((Number) obj).intValue(), ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }
}
