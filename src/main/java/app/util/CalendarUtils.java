package app.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarUtils {

    /**
     * Fixed UTC+8 offset with no daylight saving, independent of the device time zone.
     */
    public static Calendar getGmt8Calendar(){
        TimeZone tzGMT8 = TimeZone.getTimeZone("GMT+8");

        return Calendar.getInstance(tzGMT8, Locale.CHINA);
    }

}
