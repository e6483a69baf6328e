/*
 * Reads go through the Instances table for a time window, so a repeating event yields one row per
 * occurrence, ordered by begin time. queryEvents maps each row to a SystemCalendarEvent,
 * countEvents only counts rows, and deleteEvent removes an event row by id. Reading needs
 * READ_CALENDAR and deleting WRITE_CALENDAR; a missing permission gives an empty list, 0 or false.
 */
package syscalendar;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and deletes events of the device's calendar through CalendarContract. Without the
 * calendar permissions nothing is read and nothing deleted.
 */
public final class ScheduleEventHelper {
    /**
     * queryEvents reads these columns by index: 0 event id, 1 title, 2 all-day, 3 series start, 5
     * and 6 occurrence begin and end, 7 location, 8 description, 9 time zone, 10 rule. Reordering
     * this array breaks those reads.
     */
    private static final String[] PROJECTION = {
            CalendarContract.Instances.EVENT_ID,
            CalendarContract.Instances.TITLE,
            CalendarContract.Instances.ALL_DAY,
            CalendarContract.Instances.DTSTART,
            CalendarContract.Instances.DTEND,
            CalendarContract.Instances.BEGIN,
            CalendarContract.Instances.END,
            CalendarContract.Instances.EVENT_LOCATION,
            CalendarContract.Instances.DESCRIPTION,
            CalendarContract.Instances.EVENT_TIMEZONE,
            CalendarContract.Instances.RRULE,
    };

    private ScheduleEventHelper() {
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Null when reading is not permitted; a content resolver query may also return null, and both
     * callers treat null as no rows.
     */
    private static Cursor queryInstances(Context context, long startMs, long endMs) {
        if (!granted(context, Manifest.permission.READ_CALENDAR)) {
            return null;
        }
        Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        // The Instances URI takes the window's begin and end as path segments, in this order.
        ContentUris.appendId(builder, startMs);
        ContentUris.appendId(builder, endMs);
        return context.getContentResolver().query(builder.build(), PROJECTION, null, null,
                CalendarContract.Instances.BEGIN + " ASC");
    }

    /**
     * The occurrences that overlap the range, in milliseconds.
     */
    public static List<SystemCalendarEvent> queryEvents(Context context, long startMs, long endMs) {
        List<SystemCalendarEvent> events = new ArrayList<>();
        Cursor cursor = queryInstances(context, startMs, endMs);
        if (cursor == null) {
            return events;
        }
        try {
            while (cursor.moveToNext()) {
                long begin = cursor.getLong(5);
                long end = cursor.getLong(6);
                // Any non-empty rule text marks the event as repeating.
                boolean repeat = !TextUtils.isEmpty(cursor.getString(10));
                // A repeating event's DTEND is empty; its series start and the occurrence's length
                // give the series end.
                long start = repeat ? cursor.getLong(3) : begin;
                // Example: a weekly series starting Monday 09:00 whose occurrence runs Wednesday
                // 09:00 to 10:00 gives start Monday 09:00 and end Monday 10:00, with the Wednesday
                // times passed as the split times.
                events.add(new SystemCalendarEvent(cursor.getLong(0), cursor.getString(1), cursor.getInt(2) == 1,
                        start, start + (end - begin), cursor.getString(7), cursor.getString(8), cursor.getString(9),
                        repeat, begin, end));
            }
        } finally {
            // Closed in finally, so the cursor is released even when reading a row throws.
            cursor.close();
        }
        return events;
    }

    public static int countEvents(Context context, long startMs, long endMs) {
        Cursor cursor = queryInstances(context, startMs, endMs);
        if (cursor == null) {
            return 0;
        }
        try {
            // Counts occurrences, not distinct events: a daily event over a seven-day window
            // counts 7.
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes the event with all its occurrences; true when a row was deleted.
     */
    public static boolean deleteEvent(Context context, long eventId) {
        if (!granted(context, Manifest.permission.WRITE_CALENDAR)) {
            return false;
        }
        // The Events URI, not Instances, so the whole series goes, not one occurrence.
        Uri uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        return context.getContentResolver().delete(uri, null, null) > 0;
    }
}
