/*
 * Pairs a timestamp with a channel identifier; the identifier must be non-null, and only the
 * timestamp is exposed.
 */
package app.model3;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelTime {
    private final long timestamp;
    private final String channelId;

    public ChannelTime(long timestamp, String channelId) {
        Intrinsics.checkNotNullParameter(channelId, "channel_id");
        this.timestamp = timestamp;
        this.channelId = channelId;
    }

    public final long getTimestamp() {
        return timestamp;
    }
}
