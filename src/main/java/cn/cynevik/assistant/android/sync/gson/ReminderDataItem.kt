package cn.cynevik.assistant.android.sync.gson

import app.base.util.UserSession
import cn.cynevik.calendar.android.reminder.entity.RemindEntity
import ui.ColumnName
import java.util.Date

/**
 * Every parameter has a default, so the item can be built with no arguments. isAllDay defaults to
 * 1 (all-day), and remindTime to 9 * 3600 = 32400, nine hours in seconds.
 */
data class ReminderDataItem(
        @ColumnName("updated_on")
        val updatedOn: Long = 0,
        @ColumnName("remind_date")
        val remindDate: Long = 0,
        @ColumnName("is_topped")
        val isTopped: Int = 0,
        @ColumnName("repeat_type")
        val repeatType: Int = 0,
        @ColumnName("type")
        val type: Int = 0,
        @ColumnName("compute_type")
        val computeType: Int = 0,
        @ColumnName("remark")
        val remark: String = "",
        @ColumnName("is_lunar")
        val isLunar: Int = 0,
        @ColumnName("content")
        val content: String = "",
        @ColumnName("deleted_on")
        val deletedOn: Long = 0,
        @ColumnName("remind_mode")
        val remindMode: String = "",
        @ColumnName("is_deleted")
        val isDeleted: Int = 0,
        @ColumnName("modified_on")
        val modifyOn: Long = 0,
        @ColumnName("remind_id")
        val remindId: Long = 0,
        @ColumnName("user_id")
        val userId: Int = 0,
        @ColumnName("created_on")
        val createdOn: Long = 0,
        @ColumnName("modify_id")
        val modifyId: Long = 0,
        @ColumnName("is_dirty")
        val isDirty: Int = 0,
        @ColumnName("background")
        val background: String = "",
        @ColumnName("is_allday")
        val isAllDay: Int = 1,
        @ColumnName("_remind_id")
        val localId: Long = 0,
        @ColumnName("_is_modified")
        val isModified: Int = 0,
        @ColumnName("remind_time")
        val remindTime: Int = 9 * 3600
) {
    // Int flags map to true only when exactly 1; any other value gives false. Long timestamps go
    // straight into Date as milliseconds, so a 0 yields the epoch, never null.
    fun toEntity(): RemindEntity {
        val entity = RemindEntity()
        entity.server_id = remindId
        entity.server_modify_id = modifyId
        entity.user_id = userId
        // sid comes from the current session, not from the payload.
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
        entity.created_on = Date(createdOn)
        entity.updated_on = Date(updatedOn)
        entity.deleted_on = Date(deletedOn)
        entity.modify_on = Date(modifyOn)
        entity.calcType = computeType
        entity.background = background
        entity.setIs_dirty(isDirty == 1)
        entity.setIs_allday(isAllDay == 1)
        // localId becomes the entity id, 0 when _remind_id is absent.
        entity.id = localId
        entity.setIs_modified(isModified == 1)
        entity.remindTime = remindTime

        return entity
    }
}
