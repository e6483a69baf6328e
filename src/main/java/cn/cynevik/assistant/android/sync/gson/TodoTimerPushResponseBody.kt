package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class TodoTimerPushResponseBody(
    @ColumnName("data")
    val data: TodoTimerData?
) : ApiResult() {

    /**
     * Counts only success entries, and gives 0 if data or success is null.
     */
    fun count() = data?.success?.size ?: 0

}
