package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * success is nullable, so callers need a null check before iterating.
 */
data class GoalRecordData(
    @ColumnName("success") val success: List<GoalRecordDataItem>?
)
