/*
 * Immutable value pairing two non-null strings, params and tag, with equality, hashing and text
 * form all built from both fields.
 */
package app.event5;

import kotlin.jvm.internal.Intrinsics;

public final class ExtEvent {
    private final String params;
    private final String tag;

    public ExtEvent(String params, String tag) {
        Intrinsics.checkNotNullParameter(params, "params");
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.params = params;
        this.tag = tag;
    }

    public final String getParams() {
        return this.params;
    }

    public final String getTag() {
        return this.tag;
    }

    /**
     * Equal only when both params and tag match; any argument that is not an ExtEvent, null
     * included, gives false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExtEvent)) {
            return false;
        }
        ExtEvent extEvent = (ExtEvent) obj;
        if (!Intrinsics.areEqual(this.params, extEvent.params)) {
            return false;
        }
        return Intrinsics.areEqual(this.tag, extEvent.tag);
    }

    /**
     * Combines the two string hashes as params * 31 + tag, over the same fields equals compares.
     */
    public int hashCode() {
        return (this.params.hashCode() * 31) + this.tag.hashCode();
    }

    public String toString() {
        return "ExtEvent(params=" + this.params + ", tag=" + this.tag + ')';
    }
}
