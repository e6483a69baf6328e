package cn.cynevik.assistant.android.sync.gson

import ui.ColumnName

/**
 * success may be null, so readers must not assume a list.
 */
data class SubsData(
        @ColumnName("success")
        val success: List<SubsDataItem>?
)
