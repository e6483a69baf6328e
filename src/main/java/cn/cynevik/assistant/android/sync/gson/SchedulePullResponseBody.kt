/*
 * Wraps a pull reply's list of ScheduleItem. count returns its size, treating a missing list as
 * zero.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class SchedulePullResponseBody(
        @SerializedName("data") val data: List<ScheduleItem>?
) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }
}
