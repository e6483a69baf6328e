/*
 * Immutable share record with a position, a pinned flag and a non-null share identifier, plus a
 * mask constructor that fills defaults.
 */
package app.model3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShareInfo {
    private final int position;
    private final boolean pinned;
    private final String shareId;

    public ShareInfo(int position, boolean pinned, String shareId) {
        Intrinsics.checkNotNullParameter(shareId, "share_id");
        this.position = position;
        this.pinned = pinned;
        this.shareId = shareId;
    }

    /**
     * Mask bit 2 forces pinned to false and bit 4 replaces the identifier with an empty string;
     * position is always passed through.
     */
    public ShareInfo(int position, boolean pinned, String shareId, int mask, DefaultConstructorMarker marker) {
        this(position, (mask & 2) != 0 ? false : pinned, (mask & 4) != 0 ? "" : shareId);
    }
}
