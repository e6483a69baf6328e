/*
 * Holds a goal remind's repeat settings and converts them to and from JSON. In that JSON the week,
 * day and hour keys each hold a one-element array, with hour stored as an HH:mm string, and a
 * timezone key holds a string. fromJson fills the fields of this instance and returns it, so it
 * can be chained after construction. toJson writes the same shape back, so the two round-trip.
 */
package app.goal2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Repeat settings of a goal remind, stored as JSON
 */
public class RepeatProperty {
    private int week;
    private int day;
    private String timezone = "";
    private int minute;
    /**
     * Used when the JSON has no hour entry; minute then stays 0, giving 09:00.
     */
    private int hour = 9;

    /**
     * Pads each part to two digits; 9 and 5 become 09:05.
     */
    private String formatTime(int hour, int minute) {
        String h = hour > 9 ? String.valueOf(hour) : ("0" + hour);
        String m = minute > 9 ? String.valueOf(minute) : ("0" + minute);
        return h + ":" + m;
    }

    private JSONArray toJsonArray(Object item) {
        JSONArray array = new JSONArray();
        array.put(item);
        return array;
    }

    /**
     * Drops one leading zero before parsing, so 09 becomes 9 and 00 becomes 0.
     */
    private int parseTimeUnit(String unit) {
        String num = unit.startsWith("0") ? unit.substring(1) : unit;
        return Integer.parseInt(num);
    }

    public RepeatProperty fromJson(String repeatPropertyJson) {
        // Null or empty input leaves the current field values untouched.
        if (repeatPropertyJson == null || repeatPropertyJson.isEmpty()) {
            return this;
        }

        try {
            JSONObject json = new JSONObject(repeatPropertyJson);
            JSONArray weekArray = json.optJSONArray("week");
            if (weekArray != null && weekArray.length() > 0) {
                week = weekArray.optInt(0);
            }
            JSONArray dayArray = json.optJSONArray("day");
            if (dayArray != null && dayArray.length() > 0) {
                day = dayArray.optInt(0);
            }
            JSONArray hourArray = json.optJSONArray("hour");
            if (hourArray != null && hourArray.length() > 0) {
                String time = hourArray.optString(0);
                // Splits HH:mm; a value without a colon throws on items[1] after hour is already
                // set, and the catch below keeps every field read up to that point.
                String[] items = time.split(":");
                hour = parseTimeUnit(items[0]);
                minute = parseTimeUnit(items[1]);
            }
            // optString yields an empty string when the key is absent.
            timezone = json.optString("timezone");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return this;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("week", toJsonArray(week));
            json.put("day", toJsonArray(day));
            json.put("hour", toJsonArray(formatTime(hour, minute)));
            json.put("timezone", timezone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public int getDay() {
        return day;
    }

    public int getCalendarWeekDay() {
        // Maps week 1..7 (Monday to Sunday, per getWeekName) to Calendar.DAY_OF_WEEK: 1 gives 2
        // (MONDAY) and 7 gives 1 (SUNDAY); the default week 0 also gives 1.
        return week != 7 ? week + 1 : 1;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getTimeText() {
        return formatTime(hour, minute);
    }

    public String getWeekName() {
        switch (week) {
            case 1: return "周一";
            case 2: return "周二";
            case 3: return "周三";
            case 4: return "周四";
            case 5: return "周五";
            case 6: return "周六";
            case 7: return "周日";
        }
        // Any week outside 1..7, including the default 0, gets an empty name.
        return "";
    }

    public void setWeek(int week) {
        this.week = week;
    }
}
