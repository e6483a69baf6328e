package rx.dao;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

class CallableWrapper {
    static <T> Observable<T> wrapCallable(final Callable<T> callable) {
        return Observable.defer(new Callable<ObservableSource<? extends T>>() {
            @Override
            public Observable<T> call() {
                T result;
                // Any exception from the callable is passed to Observable.error instead of
                // propagating out of call().
                try {
                    result = callable.call();
                } catch (Exception e) {
                    return Observable.error(e);
                }
                return Observable.just(result);
            }
        });
    }
}
