/*
 * Request body carrying a user id and an is_active value, serialized by Gson under the snake_case
 * names given in @SerializedName.
 */
package cn.cynevik.calendar.android.api.gson;

import com.google.gson.annotations.SerializedName;

public class AIGCActiveRequest {
    @SerializedName(value = "user_id")
    private long userId;
    @SerializedName(value = "is_active")
    private int active;

    public AIGCActiveRequest(long userId, int active) {
        this.userId = userId;
        this.active = active;
    }

    public int getActive() {
        return active;
    }

    public long getUserId() {
        return userId;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
