package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity
import ui.c_2
import java.util.Date

data class TodoItem(
    @c_2("updated_on") val updatedOn: Long = 0L,
    @c_2("todo_id") val todoId: Long = 0L,
    @c_2("todo_remark") val todoRemark: String = "",
    @c_2("todo_content") val todoContent: String = "",
    @c_2("is_notify") val isNotify: Int = 0,
    @c_2("_is_modified") val IsModified: Int = 0,
    @c_2("is_deleted") val isDeleted: Int = 0,
    @c_2("_timer_id") val localTimerId: Long = 0L,
    @c_2("category_id") val categoryId: Long = 0L,
    @c_2("is_special_time") val isSpecialTime: Int = 0,
    @c_2("modified_on") val modifiedOn: Long = 0L,
    @c_2("notify_time") val notifyTime: Long = 0L,
    @c_2("is_done") val isDone: Int = 0,
    @c_2("_category_id") val localCategoryId: Long = 0L,
    @c_2("alarm_mode") val alarmMode: Int = 0,
    @c_2("finished_on") val finishedOn: Long = 0L,
    @c_2("sort") val sort: Int = 0,
    @c_2("timer_id") val timerId: Long = 0L,
    @c_2("deleted_on") val deletedOn: Long = 0L,
    @c_2("todo_level") val todoLevel: Int = 0,
    @c_2("repeat_mode") val repeatMode: Int = 0,
    @c_2("is_starred") val isStarred: Int = 0,
    @c_2("_todo_id") val localTodoId: Long = 0L,
    @c_2("is_archived") val isArchived: Int = 0,
    @c_2("created_on") val createdOn: Long = 0L,
    @c_2("user_id") val userId: Int = 0,
    @c_2("modify_id") val modifyId: Long = 0L,
    @c_2("todo_icon") val todoIcon: Int = 0,
    @c_2("is_dirty") val isDirty: Int = 0,
    @c_2("remind_time") val remindTime: Int = 32400
) {

    /**
     * Builds a new PlanEntity on each call. Int flags become true only when exactly 1, so 2 or -1
     * read as false.
     */
    fun toEntity(): PlanEntity {
        val item = PlanEntity()

        item.id = localTodoId
        item.serverId = todoId
        // 特殊类别，用负数的服务器id来识别
        if (categoryId in 1..99) {
            // Category 5 is stored as -5, and its local category id is ignored.
            item.categoryId = -categoryId
        } else {
            item.categoryId = localCategoryId
        }
        item.serverCateId = categoryId
        // Zero means no local timer, so templetId becomes null rather than 0.
        if (localTimerId == 0L) {
            item.templetId = null
        } else {
            item.templetId = localTimerId
        }

        item.serverTempletId = timerId

        item.user_id = userId
        item.level = todoLevel
        item.dailyType = todoIcon
        item.content = todoContent
        item.remark = todoRemark

        item.notifyTime = notifyTime
        item.alarmMode = alarmMode
        item.repeatMode = repeatMode
        // isSetTime and notify keep the raw int instead of a boolean.
        item.isSetTime = isSpecialTime
        item.filed = (isArchived == 1)
        item.notify = isNotify
        item.done = (isDone == 1)
        item.isCollect = (isStarred == 1)
        item.topLevel = sort

        // Each time is read as epoch milliseconds, so a missing 0 gives Date(0), never null.
        item.finishTime = Date(finishedOn)
        item.isModified = (IsModified == 1)
        item.modifyId = modifyId
        item.modifyOn = Date(modifiedOn)
        item.createTime = Date(createdOn)
        item.updatedOn = Date(updatedOn)
        item.deletedOn = Date(deletedOn)
        item.isDelete = (isDeleted == 1)
        item.isDirty = (isDirty == 1)
        item.remindTime = remindTime

        return item
    }

}
