/*
 * Holds a parsed reply whose data is a JSON array of Plan objects rather than a single object, so
 * getData returns a List, or null when the key is absent. Each Plan field is bound to its JSON key
 * by SerializedName. Plan's own status, read from each plan object, is separate from the envelope
 * status passed to setStatus. planId uses the same plan_id key and long type as
 * PointExchangeRequest.
 */
package cn.cynevik.calendar.android.api.gson;

import app.base2.ApiResult;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PointPlan extends ApiResult {

    @SerializedName("data")
    private List<Plan> data;

    public PointPlan() {
    }

    /**
     * Builds a reply in code. code and info go to the ApiResult constructor and status goes
     * through setStatus, then the list reference is kept without copying.
     */
    public PointPlan(int code, String info, int status, List<Plan> data) {
        super(code, info);
        setStatus(status);
        this.data = data;
    }

    public List<Plan> getData() {
        return data;
    }

    public void setData(List<Plan> data) {
        this.data = data;
    }

    public static class Plan {

        @SerializedName("plan_id")
        private long planId;
        @SerializedName("type")
        private int type;
        @SerializedName("name")
        private String name;
        @SerializedName("description")
        private String description;
        /**
         * point is an int, while planId, duration, serverId and the times are longs, so a point
         * value outside int range fails parsing.
         */
        @SerializedName("point")
        private int point;
        /**
         * primary, secondary and property are kept as raw strings; this class does not parse or
         * combine them.
         */
        @SerializedName("primary")
        private String primary;
        @SerializedName("secondary")
        private String secondary;
        /**
         * duration is a long with no unit conversion here; a missing key reads as 0.
         */
        @SerializedName("duration")
        private long duration;
        @SerializedName("status")
        private int status;
        /**
         * status and priority are plain ints. No method sorts the list by priority or filters it
         * by status, so data keeps the order the reply gave.
         */
        @SerializedName("priority")
        private int priority;
        @SerializedName("property")
        private String property;
        /**
         * serverId is a long and methodId a string; neither is checked or looked up here.
         */
        @SerializedName("server_id")
        private long serverId;
        @SerializedName("method_id")
        private String methodId;
        @SerializedName("created_on")
        private long createdOn;
        @SerializedName("updated_on")
        private long updatedOn;

        public Plan() {
        }

        /**
         * The fifteen arguments follow field order. Adjacent ints such as status and priority, or
         * longs such as createdOn and updatedOn, can be swapped without a compile error.
         */
        public Plan(long planId, int type, String name, String description, int point, String primary, String secondary, long duration, int status, int priority, String property, long serverId, String methodId, long createdOn, long updatedOn) {
            this.planId = planId;
            this.type = type;
            this.name = name;
            this.description = description;
            this.point = point;
            this.primary = primary;
            this.secondary = secondary;
            this.duration = duration;
            this.status = status;
            this.priority = priority;
            this.property = property;
            this.serverId = serverId;
            this.methodId = methodId;
            this.createdOn = createdOn;
            this.updatedOn = updatedOn;
        }

        public long getCreatedOn() {
            return createdOn;
        }

        public String getDescription() {
            return description;
        }

        public long getDuration() {
            return duration;
        }

        public String getMethodId() {
            return methodId;
        }

        public String getName() {
            return name;
        }

        public long getPlanId() {
            return planId;
        }

        public int getPoint() {
            return point;
        }

        public String getPrimary() {
            return primary;
        }

        public int getPriority() {
            return priority;
        }

        public String getProperty() {
            return property;
        }

        public String getSecondary() {
            return secondary;
        }

        public long getServerId() {
            return serverId;
        }

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public long getUpdatedOn() {
            return updatedOn;
        }

        public void setCreatedOn(long createdOn) {
            this.createdOn = createdOn;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setMethodId(String methodId) {
            this.methodId = methodId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlanId(long planId) {
            this.planId = planId;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public void setPrimary(String primary) {
            this.primary = primary;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public void setSecondary(String secondary) {
            this.secondary = secondary;
        }

        public void setServerId(long serverId) {
            this.serverId = serverId;
        }

        /**
         * Sets the plan's own status field only, unrelated to the ApiResult setStatus called by
         * the outer constructor.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setUpdatedOn(long updatedOn) {
            this.updatedOn = updatedOn;
        }
    }
}
