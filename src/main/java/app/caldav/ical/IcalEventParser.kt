/*
 * Turns iCalendar text into a CalEvent as a CalDAV callback. onEventReady parses the text with the
 * single CalendarBuilder made in init and copies the first VEVENT's fields into the event. It then
 * decides whether the event is all-day and, if so, rewrites its times to whole local days. The
 * builder is shared by every call, so the property and class-loader set-up in init must finish
 * before any parse. shouldSync accepts every account.
 */
package app.caldav.ical

import cn.cynevik.caldav.entity.CalAccount
import cn.cynevik.caldav.entity.CalEvent
import net.fortuna.ical4j.data.CalendarBuilder
import net.fortuna.ical4j.data.ParserException
import net.fortuna.ical4j.model.component.VEvent
import net.fortuna.ical4j.model.property.RRule
import net.fortuna.ical4j.util.MapTimeZoneCache
import java.io.IOException
import java.io.StringReader
import java.util.Calendar
import java.util.TimeZone

class IcalEventParser : CalDavCallback {
    private val calendarBuilder: CalendarBuilder

    init {
        // This must be set before CalendarBuilder() is first constructed below.
        System.setProperty("net.fortuna.ical4j.timezone.cache.impl", MapTimeZoneCache::class.java.name)

        // If the constructor throws NullPointerException, it is tried once more, after installing
        // the system class loader when the thread has none; a second failure propagates out of
        // init.
        calendarBuilder = try {
            CalendarBuilder()
        } catch (e: NullPointerException) {
            if (Thread.currentThread().contextClassLoader == null) {
                Thread.currentThread().contextClassLoader = ClassLoader.getSystemClassLoader()
            }
            CalendarBuilder()
        }
    }

    /**
     * Fills [event] from the first VEVENT of the iCalendar text; if parsing fails,
     * parsing is retried with every line trimmed.
     */
    @Throws(ParserException::class, IOException::class)
    override fun onEventReady(event: CalEvent, content: String) {
        val calendar = try {
            calendarBuilder.build(StringReader(content))
        } catch (e: ParserException) {
            // Only a ParserException triggers the retry, and only once; a failure on the cleaned
            // text propagates to the caller.
            calendarBuilder.build(StringReader(unfoldContent(content)))
        }

        // The text must hold a VEVENT, since the cast throws without one.
        val vEvent = calendar.getComponent("VEVENT") as VEvent

        event.summary = vEvent.getSummary()?.getValue() ?: "Unknown"
        event.description = vEvent.getDescription()?.getValue() ?: ""
        event.location = vEvent.getLocation()?.getValue() ?: ""
        event.dtStart = vEvent.getStartDate().getDate().time
        // A missing DTEND or LAST-MODIFIED is stored as 0, which isAllDay reads as no end.
        event.dtEnd = vEvent.getEndDate()?.getDate()?.time ?: 0L
        event.lastModified = vEvent.getLastModified()?.getDate()?.time ?: 0L

        // all-day
        event.allDay = isAllDay(vEvent)

        // timezone
        event.timezone = vEvent.getStartDate().getTimeZone()?.id ?: TimeZone.getDefault().id

        // rrule
        event.rrule = (vEvent.getProperty("RRULE") as RRule?)?.getValue() ?: ""

        if (event.allDay) {
            normalizeAllDay(event)
        }
    }

    // region utils

    private fun isMidnight(millis: Long, zoneId: String): Boolean {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId))
        calendar.timeInMillis = millis
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis == millis
    }

    private fun isAllDay(vEvent: VEvent): Boolean {
        val dtStart = vEvent.getStartDate().getDate().time
        val dtEnd = vEvent.getEndDate()?.getDate()?.time ?: 0L
        val tzid = vEvent.getStartDate().getTimeZone()?.id ?: "GMT"
        // Example: a start at 00:00 in the start zone and an end 48 h later differ by 172800000, a
        // multiple of 86400000, so the event is all-day; a 09:00 start fails the midnight check.
        return isMidnight(dtStart, tzid) && (dtEnd == 0L || (dtEnd - dtStart) % (86400000) == 0L)
    }

    private fun normalizeAllDay(event: CalEvent) {
        val calendar = Calendar.getInstance()

        calendar.timeInMillis = event.dtStart
        calendar.setStartOfDay()
        event.dtStart = calendar.timeInMillis

        // The end is treated as exclusive, so one day is stepped back before moving to that day's
        // last second: a 1st 00:00 to 3rd 00:00 event becomes 1st 00:00:00 to 2nd 23:59:59 in the
        // default zone.
        calendar.timeInMillis = event.dtEnd - 24 * 60 * 60 * 1000L
        calendar.setEndOfDay()
        event.dtEnd = calendar.timeInMillis

        event.timezone = TimeZone.getDefault().id
    }

    private fun unfoldContent(s: String): String {
        val builder = StringBuilder()
        StringReader(s).use { reader ->
            reader.readLines().forEach {
                // Trailing whitespace is dropped from each line, and the lines are rejoined with
                // CRLF endings.
                builder.append(it.trimEnd() + "\r\n")
            }
        }
        return builder.toString()
    }

    private fun Calendar.setStartOfDay() {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    private fun Calendar.setEndOfDay() {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 0)
    }

    // endregion

    override fun shouldSync(account: CalAccount): Boolean {
        return true
    }
}
