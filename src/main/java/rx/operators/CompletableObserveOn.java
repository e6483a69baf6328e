/*
 * Delivers a Completable's terminal signal on a given scheduler. The wrapping observer holds the
 * upstream disposable, and on completion or error it swaps that disposable for the scheduled task,
 * whose run method passes the signal downstream. Disposing therefore cancels the upstream before a
 * signal arrives and the pending delivery after it.
 */
package rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;

import io.reactivex.internal.disposables.DisposableHelper;

/**
 * Observe the incoming events on the specified scheduler.
 *
 */
public final class CompletableObserveOn extends Completable {
    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableObserveOn(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final CompletableObserver observer) {
        source.subscribe(new ObserveOnObserver(observer, scheduler));
    }

    static final class ObserveOnObserver extends AtomicReference<Disposable> implements CompletableObserver, Disposable, Runnable {
        final CompletableObserver downstream;

        final Scheduler scheduler;

        Throwable error;

        ObserveOnObserver(CompletableObserver observer, Scheduler scheduler) {
            this.downstream = observer;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // setOnce lets only the first upstream disposable through, so downstream receives
            // onSubscribe at most once and gets this wrapper to dispose.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The error is stored before scheduling so that run, on the scheduler thread, can find
            // it and clear it.
            this.error = e;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onComplete() {
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed(get());
        }

        @Override
        public void run() {
            // A null error means completion was signalled.
            Throwable ex = error;
            if (ex != null) {
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
