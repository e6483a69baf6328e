/*
 * Holds a pulled member-history list in an ApiResult response; count() reports 0 when the list is
 * absent.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NoteMemberHistoryPullResponseBody(
    @SerializedName("data")
    val data: MutableList<NoteMemberItem>?
) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }

}
