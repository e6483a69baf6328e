package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.c_2

data class SubsItemPullResponseBody(
    @c_2("data") val data: List<SubsDataItem>?
): ApiResult() {

    /**
     * Null data counts as zero items, not an error.
     */
    fun count(): Int {
        return data?.size ?: 0
    }
}
