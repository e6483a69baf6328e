package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.c_2

data class TodoCategoryPushResponseBody(
    @c_2("data")
    val data: TodoCategoryData?
) : ApiResult() {

    /**
     * Counts only the success list; 0 when data or success is null.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
