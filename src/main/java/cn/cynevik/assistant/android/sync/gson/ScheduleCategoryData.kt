package cn.cynevik.assistant.android.sync.gson

import cn.cynevik.calendar.android.schedule.entity.ScheduleCategoryEntity
import ui.ColumnName

/**
 * Null when the response has no success list.
 */
data class ScheduleCategoryData(
        @ColumnName("success")
        val success: List<ScheduleCategoryEntity>?
)
