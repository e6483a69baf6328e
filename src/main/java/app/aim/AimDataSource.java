/*
 * Declares reactive storage operations for aim entities: single and batch update, insert, filtered
 * query, and a pair of longs. Each returns an RxJava Observable that callers subscribe to.
 */
package app.aim;

import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

import java.util.List;

import kotlin.Pair;

import org.greenrobot.greendao.query.WhereCondition;

import io.reactivex.Observable;

public interface AimDataSource {
    Observable<AimEntity> update2(AimEntity entity);

    Observable<List<AimEntity>> updateAll(List<? extends AimEntity> entitys);

    Observable<AimEntity> insert(AimEntity entity);

    Observable<List<AimEntity>> query(WhereCondition... conditoins);
    Observable<Pair<Long, Long>> getAccomplishTimeRange();
}
