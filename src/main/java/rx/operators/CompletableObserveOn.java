package rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import reactive.CompletableOperation;
import reactive.CompletionObserver;
import reactive.CompletionSource;
import reactive.TaskScheduler;

import disposal.DisposableRefs;

/**
 * Observe the incoming events on the specified scheduler.
 *
 */
public final class CompletableObserveOn extends CompletableOperation {
    final CompletionSource source;

    final TaskScheduler scheduler;

    public CompletableObserveOn(CompletionSource source, TaskScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final CompletionObserver observer) {
        source.subscribe(new ObserveOnObserver(observer, scheduler));
    }

    /**
     * The reference holds the upstream disposable until a terminal event and then the scheduled
     * task, so dispose cancels whichever is current.
     */
    static final class ObserveOnObserver extends AtomicReference<Disposable> implements CompletionObserver, Disposable, Runnable {
        final CompletionObserver downstream;

        final TaskScheduler scheduler;

        Throwable error;

        ObserveOnObserver(CompletionObserver observer, TaskScheduler scheduler) {
            this.downstream = observer;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Downstream learns of this observer only once, on the first upstream subscription.
            if (DisposableRefs.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            // The error is stored before scheduling so that run finds it. Run treats a null error
            // as completion.
            this.error = e;
            DisposableRefs.replace(this, scheduler.schedule(this));
        }

        @Override
        public void onComplete() {
            DisposableRefs.replace(this, scheduler.schedule(this));
        }

        @Override
        public void dispose() {
            DisposableRefs.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            return DisposableRefs.isDisposed(get());
        }

        @Override
        public void run() {
            Throwable ex = error;
            if (ex != null) {
                // The error is cleared before delivery so this observer does not keep the
                // exception reachable.
                error = null;
                downstream.onError(ex);
            } else {
                downstream.onComplete();
            }
        }
    }
}
