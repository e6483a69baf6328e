package rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import reactive.CompletableOperation;
import reactive.CompletionObserver;
import reactive.CompletionSource;
import reactive.TaskScheduler;

import disposal.DisposableRefs;
import disposal.ReplaceableDisposable;

/**
 * Subscribes to the upstream source on the specified scheduler.
 *
 */
public final class CompletableSubscribeOn extends CompletableOperation {

    final CompletionSource source;

    final TaskScheduler scheduler;

    public CompletableSubscribeOn(CompletionSource source, TaskScheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final CompletionObserver observer) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);
        // Downstream gets the disposable before the work is scheduled, so it can cancel before the
        // source is ever subscribed.
        observer.onSubscribe(parent);

        Disposable f = scheduler.schedule(parent);

        // Sequence holds the scheduled task, separate from the upstream disposable kept in this
        // reference.
        parent.sequence.replace(f);
    }

    static final class SubscribeOnObserver
    extends AtomicReference<Disposable>
    implements CompletionObserver, Disposable, Runnable {

        final CompletionObserver downstream;
        final ReplaceableDisposable sequence;
        final CompletionSource worker;

        SubscribeOnObserver(CompletionObserver downstream, CompletionSource worker) {
            this.downstream = downstream;
            this.worker = worker;
            this.sequence = new ReplaceableDisposable();
        }

        @Override
        public void run() {
            // This runs on the scheduler, so the source's subscription side effects happen there.
            worker.subscribe(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            DisposableRefs.setOnce(this, d);
        }

        @Override
        public void onError(Throwable e) {
            // Terminal events are passed on from whatever thread the source signals them. Only the
            // subscription moves to the scheduler.
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            // Both parts are cancelled: any upstream subscription already made, and the scheduled
            // task if it has not run yet.
            DisposableRefs.dispose(this);
            sequence.dispose();
        }

        @Override
        public boolean isDisposed() {
            return DisposableRefs.isDisposed(get());
        }
    }
}
