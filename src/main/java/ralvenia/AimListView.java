/*
 * View callback that receives aim lists from every AimPresenter load method.
 */
package ralvenia;

import app.base2.BaseView;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import java.util.List;

public interface AimListView extends BaseView {
    void onListLoaded(List<? extends AimEntity> list);
}
