/*
 * Pairs an event's href with its ETag and a deleted flag, and equals, hashCode and toString cover
 * all three.
 */
package caldav.sync;

import kotlin.jvm.internal.Intrinsics;

public final class EventMetadata {
    private String eTag;
    private String href;

    private boolean deleted;

    /**
     * href and eTag must be non-null or the constructor throws, and deleted is the only field that
     * needs no check.
     */
    public EventMetadata(String href, String eTag, boolean deleted) {
        Intrinsics.checkNotNullParameter(href, "href");
        Intrinsics.checkNotNullParameter(eTag, "eTag");
        this.href = href;
        this.eTag = eTag;
        this.deleted = deleted;
    }

    public final boolean isDeleted() {
        return this.deleted;
    }

    public final String getETag() {
        return this.eTag;
    }

    public final String getHref() {
        return this.href;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventMetadata)) {
            return false;
        }
        EventMetadata eventMetadata = (EventMetadata) other;
        if (!Intrinsics.areEqual(this.href, eventMetadata.href)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.eTag, eventMetadata.eTag)) {
            return false;
        }
        // Two entries for the same href and ETag still differ when only one is marked deleted.
        return this.deleted == eventMetadata.deleted;
    }

    @Override
    public int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so flipping only deleted
        // changes the hash by 6.
        return (((this.href.hashCode() * 31) + this.eTag.hashCode()) * 31) + Boolean.hashCode(this.deleted);
    }

    @Override
    public String toString() {
        String href = this.href;
        String eTag = this.eTag;
        return "EventMetadata(href=" + href + ", eTag=" + eTag + ", deleted=" + this.deleted + ")";
    }
}
