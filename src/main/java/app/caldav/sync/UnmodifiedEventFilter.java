/*
 * Sequence predicate that drops local events carrying the modified flag, so pullEvents does not
 * overwrite events that have pending local edits.
 */
package app.caldav.sync;

import cn.cynevik.caldav.entity.CalEvent;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UnmodifiedEventFilter extends Lambda<Boolean> implements Function1<CalEvent, Boolean> {
    public static final UnmodifiedEventFilter INSTANCE = new UnmodifiedEventFilter();

    @Override
    public final Boolean invoke(CalEvent it) {
        return !it.getModified();
    }

    UnmodifiedEventFilter() {
        super(1);
    }
}
