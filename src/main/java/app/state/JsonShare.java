/*
 * Immutable record of a JSON string, a share id and a timestamp. json and shareId must be
 * non-null, or the constructor throws. Only json and the timestamp have getters.
 */
package app.state;

import kotlin.jvm.internal.Intrinsics;

public final class JsonShare {
    private final String json;
    private final String shareId;
    private final long timestamp;

    public JsonShare(String json, String shareId, long timestamp) {
        Intrinsics.checkNotNullParameter(json, "json");
        Intrinsics.checkNotNullParameter(shareId, "share_id");
        this.json = json;
        this.shareId = shareId;
        this.timestamp = timestamp;
    }

    public final String getJson() {
        return this.json;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }
}
