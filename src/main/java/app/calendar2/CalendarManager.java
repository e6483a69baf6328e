/*
 * Caches CalendarInfo objects in a HashMap keyed by unpadded "year-month-day" strings with a
 * 1-based month. formatMillis and formatCalendar produce that same key form from a time, so
 * lookups by date parts and by millis reach the same entries if putInfo uses that format. An
 * instance is built either with integer bounds, kept as a Range for containment checks, or with a
 * time in milliseconds, which the fallback info reports. Each constructor leaves the other's field
 * unset, as a null range or a zero time.
 */
package app.calendar2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import calendarutil.Range;

/**
 * 日历管理
 */
public class CalendarManager {
    private HashMap<String, CalendarInfo> cache = new HashMap<>();
    private Calendar calendar = Calendar.getInstance();
    private Range<Integer> range;
    private long time;

    public CalendarManager(int lower,int upper) {
        range=new Range<>(lower,upper);
    }

    /**
     * Returns whichever value the HashMap iteration yields first, so with several entries the pick
     * is tied neither to insertion order nor to date. With an empty cache it builds a placeholder
     * that is not stored: its texts and lists are null, its flags are false, and its time and date
     * text come from this manager's time field.
     */
    public CalendarInfo getOrCreateInfo() {
        final Collection<CalendarInfo> values = cache.values();
        if (values.size() > 0) {
            return (CalendarInfo) values.toArray()[0];
        }

        CalendarInfo calendarInfo = new CalendarInfo() {

            @Override
            public String getDateText() {
                Calendar date=Calendar.getInstance();
                date.setTimeInMillis(time);
                return date.get(Calendar.YEAR)+"-"+(date.get(Calendar.MONTH)+1)+"-"+date.get(Calendar.DATE);
            }

            @Override
            public ArrayList<MarkItem> getMarkItems() {
                return null;
            }

            @Override
            public ArrayList<ContentItem> getContentItems() {
                return null;
            }

            @Override
            public ArrayList<CalendarItem> getCalendarItems() {
                return null;
            }

            @Override
            public ArrayList<TaskItem> getTaskItems() {
                return null;
            }

            @Override
            public String getText() {
                return null;
            }

            @Override
            public boolean isToday() {
                return false;
            }

            @Override
            public boolean isSelected() {
                return false;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public String getSubtitle() {
                return null;
            }
            @Override
            public void setInfoListener(InfoListener listener) {
            }

            @Override
            public long getTime() {
                return time;
            }
        };
        return calendarInfo;
    }


    /**
     * Reuses the single calendar field across calls. Calendar's 0-based month is shifted to
     * 1-based, so a January time gives a key like "2024-1-5".
     */
    public String formatMillis(long time) {
        calendar.setTimeInMillis(time);
        return formatCalendar(calendar);
    }

    public String formatCalendar(Calendar calendar) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(calendar.get(Calendar.YEAR)).append("-")
                .append(calendar.get(Calendar.MONTH) + 1).append("-")
                .append(calendar.get(Calendar.DATE));
        return stringBuilder.toString();
    }

   /**
    * Builds the key without padding, so month must be 1-based to match formatCalendar; for
    * example, (2024, 3, 5) looks up "2024-3-5".
    */
   public CalendarInfo getInfoByDate(int year,int month,int date){
        String key = year+"-"+month+"-"+date;
        return cache.get(key);
   }

    public CalendarInfo getInfoByMillis(long time) {
        return cache.get(formatMillis(time));
    }

    public CalendarManager(long time) {
        this.time = time;
    }

    /**
     * The key is stored as given, so the entry is found by getInfoByDate or getInfoByMillis only
     * if it follows the unpadded "year-month-day" form.
     */
    public void putInfo(String key, CalendarInfo info) {
        cache.put(key, info);
    }

    public long getTime() {
        return time;
    }

    public Range<Integer> getRange() {
        return range;
    }

    /**
     * Needs the bounds constructor, since range is unset otherwise. A range equal to this one also
     * counts as contained.
     */
    public boolean containsRange(Range<Integer> range){
        return this.range.containsRange(range)||this.range.equals(range);
    }

    /**
     * Like containsRange, this needs an instance built with bounds.
     */
    public boolean containsValue(int value){
        return range.contains(value);
    }
}
