/*
 * Holds a parsed reply about points: data nests an invite code, a Point summary and a Records page
 * of Record entries. Every field carries an explicit SerializedName, so Java names can differ from
 * the snake_case JSON keys, for example pointBalance from point_balance. Each class has a
 * no-argument constructor that Gson can use and an all-fields constructor for building values in
 * code. Nothing here checks that balances, totals or record counts agree with one another.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PointDetail extends ApiResult {

    @SerializedName("data")
    private Data data;

    public PointDetail() {
    }

    /**
     * Builds a complete reply without JSON. code and info go to the ApiResult constructor and
     * status goes through its setter, then data is stored as the given reference.
     */
    public PointDetail(int code, String info, int status, Data data) {
        super(code, info);
        setStatus(status);
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * inviteCode comes from invite_code and is distinct from Point.inviterCode, which is read
         * from inviter_code; the two keys differ by one word.
         */
        @SerializedName("invite_code")
        private String inviteCode;
        @SerializedName("point")
        private Point point;
        @SerializedName("records")
        private Records records;

        public Data() {
        }

        public Data(String inviteCode, Point point, Records records) {
            this.inviteCode = inviteCode;
            this.point = point;
            this.records = records;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public Point getPoint() {
            return point;
        }

        public Records getRecords() {
            return records;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public void setRecords(Records records) {
            this.records = records;
        }
    }

    /**
     * Point holds its totals as longs. No method relates pointBalance, pointTotal and pointUsed: a
     * total of 500 with 200 used is stored alongside whatever balance the reply gave, not a
     * computed 300.
     */
    public static class Point {
        @SerializedName("id")
        private long id;
        @SerializedName("user_id")
        private long userId;
        @SerializedName("inviter_code")
        private String inviterCode;
        /**
         * invitedCount is parsed as a number, not derived from the records list.
         */
        @SerializedName("invited_count")
        private long invitedCount;
        @SerializedName("point_balance")
        private long pointBalance;
        @SerializedName("point_total")
        private long pointTotal;
        @SerializedName("point_used")
        private long pointUsed;
        @SerializedName("created_on")
        private long createdOn;
        @SerializedName("updated_on")
        private long updatedOn;

        public Point() {
        }

        /**
         * After inviterCode come six long arguments in a row, so swapping two of them compiles.
         * The order is invitedCount, pointBalance, pointTotal, pointUsed, createdOn, updatedOn.
         */
        public Point(long id, long userId, String inviterCode, long invitedCount, long pointBalance, long pointTotal, long pointUsed, long createdOn, long updatedOn) {
            this.id = id;
            this.userId = userId;
            this.inviterCode = inviterCode;
            this.invitedCount = invitedCount;
            this.pointBalance = pointBalance;
            this.pointTotal = pointTotal;
            this.pointUsed = pointUsed;
            this.createdOn = createdOn;
            this.updatedOn = updatedOn;
        }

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

        public void setUpdatedOn(long updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Records is a page: items holds the returned entries and total is read from its own key, so
     * items.size() can be smaller than total. An absent items key leaves the list null, not empty.
     */
    public static class Records {

        @SerializedName("items")
        private List<Record> items;
        @SerializedName("total")
        private int total;

        public Records() {
        }

        /**
         * Stores the given list reference as is, so later changes to that list show through
         * getItems.
         */
        public Records(List<Record> items, int total) {
            this.items = items;
            this.total = total;
        }

        public List<Record> getItems() {
            return items;
        }

        public int getTotal() {
            return total;
        }

        public void setItems(List<Record> items) {
            this.items = items;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Record describes one points entry. Unlike Point, its point and pointBalance are ints, so a
     * JSON number outside int range fails parsing here even where Point would accept it.
     */
    public static class Record {
        @SerializedName("record_id")
        private long recordId;
        @SerializedName("user_id")
        private long userId;
        @SerializedName("method_id")
        private String methodId;
        @SerializedName("method_name")
        private String methodName;
        /**
         * type is an int code with no meaning attached in this class; point is stored as given,
         * with no sign or range check.
         */
        @SerializedName("type")
        private int type;
        @SerializedName("point")
        private int point;
        @SerializedName("point_balance")
        private int pointBalance;
        @SerializedName("created_on")
        private long createdOn;
        @SerializedName("updated_on")
        private long updatedOn;

        public Record() {
        }

        /**
         * The argument order matches the field order, with type, point and pointBalance as three
         * adjacent ints, so swapping them compiles silently.
         */
        public Record(long recordId, long userId, String methodId, String methodName, int type, int point, int pointBalance, long createdOn, long updatedOn) {
            this.recordId = recordId;
            this.userId = userId;
            this.methodId = methodId;
            this.methodName = methodName;
            this.type = type;
            this.point = point;
            this.pointBalance = pointBalance;
            this.createdOn = createdOn;
            this.updatedOn = updatedOn;
        }

        public long getCreatedOn() {
            return createdOn;
        }

        public String getMethodId() {
            return methodId;
        }

        public String getMethodName() {
            return methodName;
        }

        public int getPoint() {
            return point;
        }

        public int getPointBalance() {
            return pointBalance;
        }

        public long getRecordId() {
            return recordId;
        }

        public int getType() {
            return type;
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

        public void setMethodId(String methodId) {
            this.methodId = methodId;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setPointBalance(int pointBalance) {
            this.pointBalance = pointBalance;
        }

        public void setRecordId(long recordId) {
            this.recordId = recordId;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdatedOn(long updatedOn) {
            this.updatedOn = updatedOn;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }
    }

}
