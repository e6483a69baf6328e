/*
 * Sequence predicate that keeps event metadata not marked deleted; pullEvents uses its single
 * instance to separate changed events from removals.
 */
package app.caldav.sync;

import caldav.sync.EventMetadata;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NotFlaggedFilter extends Lambda<Boolean> implements Function1<EventMetadata, Boolean> {
    public static final NotFlaggedFilter INSTANCE = new NotFlaggedFilter();

    @Override
    public final Boolean invoke(EventMetadata it) {
        return !it.isDeleted();
    }

    NotFlaggedFilter() {
        super(1);
    }
}
