package rx.dao;

import java.util.concurrent.Callable;

import on.l_2;
import on.r_2;

/**
 * Base for wrappers that attach an optional scheduler to every source they return.
 */
class ScheduledBase {
    protected final r_2 scheduler;

    ScheduledBase(r_2 scheduler) {
        this.scheduler = scheduler;
    }

    protected <R> l_2<R> applyScheduler(l_2<R> source) {
        r_2 s = this.scheduler;
        // A null scheduler leaves the source exactly as it was passed in.
        if (s != null) {
            source = source.p0(s);
        }
        return source;
    }

    protected <R> l_2<R> fromCallable(Callable<R> callback) {
        return applyScheduler(CallableWrapper.wrapCallable(callback));
    }
}
