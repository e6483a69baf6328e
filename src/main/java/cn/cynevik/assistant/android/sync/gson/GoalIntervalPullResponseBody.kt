/*
 * An ApiResult carrying pulled goal intervals; count returns the list size, or 0 when data is
 * null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalIntervalPullResponseBody(
    @SerializedName("data") val data: List<GoalIntervalDataItem>?
) : ApiResult() {
    fun count(): Int {
        return data?.size ?: 0
    }
}
