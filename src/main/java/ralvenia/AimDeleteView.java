/*
 * View callback that AimPresenter.delete notifies with the deleted entity.
 */
package ralvenia;

import app.base2.BaseView;
import cn.cynevik.assistant.android.discover.aim.entity.AimEntity;

public interface AimDeleteView extends BaseView {
    void onDeleted(AimEntity aimEntity);
}
