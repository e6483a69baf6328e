/*
 * Push reply as an ApiResult; count gives the size of data.success, or zero if either is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class SubsItemPushResponseBody(
    @SerializedName("data")
    val data: SubsData?
): ApiResult() {

    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
