/*
 * Orders two ScheduleItem2 rows by ascending id; AiChatPagingSource uses the shared INSTANCE to
 * sort pages.
 */
package aichat2;

import app.model7.ScheduleItem2;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdComparator extends Lambda<Integer> implements Function2<ScheduleItem2, ScheduleItem2, Integer> {

    public static final IdComparator INSTANCE = new IdComparator();

    IdComparator() {
        // Declares the function as taking two arguments.
        super(2);
    }

    @Override
    public final Integer invoke(ScheduleItem2 a, ScheduleItem2 b) {

        return Intrinsics.compare(((ScheduleItem2) a).getId(), ((ScheduleItem2) b).getId());
    }
}
