/*
 * View callback that receives the Long pair from AimPresenter.loadCounts.
 */
package ralvenia;

import app.base2.BaseView;
import kotlin.Pair;

public interface AimCountView extends BaseView {
    void onCountsLoaded(Pair<Long, Long> pair);
}
