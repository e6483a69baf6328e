package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class ReminderPullResponseBody(
        @ColumnName("data")
        val data: MutableList<ReminderDataItem>?
) : ApiResult() {
    /**
     * A null data list counts as 0.
     */
    fun count(): Int = data?.size ?: 0
}
