/*
 * Pull response listing ReminderDataItem objects under "data"; count() yields zero for a null
 * list.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class ReminderPullResponseBody(
        @SerializedName("data")
        val data: MutableList<ReminderDataItem>?
) : ApiResult() {
    fun count(): Int = data?.size ?: 0
}
