/*
 * Wraps the category records returned by a pull. count gives their number, or 0 when data is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class TodoCategoryPullResponseBody(
    @SerializedName("data")
    val data: List<TodoCategoryItem>?
) : ApiResult() {

    fun count(): Int {
        return data?.size ?: 0
    }
}
