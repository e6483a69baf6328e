/*
 * Holds three on/off switches, for yesterday, tomorrow and the day after tomorrow, and converts
 * them to and from JSON. toString writes the same three keys that JsonParser.fromJson reads, so
 * its output parses back to an equal value, and equals and hashCode compare all three fields.
 * Parsing and writing errors pass through sneakyThrow and reach the caller unwrapped.
 */
package app.model8;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.json.JSONObject;

public final class DayFlags {

    /**
     * Shared parser instance; the marker argument only selects the public constructor and is
     * ignored.
     */
    public static final JsonParser Companion = new JsonParser(null);

    private boolean dayAfterTomorrowOn;

    private boolean tomorrowOn;

    private boolean yesterdayOn;

    public static final class JsonParser {
        private JsonParser() {
        }

        public JsonParser(DefaultConstructorMarker marker) {
            this();
        }

        public final DayFlags fromJson(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // new JSONObject throws JSONException for text that is not a JSON object, and
                // getBoolean throws it when a key is missing or its value cannot be read as a
                // boolean.
                return new DayFlags(jsonObject.getBoolean("yesterday_on"), jsonObject.getBoolean("tomorrow_on"), jsonObject.getBoolean("the_day_after_tomorrow_on"));
            } catch (Throwable thrown) {
                // Written as a throw so the compiler sees that this branch ends; sneakyThrow
                // itself always throws and never returns.
                throw sneakyThrow(thrown);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast is erased at run time, so the original exception object is thrown as it is.
            throw (T) thrown;
        }
    }

    public DayFlags(boolean yesterdayOn, boolean tomorrowOn, boolean dayAfterTomorrowOn) {
        this.yesterdayOn = yesterdayOn;
        this.tomorrowOn = tomorrowOn;
        this.dayAfterTomorrowOn = dayAfterTomorrowOn;
    }

    // Each set bit of the mask keeps the current value of the matching field.
    public static DayFlags copy$default(DayFlags dayFlags, boolean yesterdayOn, boolean tomorrowOn, boolean dayAfterTomorrowOn, int mask, Object marker) {
        // For example, mask 2 with the arguments false, false, true yields yesterdayOn false, the
        // current tomorrowOn and dayAfterTomorrowOn true. The marker argument is ignored.
        if ((mask & 1) != 0) {
            yesterdayOn = dayFlags.yesterdayOn;
        }
        if ((mask & 2) != 0) {
            tomorrowOn = dayFlags.tomorrowOn;
        }
        if ((mask & 4) != 0) {
            dayAfterTomorrowOn = dayFlags.dayAfterTomorrowOn;
        }
        return dayFlags.copy(yesterdayOn, tomorrowOn, dayAfterTomorrowOn);
    }

    public final DayFlags copy(boolean yesterdayOn, boolean tomorrowOn, boolean dayAfterTomorrowOn) {
        return new DayFlags(yesterdayOn, tomorrowOn, dayAfterTomorrowOn);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DayFlags)) {
            return false;
        }
        DayFlags dayFlags = (DayFlags) other;
        return this.yesterdayOn == dayFlags.yesterdayOn && this.tomorrowOn == dayFlags.tomorrowOn && this.dayAfterTomorrowOn == dayFlags.dayAfterTomorrowOn;
    }

    @Override
    public int hashCode() {
        return (((Boolean.hashCode(this.yesterdayOn) * 31) + Boolean.hashCode(this.tomorrowOn)) * 31) + Boolean.hashCode(this.dayAfterTomorrowOn);
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("yesterday_on", this.yesterdayOn);
            jsonObject.put("tomorrow_on", this.tomorrowOn);
            jsonObject.put("the_day_after_tomorrow_on", this.dayAfterTomorrowOn);
            return jsonObject.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
