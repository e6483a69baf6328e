/*
 * Turns Callables, Runnables and ready Rx sources into Observables or Completables. The Callable
 * and Runnable forms first go through RxUtils' deferred builders, and each overload adds
 * subscribeOn only when a scheduler is set.
 */
package cn.cynevik.calendar.android.dao.rx2;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

class RxBase {

	/**
	 * Null when built with the no-argument constructor, and then work runs on whichever thread
	 * subscribes.
	 */
	protected final Scheduler scheduler;

	RxBase() {
		this.scheduler = null;
	}

	RxBase(Scheduler scheduler) {
		this.scheduler = scheduler;
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	protected <R> Observable<R> wrap(Callable<R> callable) {
		return wrap(RxUtils.fromCallable(callable));
	}

	protected <R> Observable<R> wrap(Observable<R> single) {
		if (scheduler != null) {
			return single.subscribeOn(scheduler);
		} else {
			return single;
		}
	}

	protected Completable wrap(Runnable runnable) {
		return wrap(RxUtils.fromRunnable(runnable));
	}

	protected Completable wrap(Completable completable) {
		if (scheduler != null) {
			return completable.subscribeOn(scheduler);
		} else {
			return completable;
		}
	}

}
