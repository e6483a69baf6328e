package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult

import ui.c_2

data class ScheduleCategoryPushResponseBody(
    @field:c_2("data") val data: ScheduleCategoryData?
) : ApiResult() {
    /**
     * Counts only the "success" entries, and returns 0 if either "data" or "success" is absent.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
