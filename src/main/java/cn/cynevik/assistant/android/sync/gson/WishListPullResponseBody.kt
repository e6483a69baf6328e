/*
 * Gson body of a wish-list pull reply; count() is zero when data is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class WishListPullResponseBody(
    @SerializedName("data") val data: List<WishItem>?
) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }
}
