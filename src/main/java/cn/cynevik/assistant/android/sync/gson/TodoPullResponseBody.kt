package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class TodoPullResponseBody(
    @SerializedName("data") val data: List<TodoItem>?,
) : ApiResult() {

    /**
     * Returns 0 when data is null.
     */
    fun count(): Int {
        return data?.let { it.size } ?: 0
    }
}
