/*
 * Models the reply to setting an inviter code: the base ApiResult fields plus a nested Data record
 * mapped from snake_case keys through SerializedName. The four-argument constructor fills code and
 * msg through the superclass and status through the inherited setStatus, so that status lives in
 * the base class while Data keeps its own. Both classes keep an explicit no-argument constructor,
 * which Gson uses when one is present.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import com.google.gson.annotations.SerializedName;

public class SetInviterCodeResponse extends ApiResult {

    /**
     * Needed because declaring the four-argument constructor removes Java's implicit default
     * constructor.
     */
    public SetInviterCodeResponse() {
        super();
    }

    /**
     * data is stored as given, including null; nothing here checks it.
     */
    public SetInviterCodeResponse(int code, String msg, int status, Data data) {
        super(code, msg);
        setStatus(status);
        this.data = data;
    }

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Snapshot of the invitation account. point_balance, point_total and point_used are stored as
     * received, with no check that they agree with one another.
     */
    public static class Data {
        public Data() {
        }

        /**
         * Arguments map one to one onto the fields in declaration order. Swapping id and userId
         * still compiles because both are long, so call sites must keep the order.
         */
        public Data(long id, long userId, String inviterCode, long invitedCount, long pointBalance, long pointTotal, long pointUsed, int status, long createdOn, long updatedOn) {
            this.id = id;
            this.userId = userId;
            this.inviterCode = inviterCode;
            this.invitedCount = invitedCount;
            this.pointBalance = pointBalance;
            this.pointTotal = pointTotal;
            this.pointUsed = pointUsed;
            this.status = status;
            this.createdOn = createdOn;
            this.updatedOn = updatedOn;
        }

        @SerializedName("id")
        private long id;

        @SerializedName("user_id")
        private long userId;

        @SerializedName("inviter_code")
        private String inviterCode;

        @SerializedName("invited_count")
        private long invitedCount;

        @SerializedName("point_balance")
        private long pointBalance;

        @SerializedName("point_total")
        private long pointTotal;

        @SerializedName("point_used")
        private long pointUsed;

        /**
         * Separate from the response-level status that the outer constructor sets.
         */
        @SerializedName("status")
        private int status;

        @SerializedName("created_on")
        private long createdOn;

        @SerializedName("updated_on")
        private long updatedOn;

        public long getCreatedOn() {
            return createdOn;
        }

        public long getId() {
            return id;
        }

        public long getInvitedCount() {
            return invitedCount;
        }

        public String getInviterCode() {
            return inviterCode;
        }

        public long getPointBalance() {
            return pointBalance;
        }

        public long getPointTotal() {
            return pointTotal;
        }

        public long getPointUsed() {
            return pointUsed;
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

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setInvitedCount(long invitedCount) {
            this.invitedCount = invitedCount;
        }

        public void setInviterCode(String inviterCode) {
            this.inviterCode = inviterCode;
        }

        public void setPointBalance(long pointBalance) {
            this.pointBalance = pointBalance;
        }

        public void setPointTotal(long pointTotal) {
            this.pointTotal = pointTotal;
        }

        public void setPointUsed(long pointUsed) {
            this.pointUsed = pointUsed;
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
