/*
 * Subscribes to the upstream Completable on a given scheduler. The downstream gets a wrapper at
 * once, the wrapper's run method performs the actual subscription on the scheduler, and terminal
 * signals pass straight through on whatever thread the source emits them.
 */
package rx.operators;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.Scheduler;

import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.disposables.SequentialDisposable;

/**
 * Subscribes to the upstream source on the specified scheduler.
 *
 */
public final class CompletableSubscribeOn extends Completable {

    final CompletableSource source;

    final Scheduler scheduler;

    public CompletableSubscribeOn(CompletableSource source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    protected void subscribeActual(final CompletableObserver observer) {
        final SubscribeOnObserver parent = new SubscribeOnObserver(observer, source);
        // Handing the wrapper to downstream before scheduling lets it dispose even before the
        // upstream subscription happens.
        observer.onSubscribe(parent);

        Disposable f = scheduler.scheduleDirect(parent);

        // The scheduled task is kept in sequence so dispose can cancel it if it has not run yet.
        parent.sequence.replace(f);
    }

    static final class SubscribeOnObserver
    extends AtomicReference<Disposable>
    implements CompletableObserver, Disposable, Runnable {

        final CompletableObserver downstream;
        final SequentialDisposable sequence;
        final CompletableSource worker;

        SubscribeOnObserver(CompletableObserver downstream, CompletableSource worker) {
            this.downstream = downstream;
            this.worker = worker;
            this.sequence = new SequentialDisposable();
        }

        @Override
        public void run() {
            worker.subscribe(this);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The upstream disposable goes into the wrapper's own reference, which is separate
            // from the scheduled task held in sequence.
            DisposableHelper.setOnce(this, d);
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
            sequence.dispose();
        }

        @Override
        public boolean isDisposed() {
            // Only the upstream reference is checked, and dispose sets it at the same time as it
            // cancels the task.
            return DisposableHelper.isDisposed(get());
        }
    }
}
