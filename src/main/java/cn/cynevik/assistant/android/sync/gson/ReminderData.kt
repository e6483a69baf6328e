package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * The list is mutable and may be null when the response carries none.
 */
data class ReminderData(
        @ColumnName("success")
        val success: MutableList<ReminderDataItem>?
)
