/*
 * The result of a goal push; count is the size of data.success, or 0 when data or success is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalItemPushResponseBody(
    @SerializedName("data") val data: GoalData?
) : ApiResult() {
    fun count(): Int {
        return data?.success?.size ?: 0
    }

}
