/*
 * Runs caller code inside a greenDAO session transaction and exposes it as an Observable,
 * subscribed on the scheduler when one was given. The transaction starts only on subscription, and
 * each new subscription runs it again.
 */
package cn.cynevik.calendar.android.dao.rx2;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import org.greenrobot.greendao.AbstractDaoSession;

import java.util.concurrent.Callable;

public class RxTransaction extends RxBase {

	private final AbstractDaoSession daoSession;

	public RxTransaction(AbstractDaoSession daoSession) {
		this.daoSession = daoSession;
	}

	public RxTransaction(AbstractDaoSession daoSession, Scheduler scheduler) {
		super(scheduler);
		this.daoSession = daoSession;
	}

	public <T> Observable<T> call(final Callable<T> callable) {
		return wrap(new Callable<T>() {
			@Override
			public T call() throws Exception {
				return daoSession.callInTx(callable);
			}
		});
	}

	public AbstractDaoSession getDaoSession() {
		return daoSession;
	}

	/**
	 * Observables cannot carry null, so the completed transaction is signalled by emitting the
	 * NullStub.NULL marker as the single item.
	 */
	public Observable<NullStub> run(final Runnable runnable) {
		return wrap(new Callable<NullStub>() {
			@Override
			public NullStub call() {
				daoSession.runInTx(runnable);
				return NullStub.NULL;
			}
		});
	}

}
