/*
 * View callback extending BaseView that declares one argument-free refresh notification.
 */
package app.plan.callback;

import app.base2.BaseView;

public interface PlanUpdateCallback extends BaseView {
    void onRefresh();
}
