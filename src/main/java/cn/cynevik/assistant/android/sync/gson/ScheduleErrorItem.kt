package cn.cynevik.assistant.android.sync.gson

import ui.c_2

/**
 * Element type of ScheduleData.error. Each entry carries its own errcode and errmsg alongside the
 * schedule and category ids.
 */
data class ScheduleErrorItem(
    @field:c_2("errcode")
    val errorCode: Int = 0,
    @field:c_2("errmsg")
    val errorMessage: String = "",
    @field:c_2("_schedule_id")
    val localScheduleId: Long = 0,
    @field:c_2("_category_id")
    val categoryId: Long = 0,
    @field:c_2("is_dirty")
    val isDirty: Int = 0
)
