package cn.cynevik.calendar.android.dao.rx2;

import e.a.k_2;
import e.a.l_2;
import e.a.m;
import e.a.q;
import e.a.v.b_2;

import j.c.a.l.h_2;
import j.c.a.l.i_2;

import java.util.List;
import java.util.concurrent.Callable;

public class RxQuery<T> extends RxBase {

	private final i_2<T> query;

	public RxQuery(i_2<T> query) {
		this.query = query;
	}

	public RxQuery(i_2<T> query, q scheduler) {
		super(scheduler);
		this.query = query;
	}

	public k_2<List<T>> list() {
		return wrap(new Callable<List<T>>() {
			@Override
			public List<T> call() {
				return query.b().c();
			}
		});
	}

	/**
	 * Emits the query's entities one at a time from an iterator instead of loading the whole list
	 * first.
	 */
	public k_2<T> oneByOne() {
		return wrap(k_2.a(new m<T>() {
			@Override
			@SuppressWarnings("unchecked")
			public void subscribe(l_2<T> emitter) {
				try {
					h_2 iterator = query.b().d();
					try {
						for (Object entity : iterator) {
							// Stops reading once the subscriber has disposed, so no further rows
							// are fetched.
							if (emitter.isDisposed()) {
								break;
							}
							emitter.onNext((T) entity);
						}
					} finally {
						// Closed in finally so the iterator is released after an early break or
						// when onNext throws.
						iterator.close();
					}
					// A subscriber that has already disposed gets no completion signal.
					if (!emitter.isDisposed()) {
						emitter.onComplete();
					}
				} catch (Throwable e) {
					b_2.b(e);
					emitter.onError(e);
				}
			}
		}));
	}

	public k_2<T> unique() {
		return wrap(new Callable<T>() {
			@Override
			public T call() {
				return query.b().e();
			}
		});
	}

}
