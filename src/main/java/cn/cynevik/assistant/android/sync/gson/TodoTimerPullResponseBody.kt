package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class TodoTimerPullResponseBody(
    @SerializedName("data")
    val data: List<TodoTimerItem>?
) : ApiResult() {

    /**
     * Returns 0 when data is null.
     */
    fun count() = data?.size ?: 0
}
