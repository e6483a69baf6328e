/*
 * Subscribes presenter streams with fixed thread handling. simpleSubscribe either runs the source
 * on the io scheduler and delivers on the Android main thread through schedulerTransformer, or
 * only moves delivery to the main thread. Values reach the caller's onNext through a NextConsumer,
 * and errors are only printed. The static default-argument methods and aliases fill in the
 * scheduler flag from a bit mask and forward to simpleSubscribe. The returned Disposable is not
 * put in the presenter's composite, so callers pass it to addDisposable if release should end it.
 */
package app.base2;

import kotlin.jvm.functions.Function1;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import kotlin.Unit;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class SubscribePresenter extends BasePresenter {

    public SubscribePresenter(BaseView view) {
        super(view);
    }

    // With subIoObScheduler the stream is subscribed on the io scheduler and observed on the main thread,
    // otherwise it is only observed on the main thread.
    protected final <T> Disposable simpleSubscribe(Observable<T> observable, boolean subIoObScheduler, Function1<? super T, Unit> onNext) {
        if (subIoObScheduler) {
            return observable.compose(schedulerTransformer())
                    .subscribe(new NextConsumer(onNext)::invoke, ErrorConsumer.PRINT_ERROR::invoke);
        } else {
            return observable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NextConsumerB(onNext)::invoke, ErrorConsumerB.PRINT_ERROR_B::invoke);
        }
    }

    // Bit 0 of the mask selects the default value (true) of ioMain.
    public static <T> Disposable simpleSubscribe$default(SubscribePresenter subscribePresenter, Observable<T> observable,
                                                         boolean ioMain, Function1<? super T, Unit> block, int mask, Object marker) {
        // Only a null marker is accepted. Any other value throws UnsupportedOperationException
        // before the stream is touched.
        if (marker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: simpleSubscribe");
        } else {
            // For example, mask 1 with ioMain false sets ioMain to true, so the stream takes the
            // io-then-main path. Mask 0 keeps whatever flag was passed.
            if ((mask & 1) != 0) {
                ioMain = true;
            }
            return subscribePresenter.simpleSubscribe(observable, ioMain, block);
        }
    }

    /**
     * subscribeOn makes the source do its work on an io thread, and observeOn hands each emission
     * and the error to the main thread, where the consumers run.
     */
    private static ObservableSource applyIoMainSchedulers(Observable upstream) {
        return upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    protected final <OT> ObservableTransformer<OT, OT> schedulerTransformer() {
        // Each compose call gets the same io-then-main pairing from applyIoMainSchedulers.
        return SubscribePresenter::applyIoMainSchedulers;
    }

    // The presenters call simpleSubscribe and its default-argument form under these names.
    protected final <T> Disposable subscribeSafely(Observable<T> observable, boolean subIoObScheduler, Function1<? super T, Unit> onNext) {
        return simpleSubscribe(observable, subIoObScheduler, onNext);
    }

    /**
     * This alias and the two below all go through simpleSubscribe$default, so they keep its marker
     * check and its mask rule.
     */
    public static <T> Disposable subscribeSafelyDefault(SubscribePresenter subscribePresenter, Observable<T> observable,
                                                        boolean ioMain, Function1<? super T, Unit> block, int mask, Object marker) {
        return simpleSubscribe$default(subscribePresenter, observable, ioMain, block, mask, marker);
    }

    public static <T> Disposable subscribeSafely$default(SubscribePresenter subscribePresenter, Observable<T> observable,
                                                         boolean ioMain, Function1<? super T, Unit> block, int mask, Object marker) {
        return simpleSubscribe$default(subscribePresenter, observable, ioMain, block, mask, marker);
    }

    public static <T> Disposable subscribe$default(SubscribePresenter subscribePresenter, Observable<T> observable,
                                                   boolean ioMain, Function1<? super T, Unit> block, int mask, Object marker) {
        return simpleSubscribe$default(subscribePresenter, observable, ioMain, block, mask, marker);
    }
}
