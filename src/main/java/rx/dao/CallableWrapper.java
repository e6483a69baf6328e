package rx.dao;

import java.util.concurrent.Callable;

import on.l_2;
import on.o_2;

class CallableWrapper {
    static <T> l_2<T> wrapCallable(final Callable<T> callable) {
        return l_2.z(new Callable<o_2<? extends T>>() {
            @Override
            public l_2<T> call() {
                T result;
                // Any exception from the callable is passed to l_2.L instead of propagating out of
                // call().
                try {
                    result = callable.call();
                } catch (Exception e) {
                    return l_2.L(e);
                }
                return l_2.c0(result);
            }
        });
    }
}
