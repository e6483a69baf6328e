/*
 * Static helpers, in the form Kotlin gives top-level extension functions, that turn dp into
 * pixels, fetch colors and dimension sizes, and read or shift fields of a Calendar. Every resource
 * lookup goes through WMApplication.getInstance(), so these need the application instance to exist
 * before they run.
 */
package app.ext;

import android.util.TypedValue;

import cn.cynevik.assistant.android.main.WMApplication;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;

public final class CommonExtKt {

    /**
     * The result is truncated toward zero, not rounded: at a density of 2.75, 3 dp gives 8.25 and
     * returns 8.
     */
    public static final int dpToPx(int dpValue) {
        float displayMetrics = dpValue;
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, displayMetrics, WMApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * Widens to float and defers to the float overload, which keeps the fraction.
     */
    public static final float dpToPxFloat(int dpValue) {
        return dpToPxFloat((float) dpValue);
    }

    public static final int getColorCompat(int colorId) {
        return androidx.core.content.ContextCompat.getColor(WMApplication.getInstance(), colorId);
    }

    /**
     * Unlike getDimension, this returns a whole pixel count, rounded, and a nonzero size never
     * becomes 0.
     */
    public static final int getDimensionPixelSizeRes(int dimenId) {
        return WMApplication.getInstance().getResources().getDimensionPixelSize(dimenId);
    }

    public static final int getDayOfMonth(Calendar calendar) {
        // Throws if the Calendar is null; "<this>" is the receiver name Kotlin uses for extension
        // functions.
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // DAY_OF_MONTH starts at 1.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static final int getDayOfWeek(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // Sunday is 1 and Saturday is 7.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static final int getHourOfDay(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // HOUR_OF_DAY ranges 0 to 23.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static final int getMinuteOfHour(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        return calendar.get(Calendar.MINUTE);
    }

    public static final int getSecondOfMinute(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        return calendar.get(Calendar.SECOND);
    }

    public static final int getMonthOfYear(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        // MONTH is zero-based: January returns 0 and December returns 11.
        return calendar.get(Calendar.MONTH);
    }

    public static final int getYear(Calendar calendar) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Changes the Calendar passed in. Calendar.add carries into month and year, so January 31 plus
     * 1 gives February 1, and a negative count steps back.
     */
    public static final void addDays(Calendar calendar, int days) {
        Intrinsics.checkNotNullParameter(calendar, "<this>");
        calendar.add(Calendar.DAY_OF_MONTH, days);
    }

    public static final float dpToPxFloat(float dpValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, WMApplication.getInstance().getResources().getDisplayMetrics());
    }
}
