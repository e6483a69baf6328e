/*
 * Holds one schedule record in the shape used by sync JSON and turns it into the local
 * ScheduleEntity through toEntity. Gson fills each field by its serialized name. The keys
 * _schedule_id and _category_id carry local ids, while schedule_id and category_id carry server
 * ids. Every parameter has a default, so Kotlin also generates a no-argument constructor, and a
 * key missing from the JSON keeps its zero, empty or default value.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.calendar.android.schedule.entity.ScheduleEntity
import java.util.Date
import com.google.gson.annotations.SerializedName

data class ScheduleItem(
    @SerializedName("modified_on")
    val modifiedOn: Long = 0L,
    @SerializedName("updated_on")
    val updatedOn: Long = 0L,
    @SerializedName("is_allday")
    val isAllday: Int = 0,
    @SerializedName("color")
    val color: Int = 0,
    @SerializedName("repeat_expired")
    val repeatExpired: Long = 0L,
    @SerializedName("repeat_type")
    val repeatType: Int = 0,
    @SerializedName("end_time")
    val endTime: Long = 0L,
    @SerializedName("remark")
    val remark: String = "",
    @SerializedName("is_dirty")
    val isDirty: Int = 0,
    @SerializedName("_schedule_id")
    val localScheduleId: Long = 0L,
    @SerializedName("content")
    val content: String = "",
    @SerializedName("start_time")
    val startTime: Long = 0L,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0L,
    @SerializedName("rrule")
    val rrule: String = "",
    @SerializedName("timezone")
    val timezone: String = "",
    @SerializedName("remind_type")
    val remindMode: Int = 0,
    @SerializedName("_is_modified")
    val IsModified: Int = 0,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("created_on")
    val createdOn: Long = 0L,
    @SerializedName("modify_id")
    val modifyId: Long = 0L,
    @SerializedName("location")
    val location: String = "",
    @SerializedName("schedule_id")
    val scheduleId: Long = 0L,
    @SerializedName("category_id")
    val serverCategoryId: Long = 0L,
    @SerializedName("_category_id")
    val categoryId: Long = 0L,
    @SerializedName("remind_time")
    val remindTime: Int = 9 * 60 * 60,

    ) {

    // Copies every field onto a fresh ScheduleEntity. Int flags become booleans only when they
    // equal 1, so any other value, such as 2 or -1, reads as false.
    fun toEntity(): ScheduleEntity {
        val scheduleEntity = ScheduleEntity()
        scheduleEntity.modified_on = Date(modifiedOn)
        scheduleEntity.updateTime = updatedOn
        scheduleEntity.allDay = isAllday == 1
        scheduleEntity.color = color
        scheduleEntity.repeatEndTime = repeatExpired
        scheduleEntity.repeatType = repeatType
        scheduleEntity.endTime = endTime
        scheduleEntity.remark = remark
        scheduleEntity.is_dirty = isDirty == 1
        scheduleEntity.content = content
        scheduleEntity.startTime = startTime
        // Both timestamps are wrapped in Date even when zero, so a record that was never deleted
        // still gets Date(0) rather than null.
        scheduleEntity.deleted_on = Date(deletedOn)
        scheduleEntity.rrule = rrule
        scheduleEntity.timezone = timezone
        scheduleEntity.remindType = remindMode
        scheduleEntity.is_modified = IsModified == 1
        scheduleEntity.is_deleted = isDeleted == 1
        scheduleEntity.user_id = userId
        scheduleEntity.createTime = createdOn
        scheduleEntity.modify_id = modifyId
        scheduleEntity.location = location
        // Server and local ids stay separate: schedule_id goes to server_id and _schedule_id goes
        // to id.
        scheduleEntity.server_id = scheduleId
        scheduleEntity.id = localScheduleId
        // sid comes from the current session, not from the JSON, so the result depends on which
        // token is active when this runs.
        scheduleEntity.sid = UserSession.getAppToken()
        scheduleEntity.serverCategoryId = serverCategoryId
        scheduleEntity.categoryId = categoryId
        // When the JSON omits remind_time, this value is 9 * 60 * 60 = 32400.
        scheduleEntity.remindTime = remindTime

        return scheduleEntity
    }
}
