/*
 * Wraps the result of a category push. count gives the number of entries in data's success list,
 * or 0 when either is null.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class TodoCategoryPushResponseBody(
    @SerializedName("data")
    val data: TodoCategoryData?
) : ApiResult() {

    fun count(): Int {
        return data?.success?.size ?: 0
    }
}
