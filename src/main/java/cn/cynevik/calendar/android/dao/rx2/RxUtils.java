/*
 * Builds deferred Rx sources from plain code: nothing runs until subscription, it runs again for
 * each subscriber, and thrown exceptions become error signals instead of escaping.
 */
package cn.cynevik.calendar.android.dao.rx2;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.concurrent.Callable;

class RxUtils {

	static <T> Observable<T> fromCallable(final Callable<T> callable) {
		return Observable.defer(new Callable<ObservableSource<? extends T>>() {
			@Override
			public Observable<T> call() {
				T value;
				try {
					value = callable.call();
				} catch (Exception e) {
					return Observable.error(e);
				}
				// RxJava 2 rejects null items, so a null result becomes an empty Observable; for
				// example, a unique query with no match completes without emitting.
				if (value == null) {
					return Observable.empty();
				}
				return Observable.just(value);
			}
		});
	}

	static Completable fromRunnable(final Runnable runnable) {
		return Completable.defer(new Callable<CompletableSource>() {
			@Override
			public CompletableSource call() {
				try {
					runnable.run();
				} catch (Exception e) {
					return Completable.error(e);
				}
				return Completable.complete();
			}
		});
	}

}
