package cn.cynevik.calendar.android.dao.rx2;

import e.a.k_2;
import e.a.q;

import j.c.a.c_2;

import java.util.concurrent.Callable;

public class RxTransaction extends RxBase {

	private final c_2 daoSession;

	public RxTransaction(c_2 daoSession) {
		this.daoSession = daoSession;
	}

	public RxTransaction(c_2 daoSession, q scheduler) {
		super(scheduler);
		this.daoSession = daoSession;
	}

	/**
	 * Runs the callable inside a session transaction. Its result becomes the emitted value and any
	 * exception it throws becomes the error.
	 */
	public <T> k_2<T> call(final Callable<T> callable) {
		return wrap(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return daoSession.callInTx(callable);
			}
		});
	}

	public c_2 getDaoSession() {
		return daoSession;
	}

	/**
	 * The runnable has no result, so NullStub.NULL is emitted as the success value.
	 */
	public k_2<NullStub> run(final Runnable runnable) {
		return wrap(new Callable<NullStub>() {
			@Override
			public NullStub call() {
				daoSession.runInTx(runnable);
				return NullStub.NULL;
			}
		});
	}

}
