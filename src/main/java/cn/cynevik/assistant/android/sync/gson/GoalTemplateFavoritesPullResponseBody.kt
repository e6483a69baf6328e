package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class GoalTemplateFavoritesPullResponseBody(
    @ColumnName(value = "data")
    val data: List<GoalTemplateFavoritesItem>?
) : ApiResult() {
    /**
     * Returns 0 when the response has no data list instead of throwing.
     */
    fun count(): Int = data?.size ?: 0
}
