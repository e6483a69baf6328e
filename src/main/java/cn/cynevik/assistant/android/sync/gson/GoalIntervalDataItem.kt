/*
 * Holds one goal interval record parsed by Gson and converts it into a GoalInterval entity. The
 * conversion keeps server ids apart from local ids, and turns integer flags and millisecond
 * timestamps into booleans and Dates.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.assistant.android.goals.entity.GoalInterval
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter defaults to 0, so a field missing from the JSON stays 0.
 */
data class GoalIntervalDataItem(
    @SerializedName("modified_on") val modifiedOn: Long = 0,
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("end_time") val endTime: Long = 0,
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("start_time") val startTime: Long = 0,
    @SerializedName("goal_id") val goalId: Long = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("interval_id") val intervalId: Long = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,

    @SerializedName("_goal_id") val localGoalId: Long = 0,
    @SerializedName("_interval_id") val localIntervalId: Long = 0,
) {
    fun toEntity(): GoalInterval {
        return GoalInterval().also {
            it.setInterval_id(intervalId)
            it.setServer_goal_id(goalId)
            it.setModify_id(modifyId)
            it.setUser_id(userId)
            it.setEnd_time(endTime)
            it.setStart_time(startTime)
            // Only the value 1 gives true, and 0, 2 or -1 give false; the next two flags work the
            // same way.
            it.setIs_modified(IsModified == 1)
            it.setIs_deleted(isDeleted == 1)
            it.setIs_dirty(isDirty == 1)
            // Timestamps are epoch milliseconds, so a value of 0 gives a Date at the epoch rather
            // than null.
            it.setModified_on(Date(modifiedOn))
            it.setUpdated_on(Date(updatedOn))
            it.setDeleted_on(Date(deletedOn))
            it.setCreated_on(Date(createdOn))

            // The underscored JSON ids fill the local id and goal_id, while interval_id and
            // goal_id set the server fields above.
            it.setId(localIntervalId)
            it.setGoal_id(localGoalId)
        }
    }
}
