/*
 * Represents a cached path stamped with a creation time; an entry counts as expired once at least
 * 28800000 ms (eight hours) have passed since that timestamp.
 */
package app.filecache;

public class CacheEntry {

    private final long timestamp;
    private final String path;
    private final long expiryMillis = 28800000L;

    public CacheEntry(long timestamp, String path) {
        this.timestamp = timestamp;
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Compares wall-clock time, so a timestamp set in the future keeps the entry unexpired until
     * the clock passes it.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - this.timestamp >= this.expiryMillis;
    }
}
