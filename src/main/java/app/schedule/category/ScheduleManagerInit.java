/*
 * Supplies a new ScheduleManager when the repository's lazy syncHelper is first read.
 */
package app.schedule.category;

import app.schedule2.ScheduleManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ScheduleManagerInit extends Lambda<ScheduleManager> implements Function0<ScheduleManager> {

    /**
     * Stateless shared instance passed to LazyKt.lazy.
     */
    public static final ScheduleManagerInit INSTANCE = new ScheduleManagerInit();


    ScheduleManagerInit() {
        super(0);
    }

    @Override
    public final ScheduleManager invoke() {
        return new ScheduleManager();
    }
}
