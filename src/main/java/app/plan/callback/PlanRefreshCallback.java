package app.plan.callback;

import app.base2.BaseView;

/**
 * Marker view with no methods; only the BaseView contract applies.
 */
public interface PlanRefreshCallback extends BaseView {}
