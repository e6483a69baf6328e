package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.plan.entity.PlanTempletEntity
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The _category_id and _timer_id fields feed the entity's local category and row id in toEntity,
 * while category_id and timer_id become its server ids.
 */
data class TodoTimerItem(
    @SerializedName("modified_on")
    val modifiedOn: Long = 0,
    @SerializedName("updated_on")
    val updatedOn: Long = 0,
    @SerializedName("notify_time")
    val notifyTime: Long = 0,
    @SerializedName("repeat_last_time")
    val repeatLastTime: Long = 0,
    @SerializedName("is_topped")
    val isTopped: Int = 0,
    @SerializedName("todo_remark")
    val todoRemark: String = "",
    @SerializedName("alarm_mode")
    val alarmMode: Int = 0,
    @SerializedName("_category_id")
    val localCategoryId: Long = 0,
    @SerializedName("todo_content")
    val todoContent: String = "",
    @SerializedName("timer_id")
    val timerId: Long = 0L,
    @SerializedName("is_notify")
    val isNotify: Int = 0,
    @SerializedName("deleted_on")
    val deletedOn: Long = 0,
    @SerializedName("todo_level")
    val todoLevel: Int = 0,
    @SerializedName("repeat_mode")
    val repeatMode: Int = 0,
    @SerializedName("is_starred")
    val isStarred: Int = 0,
    @SerializedName("is_deleted")
    val isDeleted: Int = 0,
    @SerializedName("_is_modified")
    val IsModified: Int = 0,
    @SerializedName("category_id")
    val categoryId: Long = 0,
    @SerializedName("_timer_id")
    val localTimerId: Long = 0,
    @SerializedName("created_on")
    val createdOn: Long = 0,
    @SerializedName("user_id")
    val userId: Int = 0,
    @SerializedName("modify_id")
    val modifyId: Long = 0,
    @SerializedName("is_special_time")
    val isSpecialTime: Int = 0,
    @SerializedName("todo_icon")
    val todoIcon: Int = 0,
    @SerializedName("is_dirty")
    val isDirty: Int = 0,
    @SerializedName("remind_time")
    val remindTime: Int = 60 * 60 * 9
) {

    // Builds a fresh entity on each call and copies values without checks, so a zero timestamp
    // becomes a Date at the epoch rather than null.
    fun toEntity(): PlanTempletEntity {
        val planTempletEntity = PlanTempletEntity()
        // Server category ids 1..99 are stored locally as negative ids
        if (categoryId in 1..99) {
            // For example categoryId 5 gives -5, while 0 or 120 fall to the else branch and use
            // localCategoryId.
            planTempletEntity.categoryId = -categoryId
        } else {
            planTempletEntity.categoryId = localCategoryId
        }
        // The raw server id is kept whichever branch ran, so a local -5 still pairs with server id
        // 5.
        planTempletEntity.serverCateId = categoryId
        planTempletEntity.alarmMode = alarmMode
        planTempletEntity.createTime = Date(createdOn)
        // Only the value 1 counts as true; any other integer, including 0 from a missing key,
        // gives false.
        planTempletEntity.isDelete = isDeleted == 1
        planTempletEntity.notify = isNotify
        planTempletEntity.isCollect = isStarred == 1
        planTempletEntity.modifyId = modifyId
        planTempletEntity.notifyTime = notifyTime
        planTempletEntity.repeatMode = repeatMode
        planTempletEntity.content = todoContent
        planTempletEntity.level = todoLevel
        planTempletEntity.remark = todoRemark
        // notify and isSetTime stay integers, unlike the flags turned into booleans.
        planTempletEntity.isSetTime = isSpecialTime

        planTempletEntity.dailyType = todoIcon

        planTempletEntity.lastChildEndTime = repeatLastTime
        planTempletEntity.deletedOn = Date(deletedOn)
        planTempletEntity.modifyOn = Date(modifiedOn)
        planTempletEntity.serverId = timerId
        planTempletEntity.updatedOn = Date(updatedOn)
        planTempletEntity.user_id = userId

        // A zero or negative local id leaves id at whatever PlanTempletEntity() set by default.
        if (localTimerId > 0) {
            planTempletEntity.id = localTimerId
        }
        planTempletEntity.isDirty = isDirty == 1
        planTempletEntity.remindTime = remindTime
        return planTempletEntity
    }
}
