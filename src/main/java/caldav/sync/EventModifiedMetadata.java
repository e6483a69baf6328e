/*
 * Couples a sync token with the list of event metadata reported alongside it. Only the list has a
 * getter here.
 */
package caldav.sync;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class EventModifiedMetadata {
    private List<EventMetadata> metadataList;
    private String syncToken;

    public EventModifiedMetadata(String syncToken, List<EventMetadata> metadataList) {
        Intrinsics.checkNotNullParameter(syncToken, "syncToken");
        Intrinsics.checkNotNullParameter(metadataList, "metadataList");
        this.syncToken = syncToken;
        // The list reference is stored as given, so later changes to the caller's list show
        // through getMetadataList and affect equals and hashCode.
        this.metadataList = metadataList;
    }

    public final List<EventMetadata> getMetadataList() {
        return this.metadataList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EventModifiedMetadata)) {
            return false;
        }
        EventModifiedMetadata eventModifiedMetadata = (EventModifiedMetadata) other;
        if (!Intrinsics.areEqual(this.syncToken, eventModifiedMetadata.syncToken)) {
            return false;
        }
        // List equality is ordered and element-wise, so the same entries in a different order make
        // two instances unequal.
        if (!Intrinsics.areEqual(this.metadataList, eventModifiedMetadata.metadataList)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return (this.syncToken.hashCode() * 31) + this.metadataList.hashCode();
    }

    @Override
    public String toString() {
        return "EventModifiedMetadata(syncToken=" + this.syncToken + ", metadataList=" + this.metadataList + ")";
    }
}
