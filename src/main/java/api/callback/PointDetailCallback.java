/*
 * Declares a hook receiving a PointDetail and a parameterless onEmpty hook.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.PointDetail;

import app.base2.BaseView;

public interface PointDetailCallback extends BaseView {
    void onPointDetail(PointDetail result);
    void onEmpty();
}
