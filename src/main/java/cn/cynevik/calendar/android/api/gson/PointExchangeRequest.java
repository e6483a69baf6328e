/*
 * Gson writes this as JSON with keys user_id and plan_id; both longs are set by the only
 * constructor.
 */
package cn.cynevik.calendar.android.api.gson;

import com.google.gson.annotations.SerializedName;

public class PointExchangeRequest {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("plan_id")
    public long planId;

    public PointExchangeRequest(long userId, long planId) {
        this.userId = userId;
        this.planId = planId;
    }
}
