/*
 * Reminder record from the sync API, mapped by Gson and turned by toEntity() into a RemindEntity.
 * Integer flags such as is_topped or is_deleted count as true only when exactly 1, so any other
 * value, including the 0 default, becomes false. Epoch-millisecond longs become Date objects, and
 * the current session's app token is stamped onto the entity.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, which lets Gson keep
 * these defaults for keys the JSON leaves out.
 */
data class ReminderDataItem(
        @SerializedName("updated_on")
        val updatedOn: Long = 0,
        @SerializedName("remind_date")
        val remindDate: Long = 0,
        @SerializedName("is_topped")
        val isTopped: Int = 0,
        @SerializedName("repeat_type")
        val repeatType: Int = 0,
        @SerializedName("type")
        val type: Int = 0,
        @SerializedName("compute_type")
        val computeType: Int = 0,
        @SerializedName("remark")
        val remark: String = "",
        @SerializedName("is_lunar")
        val isLunar: Int = 0,
        @SerializedName("content")
        val content: String = "",
        @SerializedName("deleted_on")
        val deletedOn: Long = 0,
        @SerializedName("remind_mode")
        val remindMode: String = "",
        @SerializedName("is_deleted")
        val isDeleted: Int = 0,
        @SerializedName("modified_on")
        val modifyOn: Long = 0,
        @SerializedName("remind_id")
        val remindId: Long = 0,
        @SerializedName("user_id")
        val userId: Int = 0,
        @SerializedName("created_on")
        val createdOn: Long = 0,
        @SerializedName("modify_id")
        val modifyId: Long = 0,
        @SerializedName("is_dirty")
        val isDirty: Int = 0,
        @SerializedName("background")
        val background: String = "",
        @SerializedName("is_allday")
        val isAllDay: Int = 1,
        @SerializedName("_remind_id")
        val localId: Long = 0,
        @SerializedName("_is_modified")
        val isModified: Int = 0,
        @SerializedName("remind_time")
        val remindTime: Int = 9 * 3600
) {
    // remindId and modifyId become the server-side ids, while localId becomes the entity's own id,
    // so an item without "_remind_id" gets id 0.
    fun toEntity(): RemindEntity {
        val entity = RemindEntity()
        entity.server_id = remindId
        entity.server_modify_id = modifyId
        entity.user_id = userId
        // sid comes from the current session, not from the JSON.
        entity.sid = UserSession.getAppToken()
        entity.content = content
        entity.remark = remark
        entity.contentDate = Date(remindDate)
        entity.cate = type
        entity.remindType = remindMode
        entity.repeatType = repeatType
        entity.setLunar(isLunar == 1)
        entity.sticky = (isTopped == 1)
        entity.setIs_deleted(isDeleted == 1)
        // A missing timestamp stays 0 and yields the epoch date rather than null.
        entity.created_on = Date(createdOn)
        entity.updated_on = Date(updatedOn)
        entity.deleted_on = Date(deletedOn)
        entity.modify_on = Date(modifyOn)
        entity.calcType = computeType
        entity.background = background
        entity.setIs_dirty(isDirty == 1)
        // is_allday defaults to 1, so an item without that key becomes all-day.
        entity.setIs_allday(isAllDay == 1)
        entity.id = localId
        entity.setIs_modified(isModified == 1)
        // When "remind_time" is absent, this is the default 9 * 3600 = 32400.
        entity.remindTime = remindTime

        return entity
    }
}
