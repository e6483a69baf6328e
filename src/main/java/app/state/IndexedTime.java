/*
 * Immutable pair of an int type and a time in milliseconds; the constructor takes the type first.
 */
package app.state;

public final class IndexedTime {
    private final long timeMs;
    private final int type;

    public IndexedTime(int type, long timeMs) {
        this.type = type;
        this.timeMs = timeMs;
    }

    public final int getType() {
        return this.type;
    }

    public final long getTimeMs() {
        return this.timeMs;
    }
}
