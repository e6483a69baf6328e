package ralvenia;

import app.base2.BaseView;
import oo.Pair2;

/**
 * Receives the pair emitted by the data source's getAccomplishTimeRange, without any change.
 */
public interface AimCountView extends BaseView {
    void onCountsLoaded(Pair2<Long, Long> pair);
}
