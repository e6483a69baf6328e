/*
 * View callback that receives the inserted aim as a one-element list.
 */
package ralvenia;

import app.base2.BaseView;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;
import java.util.List;

public interface AimInsertView extends BaseView {
    void onInserted(List<? extends AimEntity> list);
}
