/*
 * Holds one int resource identifier constant named for androidx startup.
 */
package app.res;

public final class StartupResId {
    public static final int androidx_startup = 2131886154;
}
