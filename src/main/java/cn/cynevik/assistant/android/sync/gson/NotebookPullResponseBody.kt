/*
 * Gson body of a notebook pull reply: the "data" array of notebook records beside the ApiResult
 * fields.
 */
package cn.cynevik.assistant.android.sync.gson

import app.base2.ApiResult
import com.google.gson.annotations.SerializedName

data class NotebookPullResponseBody(
    @SerializedName("data") val data: List<NotebookItem>?
) : ApiResult() {

    /**
     * Gives 0 when "data" is absent or null.
     */
    fun count(): Int {
        return data?.size ?: 0
    }

}
