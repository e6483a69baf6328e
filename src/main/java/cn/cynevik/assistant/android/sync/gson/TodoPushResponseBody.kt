/*
 * Push response whose count() gives the number of success entries, or 0 when data or success is
 * null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class TodoPushResponseBody(
    @SerializedName("data") val data: TodoData?
) : ApiResult() {

    fun count(): Int {
        return data?.let { it.success?.size } ?: 0
    }
}
