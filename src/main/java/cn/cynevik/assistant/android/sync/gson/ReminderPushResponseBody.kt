/*
 * Push response whose hasData() is true only when the success list holds at least one item.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class ReminderPushResponseBody(
        @SerializedName("data")
        val data: ReminderData?
) : ApiResult() {
    fun hasData() = (data?.success?.size ?: 0) > 0
}
