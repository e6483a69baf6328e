package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import ui.ColumnName

data class WishListPullResponseBody(
    @ColumnName("data") val data: List<WishItem>?
) : ApiResult() {

    /**
     * Missing data counts as zero items.
     */
    fun count(): Int {
        return data?.size ?: 0
    }
}
