/*
 * Forwards every AimDataSource call unchanged to the instance given to its constructor, so callers
 * hold this wrapper while the storage behind it can be swapped. It adds no threading, caching or
 * error handling.
 */
package app.aim;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import java.util.Arrays;
import java.util.List;

import kotlin.Pair;

import org.greenrobot.greendao.query.WhereCondition;

import io.reactivex.Observable;

public final class DelegatingAimDataSource implements AimDataSource {
    private final AimDataSource dataSource;

    public DelegatingAimDataSource(AimDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Observable<AimEntity> update2(AimEntity entity) {
        return dataSource.update2(entity);
    }

    @Override
    public Observable<List<AimEntity>> updateAll(List<? extends AimEntity> entitys) {
        return dataSource.updateAll(entitys);
    }

    @Override
    public Observable<AimEntity> insert(AimEntity entity) {
        return dataSource.insert(entity);
    }

    @Override
    public Observable<List<AimEntity>> query(WhereCondition... conditoins) {
        // The varargs array is copied before passing on, so the delegate gets its own array and
        // changes it makes never reach the caller's.
        return dataSource.query(Arrays.copyOf(conditoins, conditoins.length));
    }

    @Override
    public Observable<Pair<Long, Long>> getAccomplishTimeRange() {
        return dataSource.getAccomplishTimeRange();
    }
}
