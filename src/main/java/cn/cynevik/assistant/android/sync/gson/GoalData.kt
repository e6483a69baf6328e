package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * The success list is nullable, so readers must handle null as well as empty.
 */
data class GoalData(
    @field:ColumnName("success") val success: List<GoalDataItem>?
)
