/*
 * Exposes a greenDAO Query as Observables: the whole result list, entities emitted one at a time
 * from a lazy list, or a unique result. Each variant calls query.forCurrentThread() inside the
 * deferred work, so it gets a query instance for the thread the subscription actually runs on,
 * which is the RxBase scheduler when one was set.
 */
package cn.cynevik.calendar.android.dao.rx2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;

import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.Query;

import java.util.List;
import java.util.concurrent.Callable;

public class RxQuery<T> extends RxBase {

	private final Query<T> query;

	public RxQuery(Query<T> query) {
		this.query = query;
	}

	public RxQuery(Query<T> query, Scheduler scheduler) {
		super(scheduler);
		this.query = query;
	}

	public Observable<List<T>> list() {
		return wrap(new Callable<List<T>>() {
			@Override
			public List<T> call() {
				return query.forCurrentThread().list();
			}
		});
	}

	public Observable<T> oneByOne() {
		return wrap(Observable.create(new ObservableOnSubscribe<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public void subscribe(ObservableEmitter<T> emitter) {
				try {
					// The lazy uncached list reads entities from an open cursor as iteration
					// reaches them, so the finally block below closes it even when emission stops
					// early or throws.
					LazyList iterator = query.forCurrentThread().listLazyUncached();
					try {
						for (Object entity : iterator) {
							// Stops reading once the subscriber disposes, so later rows are never
							// loaded.
							if (emitter.isDisposed()) {
								break;
							}
							emitter.onNext((T) entity);
						}
					} finally {
						iterator.close();
					}
					if (!emitter.isDisposed()) {
						emitter.onComplete();
					}
				} catch (Throwable e) {
					// Fatal JVM errors are rethrown; every other failure goes to the subscriber as
					// onError.
					Exceptions.throwIfFatal(e);
					emitter.onError(e);
				}
			}
		}));
	}

	public Observable<T> unique() {
		return wrap(new Callable<T>() {
			@Override
			public T call() {
				// A null result from unique() completes the Observable without an item, through
				// RxUtils.fromCallable.
				return query.forCurrentThread().unique();
			}
		});
	}

}
