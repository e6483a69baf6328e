/*
 * Maps Date values to and from their epoch-millisecond long.
 */
package bellevex;

import java.lang.reflect.Type;
import java.util.Date;

public final class DateHandler implements Deserializer, Serializer {

    @Override
    public final boolean supports(final Class<?> type) {
        return Date.class.isAssignableFrom(type);
    }

    @Override
    public final Object deserialize(final Object json, final Type type) {
        // Input that is not a Long throws ClassCastException rather than returning null, so no
        // later deserializer is tried.
        final Date date = new Date(((Long) json).longValue());
        return date;
    }

    @Override
    public final Object serialize(final Object data) {
        final Date date = (Date) data;
        return date.getTime();
    }

}
