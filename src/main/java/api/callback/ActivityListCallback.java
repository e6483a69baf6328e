/*
 * Declares one hook receiving an ActivityListResult and one receiving a failure Throwable.
 */
package api.callback;

import cn.cynevik.calendar.android.api.gson.ActivityListResult;

import app.base2.BaseView;

public interface ActivityListCallback extends BaseView {
    void onActivityList(ActivityListResult result);
    void onFailure(Throwable throwable);
}
