/*
 * Holds one integer constant named for the system default channel.
 */
package app.calendar.res;

public final class ChannelIds {
    public static final int system_default_channel = 2131887409;
}
