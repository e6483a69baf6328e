package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class NotebookPullResponseBody(
    @ColumnName("data") val data: List<NotebookItem>?
) : ApiResult() {

    /**
     * Gives 0 both when data is null and when it is an empty list.
     */
    fun count(): Int {
        return data?.size ?: 0
    }

}
