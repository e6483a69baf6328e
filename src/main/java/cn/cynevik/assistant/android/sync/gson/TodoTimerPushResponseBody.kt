/*
 * Carries the push result; count gives the size of data.success, zero if either is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class TodoTimerPushResponseBody(
    @SerializedName("data")
    val data: TodoTimerData?
) : ApiResult() {

    fun count() = data?.success?.size ?: 0

}
