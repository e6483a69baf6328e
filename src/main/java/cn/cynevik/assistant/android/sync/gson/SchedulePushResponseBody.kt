/*
 * Wraps a push reply's ScheduleData. count returns how many success entries came back, or zero
 * when either part is missing.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class SchedulePushResponseBody(
    @SerializedName("data") val data: ScheduleData?
) : ApiResult() {

    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
