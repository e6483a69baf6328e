package app.state;

import dp.s_2;

/**
 * Holds a JSON string, a share id and a timestamp. The share id has no getter.
 */
public final class JsonShare {
    private final String json;
    private final String shareId;
    private final long timestamp;

    public JsonShare(String json, String shareId, long timestamp) {
        s_2.f(json, "json");
        s_2.f(shareId, "share_id");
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
