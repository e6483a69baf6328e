/*
 * Throttles taps: returns true within interval milliseconds of the last accepted call. Only
 * accepted calls move the one static timestamp shared by every caller.
 */
package app.file.util;

public class RapidTapGuard {

    private static long last = 0;

    /**
     * 是否处于点击间隔
     */
    public static boolean isWithinInterval(int interval) {
        long now = System.currentTimeMillis();
        if (now - last <= interval) {
            return true;
        } else {
            last = now;
            return false;
        }
    }
}
