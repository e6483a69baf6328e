/*
 * View callback that receives updated aims from update and updateAll.
 */
package ralvenia;

import app.base2.BaseView;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import java.util.List;

public interface AimUpdateView extends BaseView {
    void onUpdated(List<? extends AimEntity> list);
}
