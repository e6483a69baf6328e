package time;

/**
 * Posted on each minute tick of the system clock, so screens showing the time refresh.
 */
public final class TimeTickEvent {
}
