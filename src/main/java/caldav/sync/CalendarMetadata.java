/*
 * Holds what was read about one remote calendar: display name, color, sort order, href, ctag and
 * sync token. Values are set only by the constructor and read through getters. Equality, hashing
 * and toString cover all six fields, so two instances match only when every field does.
 */
package caldav.sync;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarMetadata {
    private String cTag;
    private String color;
    private String displayName;
    private String href;
    private int order;
    private String syncToken;

    /**
     * Every String argument must be non-null or the constructor throws, while order is a plain int
     * and is not checked.
     */
    public CalendarMetadata(String displayName, String color, int order, String href, String cTag, String syncToken) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(color, "color");
        Intrinsics.checkNotNullParameter(href, "href");
        Intrinsics.checkNotNullParameter(cTag, "cTag");
        Intrinsics.checkNotNullParameter(syncToken, "syncToken");
        this.displayName = displayName;
        this.color = color;
        this.order = order;
        this.href = href;
        this.cTag = cTag;
        this.syncToken = syncToken;
    }

    public final String getCTag() {
        return this.cTag;
    }

    public final String getColor() {
        return this.color;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getHref() {
        return this.href;
    }

    public final int getOrder() {
        return this.order;
    }

    /**
     * Fields are compared in constructor order and the first mismatch returns false, so a calendar
     * whose ctag or sync token changed no longer equals its earlier metadata.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CalendarMetadata)) {
            return false;
        }
        CalendarMetadata calendarMetadata = (CalendarMetadata) other;
        if (!Intrinsics.areEqual(this.displayName, calendarMetadata.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.color, calendarMetadata.color)) {
            return false;
        }
        if (this.order != calendarMetadata.order) {
            return false;
        }
        if (!Intrinsics.areEqual(this.href, calendarMetadata.href)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.cTag, calendarMetadata.cTag)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.syncToken, calendarMetadata.syncToken)) {
            return false;
        }
        return true;
    }

    public final String getSyncToken() {
        return this.syncToken;
    }

    @Override
    public int hashCode() {
        // A 31-based fold over the same six fields that equals uses. The order is added as its raw
        // int and then multiplied by 31 three more times, so two otherwise equal entries with
        // orders 1 and 2 get hashes 29791 apart, modulo int overflow.
        return (((((((((this.displayName.hashCode() * 31) + this.color.hashCode()) * 31) + this.order) * 31) + this.href.hashCode()) * 31) + this.cTag.hashCode()) * 31) + this.syncToken.hashCode();
    }

    @Override
    public String toString() {
        String displayName = this.displayName;
        String color = this.color;
        return "CalendarMetadata(displayName=" + displayName + ", color=" + color + ", order=" + this.order + ", href=" + this.href + ", cTag=" + this.cTag + ", syncToken=" + this.syncToken + ")";
    }
}
