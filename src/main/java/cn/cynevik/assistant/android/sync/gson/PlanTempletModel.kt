/*
 * Carries one plan template record in the shape of the JSON it is parsed from, with property names
 * that match snake_case keys, and converts it into a PlanTempletEntity. Conversion only reads the
 * model's values and writes them through the entity's setters.
 */
package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity
import java.util.Date

data class PlanTempletModel(
    val alarm_mode: Int,
    val category_id: Long,
    val created_on: Long,
    val deleted_on: Long,
    val finished_on: Long,
    val is_archived: Int,
    val is_deleted: Int,
    val is_notify: Int,
    val is_starred: Int,
    val is_topped: Int,
    val modify_id: Long,
    val modify_on: Long,
    val notify_time: Long,
    val repeat_last_time: Long,
    val repeat_mode: Int,
    val repeat_parent_id: Long,
    val todo_content: String,
    val todo_icon: Int,
    val todo_level: Int,
    val todo_remark: String,
    val todo_time: Int,
    val updated_on: Long,
    val user_id: Long,
    val _timer_id: Long,
    val is_dirty: Int,
    val timer_id: Long,
) {

    /**
     * Builds a new PlanTempletEntity on each call. Int flags map to true only when equal to 1; any
     * other value gives false.
     */
    fun toEntity(): PlanTempletEntity {

        return PlanTempletEntity().apply {
            this.setAlarmMode(alarm_mode)
            this.setCategoryId(category_id)
            // Date(Long) reads the value as milliseconds since the epoch, so a value in seconds
            // would land near 1970, and 0 gives the epoch itself rather than no date.
            this.setCreateTime(Date(created_on))
            this.setIsDelete(is_deleted == 1)
            // Unlike the other flags, is_notify is passed on as the raw Int, so a value such as 2
            // reaches the entity unchanged.
            this.setNotify(is_notify)
            this.setIsCollect(is_starred == 1)
            this.setModifyId(modify_id)
            this.setNotifyTime(notify_time)
            this.setRepeatMode(repeat_mode)
            this.setContent(todo_content)
            this.setLevel(todo_level)
            setRemark(todo_remark)
            setRemindTime(todo_time)
            setDailyType(todo_icon)
            setDeletedOn(Date(deleted_on))
            setModifyOn(Date(modify_on))
            // timer_id becomes the server id, while _timer_id below sets the local id.
            setServerId(timer_id)
            this.setUpdatedOn(Date(updated_on))
            // user_id is stored as its decimal text, so 42 becomes "42".
            this.setSid(user_id.toString())
            // A zero or negative _timer_id is not copied, so PlanTempletEntity keeps its own value
            // for that field.
            if (_timer_id > 0) {
                setId(_timer_id)
            }
            this.setIsDirty(is_dirty == 1)
        }
    }
}
