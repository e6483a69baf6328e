/*
 * Pull response holding a nullable list of goal record items, and count() reports zero when data
 * is absent.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class GoalRecordPullResponseBody(
    @SerializedName("data") val data: List<GoalRecordDataItem>?,
) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }
}
