/*
 * Gson model for a reply that carries one is_active record for a user, on top of ApiResult's error
 * code and message. The nested Data maps id, user_id, is_active, status, created_on and updated_on
 * one to one. Gson parses through the no-argument constructors, while the full constructors build
 * instances directly.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class AIGCActiveResponse extends ApiResult {

    @SerializedName(value = "data")
    private Data data;

    public AIGCActiveResponse() {
    }

    /**
     * errcode and errmsg go to ApiResult and status is set through the inherited setter, so this
     * outer status is separate from Data.status.
     */
    public AIGCActiveResponse(int errcode, String errmsg, int status, Data data) {
        super(errcode, errmsg);
        setStatus(status);
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Timestamps stay raw long values, and no unit conversion happens in this class.
     */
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
         * The keys here are created_on and updated_on, while AIGCActiveState.Data uses created_at
         * and updated_at.
         */
        @SerializedName(value = "created_on")
        private long createdOn;
        @SerializedName(value = "updated_on")
        private long updatedOn;

        public Data() {
        }

        public Data(long id, long userId, int active, int status, long createdOn, long updatedOn) {
            this.id = id;
            this.userId = userId;
            this.active = active;
            this.status = status;
            this.createdOn = createdOn;
            this.updatedOn = updatedOn;
        }

        public int getActive() {
            return active;
        }

        public long getCreatedOn() {
            return createdOn;
        }

        public long getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public long getUpdatedOn() {
            return updatedOn;
        }

        public long getUserId() {
            return userId;
        }

        public void setActive(int active) {
            this.active = active;
        }

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdatedOn(long updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }
}
