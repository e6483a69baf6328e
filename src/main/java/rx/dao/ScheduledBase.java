/*
 * Holds an optional Scheduler that fromCallable applies to each deferred Observable it builds.
 */
package rx.dao;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

class ScheduledBase {
    protected final Scheduler scheduler;

    ScheduledBase(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    protected <R> Observable<R> applyScheduler(Observable<R> source) {
        Scheduler s = this.scheduler;
        // A null scheduler leaves the Observable on the subscribing thread; otherwise subscribeOn
        // moves the work onto it.
        if (s != null) {
            source = source.subscribeOn(s);
        }
        return source;
    }

    protected <R> Observable<R> fromCallable(Callable<R> callback) {
        return applyScheduler(CallableWrapper.wrapCallable(callback));
    }
}
