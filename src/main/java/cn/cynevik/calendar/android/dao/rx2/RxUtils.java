package cn.cynevik.calendar.android.dao.rx2;

import e.a.b_2;
import e.a.d_2;
import e.a.k_2;
import e.a.n;

import java.util.concurrent.Callable;

class RxUtils {

	static <T> k_2<T> fromCallable(final Callable<T> callable) {
		return k_2.a(new Callable<n<? extends T>>() {
			@Override
			public k_2<T> call() {
				T value;
				// An exception from the callable comes back as an error source instead of being
				// thrown out of call.
				try {
					value = callable.call();
				} catch (Exception e) {
					return k_2.a(e);
				}
				return k_2.a(value);
			}
		});
	}

	static b_2 fromRunnable(final Runnable runnable) {
		return b_2.a(new Callable<d_2>() {
			@Override
			public d_2 call() {
				// An exception from the runnable comes back as an error source. Normal return
				// gives the completed source.
				try {
					runnable.run();
				} catch (Exception e) {
					return b_2.a(e);
				}
				return b_2.a();
			}
		});
	}

}
