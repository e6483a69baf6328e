/*
 * Carries pulled subscription items in an ApiResult; count reports zero when the list is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class SubsItemPullResponseBody(
    @SerializedName("data") val data: List<SubsDataItem>?
): ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }
}
