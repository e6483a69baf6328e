package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.k.c.h_2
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
     * Builds a new h_2 on each call. Int flags map to true only when equal to 1; any other value
     * gives false.
     */
    fun toEntity(): h_2 {

        return h_2().apply {
            this.a(alarm_mode)
            this.e(category_id)
            // Date(Long) reads each timestamp as milliseconds since the epoch, so a zero value
            // becomes the epoch itself, not null.
            this.a(Date(created_on))
            this.b(is_deleted == 1)
            this.e(is_notify)
            this.a(is_starred == 1)
            this.d(modify_id)
            this.a(notify_time)
            this.f(repeat_mode)
            this.a(todo_content)
            this.d(todo_level)
            b(todo_remark)
            c(todo_time)
            b(todo_icon)
            b(Date(deleted_on))
            c(Date(modify_on))
            f(timer_id)
            this.d(Date(updated_on))
            // The user id is passed as its decimal text, for example 42 becomes "42".
            this.d(user_id.toString())
            // A zero or negative _timer_id is not copied, so h_2 keeps its own value for that
            // field.
            if (_timer_id > 0) {
                b(_timer_id)
            }
            this.c(is_dirty == 1)
        }
    }
}
