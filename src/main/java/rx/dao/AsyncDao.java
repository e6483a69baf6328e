/*
 * Wraps greenDAO DAO operations as Observables that do the database work only when subscribed. The
 * work runs on the scheduler given to the constructor, or else on the subscribing thread. Each
 * call builds a Callable and passes it to fromCallable, which turns a thrown exception into an
 * error event. Insert and update emit the same entity or Iterable they were given, and load emits
 * what dao.load returns.
 */
package rx.dao;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import org.greenrobot.greendao.AbstractDao;

public class AsyncDao<T, K> extends ScheduledBase {
    private final AbstractDao<T, K> dao;

    /**
     * With no scheduler, the work runs on whichever thread subscribes.
     */
    public AsyncDao(AbstractDao<T, K> dao) {
        this(dao, null);
    }

    public AsyncDao(AbstractDao<T, K> dao, Scheduler scheduler) {
        super(scheduler);
        this.dao = dao;
    }

    /**
     * Each subscription runs the insert again, so subscribing twice inserts twice.
     */
    public Observable<T> insertAsync(final T entity) {
        return fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                dao.insert(entity);
                return entity;
            }
        });
    }

    /**
     * The whole Iterable is written in one transaction and then emitted as is.
     */
    public Observable<Iterable<T>> insertInTxAsync(final Iterable<T> entities) {
        return fromCallable(new Callable<Iterable<T>>() {
            @Override
            public Iterable<T> call() throws Exception {
                dao.insertInTx(entities);
                return entities;
            }
        });
    }

    /**
     * The key is captured now but looked up only on subscribe.
     */
    public Observable<T> loadAsync(final K key) {
        return fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return dao.load(key);
            }
        });
    }

    public Observable<T> updateAsync(final T entity) {
        return fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                dao.update(entity);
                return entity;
            }
        });
    }

    public Observable<Iterable<T>> updateInTxAsync(final Iterable<T> entities) {
        return fromCallable(new Callable<Iterable<T>>() {
            @Override
            public Iterable<T> call() throws Exception {
                dao.updateInTx(entities);
                return entities;
            }
        });
    }

    // The short names that the repositories call, as greenDAO's RxDao names them.

    public Observable<T> insert(T entity) {
        return insertAsync(entity);
    }

    public Observable<T> load(K key) {
        return loadAsync(key);
    }

    public Observable<T> update(T entity) {
        return updateAsync(entity);
    }

    public Observable<Iterable<T>> updateInTx(Iterable<T> entities) {
        return updateInTxAsync(entities);
    }
}
