/*
 * Holds a channel identifier, checked to be non-null when constructed and exposed through a
 * getter.
 */
package app.model3;

import kotlin.jvm.internal.Intrinsics;

public final class ChannelRef {
    private String channelId;

    public ChannelRef(String channelId) {
        Intrinsics.checkNotNullParameter(channelId, "channel_id");
        this.channelId = channelId;
    }

    public final String getChannelId() {
        return channelId;
    }
}
