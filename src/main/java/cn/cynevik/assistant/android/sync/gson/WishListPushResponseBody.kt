/*
 * Gson body of a wish-list push reply; count() sizes data.success, zero if either is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class WishListPushResponseBody(
    @SerializedName("data") val data: WishData?
) : ApiResult() {

    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
