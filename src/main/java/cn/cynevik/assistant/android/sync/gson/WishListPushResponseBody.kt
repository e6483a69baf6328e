package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class WishListPushResponseBody(
    @ColumnName("data") val data: WishData?
) : ApiResult() {

    /**
     * Counts only successful entries; missing data gives zero.
     */
    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
