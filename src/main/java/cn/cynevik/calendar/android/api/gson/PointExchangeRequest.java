package cn.cynevik.calendar.android.api.gson;

import ui.ColumnName;

/**
 * Request body for exchanging points for a plan. planId is a long, the same width as Plan's
 * planId.
 */
public class PointExchangeRequest {

    @ColumnName("user_id")
    public long userId;

    @ColumnName("plan_id")
    public long planId;

    public PointExchangeRequest(long userId, long planId) {
        this.userId = userId;
        this.planId = planId;
    }
}
