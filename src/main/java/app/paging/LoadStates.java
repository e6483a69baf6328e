/*
 * Immutable triple of paging LoadState values for refresh, prepend and append, addressed by
 * LoadType. get reads one slot, and withState returns a new instance with one slot replaced,
 * through copy$default whose bit mask chooses which slots are kept from the source. DEFAULT starts
 * all three slots in the library's incomplete NotLoading state and is reachable both statically
 * and through Companion. equals and hashCode cover all three slots, so instances holding equal
 * states are interchangeable.
 */
package app.paging;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;
import androidx.paging.LoadState;

public final class LoadStates {
    /**
     * Gives Kotlin-style access to the shared default; its getDefault just returns the static
     * DEFAULT.
     */
    public static final Companion Companion = new Companion(null);
    private static final LoadStates DEFAULT;

    private final LoadState refresh;

    private final LoadState prepend;

    private final LoadState append;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored, and the static field above passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final LoadStates getDefault() {
            return LoadStates.getDefault();
        }
    }

    static {
        LoadState.NotLoading.Companion loadStateFactory = LoadState.NotLoading.Companion;
        // All three slots start as the paging library's incomplete NotLoading state.
        DEFAULT = new LoadStates(loadStateFactory.getIncomplete$paging_common(), loadStateFactory.getIncomplete$paging_common(), loadStateFactory.getIncomplete$paging_common());
    }

    /**
     * Each argument is checked for null before assignment, so no slot is ever null.
     */
    public LoadStates(LoadState refresh, LoadState prepend, LoadState append) {
        Intrinsics.checkNotNullParameter(refresh, "refresh");
        Intrinsics.checkNotNullParameter(prepend, "prepend");
        Intrinsics.checkNotNullParameter(append, "append");
        this.refresh = refresh;
        this.prepend = prepend;
        this.append = append;
    }

    /**
     * Throws for any LoadType constant that has no case here, so a new constant needs a branch in
     * this switch and in withState.
     */
    public final LoadState get(LoadType loadType) {
        Intrinsics.checkNotNullParameter(loadType, "loadType");
        switch (loadType) {
            case REFRESH:
                return this.refresh;
            case PREPEND:
                return this.prepend;
            case APPEND:
                return this.append;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Returns a new instance with one slot replaced, using a copy$default mask that keeps the
     * other two. REFRESH uses 6 (bits 2 and 4, keeping prepend and append), PREPEND uses 5 (bits 1
     * and 4) and APPEND uses 3 (bits 1 and 2). The receiver is left unchanged.
     */
    public final LoadStates withState(LoadType loadType, LoadState newState) {
        Intrinsics.checkNotNullParameter(loadType, "loadType");
        Intrinsics.checkNotNullParameter(newState, "newState");
        switch (loadType) {
            case REFRESH:
                return copy$default(this, newState, null, null, 6, null);
            case PREPEND:
                return copy$default(this, null, newState, null, 5, null);
            case APPEND:
                return copy$default(this, null, null, newState, 3, null);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Each set bit of mask keeps the corresponding state of the given instance.
    public static LoadStates copy$default(LoadStates states, LoadState refresh, LoadState prepend, LoadState append, int mask, Object marker) {
        // A clear bit uses the passed state as it is, and the marker argument is never read. copy
        // then rejects any null that a clear bit lets through.
        if ((mask & 1) != 0) {
            refresh = states.refresh;
        }
        if ((mask & 2) != 0) {
            prepend = states.prepend;
        }
        if ((mask & 4) != 0) {
            append = states.append;
        }
        return states.copy(refresh, prepend, append);
    }

    public static final LoadStates getDefault() {
        return DEFAULT;
    }

    /**
     * Always builds a new instance, even when all three states match this one.
     */
    public final LoadStates copy(LoadState refresh, LoadState prepend, LoadState append) {
        Intrinsics.checkNotNullParameter(refresh, "refresh");
        Intrinsics.checkNotNullParameter(prepend, "prepend");
        Intrinsics.checkNotNullParameter(append, "append");
        return new LoadStates(refresh, prepend, append);
    }

    public final LoadState getAppend() {
        return this.append;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LoadStates)) {
            return false;
        }
        LoadStates loadStates = (LoadStates) other;
        // Slots are compared one by one with areEqual, which treats two nulls as equal and
        // otherwise uses equals.
        if (!Intrinsics.areEqual(this.refresh, loadStates.refresh) || !Intrinsics.areEqual(this.prepend, loadStates.prepend) || !Intrinsics.areEqual(this.append, loadStates.append)) {
            return false;
        }
        return true;
    }

    public final LoadState getPrepend() {
        return this.prepend;
    }

    public final LoadState getRefresh() {
        return this.refresh;
    }

    @Override
    public int hashCode() {
        // Combines the three slot hashes with the usual 31 multiplier, in the same order that
        // equals compares them, which keeps the two consistent.
        return (((this.refresh.hashCode() * 31) + this.prepend.hashCode()) * 31) + this.append.hashCode();
    }

    @Override
    public String toString() {
        return "LoadStates(refresh=" + this.refresh + ", prepend=" + this.prepend + ", append=" + this.append + ')';
    }
}
