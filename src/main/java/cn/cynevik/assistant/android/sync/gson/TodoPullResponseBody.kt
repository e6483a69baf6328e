package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.c_2

data class TodoPullResponseBody(
    @c_2("data") val data: List<TodoItem>?,
) : ApiResult() {

    /**
     * Returns 0 when data is null.
     */
    fun count(): Int {
        return data?.let { it.size } ?: 0
    }
}
