/*
 * An ApiResult carrying pulled GoalDataItem records; count returns the list size, or 0 when data
 * is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalItemPullResponseBody(
    @SerializedName("data") val data: List<GoalDataItem>?
) : ApiResult() {
    fun count(): Int {
        return data?.size ?: 0
    }
}
