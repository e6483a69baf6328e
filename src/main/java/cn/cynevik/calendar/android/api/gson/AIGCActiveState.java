/*
 * Gson model of a user's is_active record inside an ApiResult reply. It has the same fields as
 * AIGCActiveResponse, except that the timestamps map to created_at and updated_at. The record
 * field is named date and exposed through getDate and setDate, but its JSON key is data.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class AIGCActiveState extends ApiResult {

    @SerializedName(value = "data")
    private Data date;

    public AIGCActiveState() {
    }

    /**
     * errcode and errmsg go to ApiResult and status is set through the inherited setter, so this
     * is the outer status, not Data.status.
     */
    public AIGCActiveState(int errcode, String errmsg, int status, Data date) {
        super(errcode, errmsg);
        setStatus(status);
        this.date = date;
    }

    public Data getDate() {
        return date;
    }

    public void setDate(Data date) {
        this.date = date;
    }

    public static class Data {
        @SerializedName(value = "id")
        private long id;
        @SerializedName(value = "user_id")
        private long userId;
        @SerializedName(value = "is_active")
        private int active;
        @SerializedName(value = "status")
        private int status;
        /**
         * Kept as raw long values with no unit conversion here.
         */
        @SerializedName(value = "created_at")
        private long createdAt;
        @SerializedName(value = "updated_at")
        private long updatedAt;

        public Data() {
        }

        public Data(long id, long userId, int active, int status, long createdAt, long updatedAt) {
            this.id = id;
            this.userId = userId;
            this.active = active;
            this.status = status;
            this.createdAt = createdAt;
            this.updatedAt = updatedAt;
        }

        public int getActive() {
            return active;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public long getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public long getUserId() {
            return userId;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
