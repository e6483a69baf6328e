package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor, and a key missing from
 * the JSON keeps the default shown here.
 */
data class TodoItem(
    @SerializedName("updated_on") val updatedOn: Long = 0L,
    @SerializedName("todo_id") val todoId: Long = 0L,
    @SerializedName("todo_remark") val todoRemark: String = "",
    @SerializedName("todo_content") val todoContent: String = "",
    @SerializedName("is_notify") val isNotify: Int = 0,
    @SerializedName("_is_modified") val IsModified: Int = 0,
    @SerializedName("is_deleted") val isDeleted: Int = 0,
    @SerializedName("_timer_id") val localTimerId: Long = 0L,
    @SerializedName("category_id") val categoryId: Long = 0L,
    @SerializedName("is_special_time") val isSpecialTime: Int = 0,
    @SerializedName("modified_on") val modifiedOn: Long = 0L,
    @SerializedName("notify_time") val notifyTime: Long = 0L,
    @SerializedName("is_done") val isDone: Int = 0,
    @SerializedName("_category_id") val localCategoryId: Long = 0L,
    @SerializedName("alarm_mode") val alarmMode: Int = 0,
    @SerializedName("finished_on") val finishedOn: Long = 0L,
    @SerializedName("sort") val sort: Int = 0,
    @SerializedName("timer_id") val timerId: Long = 0L,
    @SerializedName("deleted_on") val deletedOn: Long = 0L,
    @SerializedName("todo_level") val todoLevel: Int = 0,
    @SerializedName("repeat_mode") val repeatMode: Int = 0,
    @SerializedName("is_starred") val isStarred: Int = 0,
    @SerializedName("_todo_id") val localTodoId: Long = 0L,
    @SerializedName("is_archived") val isArchived: Int = 0,
    @SerializedName("created_on") val createdOn: Long = 0L,
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("modify_id") val modifyId: Long = 0L,
    @SerializedName("todo_icon") val todoIcon: Int = 0,
    @SerializedName("is_dirty") val isDirty: Int = 0,
    @SerializedName("remind_time") val remindTime: Int = 32400
) {

    fun toEntity(): PlanEntity {
        val item = PlanEntity()

        item.id = localTodoId
        item.serverId = todoId
        // 特殊类别，用负数的服务器id来识别
        if (categoryId in 1..99) {
            // For example, server category 5 becomes -5, while 0, 100 or a negative id falls to
            // the else branch and takes the local category id.
            item.categoryId = -categoryId
        } else {
            item.categoryId = localCategoryId
        }
        // The raw server category id is kept whichever branch ran.
        item.serverCateId = categoryId
        // A local timer id of 0 means no template and is stored as null; serverTempletId below is
        // copied even when it is 0.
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
        item.isSetTime = isSpecialTime
        // Only the value 1 counts as true; 0, 2 or -1 all give false.
        item.filed = (isArchived == 1)
        item.notify = isNotify
        item.done = (isDone == 1)
        item.isCollect = (isStarred == 1)
        item.topLevel = sort

        // A timestamp of 0 gives a Date at the epoch rather than null, so missing times still
        // produce a Date.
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
