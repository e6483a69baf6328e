package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class RelationPushResponseBody(@ColumnName("data") val data: RelationData?) : ApiResult() {
    /**
     * Counts 0 if either data or its success list is null.
     */
    fun count(): Int = data?.success?.size ?: 0
}
