package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity
import java.util.Date

/**
 * 计划model
 *
 */
data class PlanModel(
    val alarm_mode: Int,
    val category_id: Long,
    val created_on: Long,
    val deleted_on: Long,
    val finished_on: Long,
    val is_archived: Int,
    val is_deleted: Int,
    val is_done: Int,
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
    val todo_id: Long,
    val todo_level: Int,
    val todo_remark: String,
    val todo_time: Int,
    val updated_on: Long,
    val user_id: Long,
    val _todo_id: Long,
    val _timer_id: Long,
    val is_dirty:Int,
    val timer_id:Long,
) {

    /**
     * Builds a new PlanEntity on each call. A flag turns true only when its value is exactly 1, so
     * 0, 2 or -1 all give false, while is_notify is passed on as the raw Int.
     */
    fun toEntity(): PlanEntity {
        val entity = PlanEntity()
        entity.setAlarmMode(alarm_mode)
        entity.setCategoryId(category_id)
        // Each timestamp is taken as epoch milliseconds, so a 0 becomes a Date at 1970-01-01
        // rather than null.
        entity.setCreateTime(Date(created_on))
        entity.setFinishTime(Date(finished_on))
        entity.setFiled(is_archived == 1)
        entity.setIsDelete(is_deleted == 1)
        entity.setDone(is_done == 1)
        entity.setNotify(is_notify)
        entity.setIsCollect(is_starred == 1)
        entity.setModifyId(modify_id)
        entity.setNotifyTime(notify_time)
        entity.setRepeatMode(repeat_mode)
        entity.setContent(todo_content)
        entity.setLevel(todo_level)
        entity.setRemark(todo_remark)
        entity.setRemindTime(todo_time)
        entity.setDailyType(todo_icon)
        entity.setDeletedOn(Date(deleted_on))
        entity.setModifyOn(Date(modify_on))
        entity.setServerId(todo_id)
        entity.setUpdatedOn(Date(updated_on))
        // The user id is stored as its decimal text, for example 42 becomes "42".
        entity.setSid(user_id.toString())
        // A 0 or negative _todo_id skips setId, which leaves the id that a fresh PlanEntity starts
        // with.
        if(_todo_id > 0){
            entity.setId(_todo_id)
        }
        entity.setTempletId(_timer_id)
        entity.setIsDirty(is_dirty == 1)
        entity.setServerTempletId(timer_id)

        return entity
    }

}
