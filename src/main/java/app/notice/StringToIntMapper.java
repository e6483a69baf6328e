/*
 * Parses one comma-separated part of a remind type string for the sequence in getRemindReminders.
 */
package app.notice;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StringToIntMapper extends Lambda<Integer> implements Function1<String, Integer> {
    public static final StringToIntMapper INSTANCE = new StringToIntMapper();

    StringToIntMapper() {
        super(1);
    }

    @Override
    public final Integer invoke(String it) {
        // Throws NumberFormatException for a part that is not a plain integer, such as an empty
        // part or one with spaces.
        return Integer.parseInt(it);
    }
}
