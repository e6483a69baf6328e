/*
 * Wraps one millisecond value fixed at construction.
 */
package time;

public class TimeHolder {

    private final long millis;

    public TimeHolder(long millis) {
        this.millis = millis;
    }

    public long getMillis() {
        return millis;
    }
}
