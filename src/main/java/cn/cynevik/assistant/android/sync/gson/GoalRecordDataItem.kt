/*
 * Maps one goal record from a sync JSON payload, read by Gson through the serialized names, into a
 * GoalDay entity. Server and local ids are separate fields and are copied side by side, integer
 * flags become booleans, and epoch-millisecond longs become Date objects.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.assistant.android.goals.entity.GoalDay
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a key
 * missing from the JSON leaves zero.
 */
data class GoalRecordDataItem(
    @SerializedName("modified_on") val modifiedOn: Long = 0,
    @SerializedName("updated_on") val updatedOn: Long = 0,
    @SerializedName("belong_time") val belongTime: Long = 0,
    @SerializedName("goal_time") val goalTime: Long = 0,
    @SerializedName("deleted_on") val deletedOn: Long = 0,
    @SerializedName("record_id") val serverRecordId: Long = 0,
    @SerializedName("goal_id") val serverGoalId: Long = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("created_on") val createdOn: Long = 0,
    @SerializedName("interval_id") val serverIntervalId: Long = 0,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("modify_id") val modifyId: Long = 0,
    @SerializedName("status") val status: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
    @SerializedName("_record_id") val localRecordId: Long = 0,
    @SerializedName("_goal_id") val localGoalId: Long = 0,
    @SerializedName("_interval_id") val localIntervalId: Long = 0,
) {
    fun toEntity(): GoalDay {
        return GoalDay().apply {
            id = localRecordId
            record_id = serverRecordId
            interval_id = localIntervalId
            goalId = localGoalId
            server_interval_id = serverIntervalId
            server_goal_id = serverGoalId
            user_id = userId
            // A zero timestamp yields Date(0), the epoch, not null, and the same holds for the
            // four dates below.
            belong_time = Date(belongTime)
            // Qualified because inside apply an unqualified goalTime would resolve to GoalDay's
            // own property and assign it to itself.
            goalTime = this@GoalRecordDataItem.goalTime
            punchState = status
            // Only 1 means true, so 0, 2 or any other value gives false.
            isDelete = isDeleted == 1
            isModified = IsModified == 1
            modifyId = this@GoalRecordDataItem.modifyId
            modified_on = Date(modifiedOn)
            created_on = Date(createdOn)
            updated_on = Date(updatedOn)
            deleted_on = Date(deletedOn)
            is_dirty = isDirty == 1
            // sid is taken from the current session at conversion time, not from the payload.
            sid = UserSession.getAppToken()
        }
    }
}
