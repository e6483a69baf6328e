package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class GoalCategoryPullResponseBody(
    @field:ColumnName("data") val data: List<GoalCategoryDataItem>?
) : ApiResult() {

    /**
     * Null data counts as zero items, so callers need no null check.
     */
    fun count(): Int = data?.size ?: 0
}
