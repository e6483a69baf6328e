package cn.cynevik.calendar.android.dao.rx2;

import e.a.b_2;
import e.a.k_2;
import e.a.q;

import java.util.concurrent.Callable;

/**
 * Base for the Rx wrappers. Every source a subclass builds goes through wrap, so all of them get
 * the same scheduler handling.
 */
class RxBase {

	protected final q scheduler;

	RxBase() {
		this.scheduler = null;
	}

	RxBase(q scheduler) {
		this.scheduler = scheduler;
	}

	public q getScheduler() {
		return scheduler;
	}

	protected <R> k_2<R> wrap(Callable<R> callable) {
		return wrap(RxUtils.fromCallable(callable));
	}

	protected <R> k_2<R> wrap(k_2<R> single) {
		// A null scheduler, which the no-argument constructor sets, leaves the source unchanged.
		if (scheduler != null) {
			return single.b(scheduler);
		} else {
			return single;
		}
	}

	protected b_2 wrap(Runnable runnable) {
		return wrap(RxUtils.fromRunnable(runnable));
	}

	protected b_2 wrap(b_2 completable) {
		if (scheduler != null) {
			return completable.b(scheduler);
		} else {
			return completable;
		}
	}

}
