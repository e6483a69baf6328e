package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class GoalCategoryPushResponseBody(
    @field:ColumnName("data") val data: GoalCategoryData?
) : ApiResult() {

    /**
     * Counts only the success entries; null data or a null success list gives 0.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
