/*
 * Maps ten shortcut kinds to the fixed integer codes 1 to 10, and Companion.fromCode turns a code
 * back into its kind.
 */
package app.entry;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ShortcutType {

    SCHEDULE(1),
    MESSAGE(2),
    GOALS(3),
    AIM(4),
    CALENDAR(5),
    SUBSCRIBE(6),
    REMINDER(7),
    CONTACTS(8),
    PLAN(9),
    QUICK_PATH(10);

    /**
     * This is the stable number for each kind. fromCode compares against it, so changing a code
     * changes which kind a stored number maps back to.
     */
    private final int code;

    ShortcutType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Checks each constant in declaration order. Any code outside 1..10, such as 0 or 11,
         * returns null, so callers must handle null.
         */
        public final ShortcutType fromCode(int code) {
            if (code == SCHEDULE.getCode()) {
                return SCHEDULE;
            } else if (code == MESSAGE.getCode()) {
                return MESSAGE;
            } else if (code == GOALS.getCode()) {
                return GOALS;
            } else if (code == AIM.getCode()) {
                return AIM;
            } else if (code == CALENDAR.getCode()) {
                return CALENDAR;
            } else if (code == SUBSCRIBE.getCode()) {
                return SUBSCRIBE;
            } else if (code == REMINDER.getCode()) {
                return REMINDER;
            } else if (code == CONTACTS.getCode()) {
                return CONTACTS;
            } else if (code == PLAN.getCode()) {
                return PLAN;
            } else if (code == QUICK_PATH.getCode()) {
                return QUICK_PATH;
            }


            return null;
        }
    }

    /**
     * Holds all constants, in declaration order, as a Kotlin EnumEntries list.
     */
    private static final EnumEntries<ShortcutType> byId = EnumEntriesKt.<ShortcutType>enumEntries(values());


}
