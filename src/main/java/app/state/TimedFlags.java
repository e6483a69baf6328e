/*
 * Immutable timestamp carrying urgent and pinned flags. The constructor takes urgent before
 * pinned, which is the opposite of the field order.
 */
package app.state;

public final class TimedFlags {
    private final long timestamp;
    private final boolean pinned;
    private final boolean urgent;

    public TimedFlags(long timestamp, boolean urgent, boolean pinned) {
        this.timestamp = timestamp;
        this.urgent = urgent;
        this.pinned = pinned;
    }

    // Default-arguments constructor: a set mask bit resets the matching flag to false.
    public TimedFlags(long timestamp, boolean urgent, boolean pinned, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Mask 6 clears both flags and mask 2 clears only urgent; the timestamp is always used as
        // given.
        this(timestamp, (mask & 2) != 0 ? false : urgent, (mask & 4) != 0 ? false : pinned);
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final boolean isPinned() {
        return this.pinned;
    }

    public final boolean isUrgent() {
        return this.urgent;
    }
}
